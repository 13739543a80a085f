/*
 * Pairs a reason id with its text; both are read-only strings.
 */
package app.wm.beautyapp.modal;

public class Reason {

    private String id;
    private String reason;

    public String getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }
}
