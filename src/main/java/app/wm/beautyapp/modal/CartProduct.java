/*
 * One cart line, which CartTwoActivity parses with Gson and passes in a Bundle; quantity and
 * inWishList are the only fields with setters.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class CartProduct implements Serializable {

    private int id;
    /**
     * Held as a String, unlike the int ids around it.
     */
    private String cartSid;
    private int productId;
    private int product_combination_id;
    private String productName;
    private String imagePath;
    private String currency;
    /**
     * Primitive doubles, so a price missing from the data reads as 0.0 rather than null.
     */
    private double productSalePrice;
    private double productRegularPrice;
    /**
     * quantity is settable while stockQuantity is read-only; nothing in this class compares the
     * two, so it does not keep quantity within stock.
     */
    private int quantity;
    private int stockQuantity;
    private int inWishList;
    private String createdAt;
    /**
     * Stays null unless filled, for example by a Gson parse; the getter returns the list itself,
     * so changing that list changes this product.
     */
    private ArrayList<AttributeProduct> productAttribute;

    public int getId() {
        return id;
    }

    public String getCartSid() {
        return cartSid;
    }

    public int getProductId() {
        return productId;
    }

    public int getProduct_combination_id() {
        return product_combination_id;
    }

    public String getProductName() {
        return productName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getCurrency() {
        return currency;
    }

    public double getProductSalePrice() {
        return productSalePrice;
    }

    public double getProductRegularPrice() {
        return productRegularPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public int getInWishList() {
        return inWishList;
    }

    public void setInWishList(int inWishList) {
        this.inWishList = inWishList;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public ArrayList<AttributeProduct> getProductAttribute() {
        return productAttribute;
    }
}
