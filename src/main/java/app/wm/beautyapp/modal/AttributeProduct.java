/*
 * Attribute name and value pair attached to a cart line; it has no setters and is Serializable.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;

public class AttributeProduct implements Serializable {

    private String attribute;
    private String value;

    public String getAttribute() {
        return attribute;
    }

    public String getValue() {
        return value;
    }
}
