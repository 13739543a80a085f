/*
 * Holds one suggestion entry: an int product id, the product name, its category name, a price and
 * an image. The price is a string and every field is read-only. The class is Serializable.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;

public class Suggestions implements Serializable {

    private int productId;
    private String productName;
    private String categoryName;
    private String productPrice;
    private String productImage;

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductImage() {
        return productImage;
    }
}
