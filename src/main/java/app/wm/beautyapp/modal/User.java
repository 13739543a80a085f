/*
 * Holds the user profile: id, first and last name, email, phone, a cart_sid string and a Tax
 * object. Only cart_sid and tax have setters, so only these two can be replaced on an existing
 * instance. Serializing a User also serializes its Tax, which is Serializable.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;

public class User implements Serializable {

    private String id;
    private String first_name;
    private String last_name;
    private String email;
    private String phone;
    private String cart_sid;
    private Tax tax;

    public String getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCart_sid() {
        return cart_sid;
    }

    public void setCart_sid(String cart_sid) {
        this.cart_sid = cart_sid;
    }

    public Tax getTax() {
        return tax;
    }

    public void setTax(Tax tax) {
        this.tax = tax;
    }
}
