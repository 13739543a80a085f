/*
 * Holds a label in two variants and a value as a double, which defaults to 0.0 until it is set.
 * Every field has a setter, so code can build or change an instance before storing it with
 * User.setTax. Unlike the string prices elsewhere, the value can be used in arithmetic directly.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;

public class Tax implements Serializable {

    private String attribute_label;
    private String ar_attribute_label;
    private double attribute_value;

    public String getAttribute_label() {
        return attribute_label;
    }

    public void setAttribute_label(String attribute_label) {
        this.attribute_label = attribute_label;
    }

    public String getAr_attribute_label() {
        return ar_attribute_label;
    }

    public void setAr_attribute_label(String ar_attribute_label) {
        this.ar_attribute_label = ar_attribute_label;
    }

    public double getAttribute_value() {
        return attribute_value;
    }

    public void setAttribute_value(double attribute_value) {
        this.attribute_value = attribute_value;
    }
}
