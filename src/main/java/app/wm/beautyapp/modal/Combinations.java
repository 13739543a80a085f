/*
 * One purchasable combination of attribute options, with its stock quantity, prices and images;
 * Serializable.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class Combinations implements Serializable {

    private ArrayList<AttributeOption> attributes;
    private int quantity;
    /**
     * Boxed Doubles, so an absent price is null rather than 0.0 as in CartProduct, and unboxing a
     * null one throws NullPointerException.
     */
    private Double salePrice;
    private Double regularPrice;
    private ArrayList<String> images;

    public ArrayList<AttributeOption> getAttributes() {
        return attributes;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * quantity is the only settable field.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Double getSalePrice() {
        return salePrice;
    }

    public Double getRegularPrice() {
        return regularPrice;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}
