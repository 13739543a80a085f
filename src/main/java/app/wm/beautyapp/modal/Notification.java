/*
 * Holds one notification with its text in two variants, the plain and the ar-prefixed title and
 * message, plus a time and an order id. All of these are read-only strings, and the class is
 * Serializable.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;

public class Notification implements Serializable {

    private String title;
    private String arTitle;
    private String message;
    private String arMessage;
    private String time;
    private String orderId;

    public String getTitle() {
        return title;
    }

    public String getArTitle() {
        return arTitle;
    }

    public String getMessage() {
        return message;
    }

    public String getArMessage() {
        return arMessage;
    }

    public String getTime() {
        return time;
    }

    public String getOrderId() {
        return orderId;
    }
}
