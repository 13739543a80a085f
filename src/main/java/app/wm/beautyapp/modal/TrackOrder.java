/*
 * Pairs an int orderStatus with a createdAt string; both are read-only.
 */
package app.wm.beautyapp.modal;

public class TrackOrder {

    private int orderStatus;
    private String createdAt;

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
