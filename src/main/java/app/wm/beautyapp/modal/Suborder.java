/*
 * Holds one line of an order: product id, name, image, prices and quantity as strings, its list of
 * AttributeProduct entries, an int review marker and a status. orderId links the line to an
 * order's id. Only is_reviewed and status have setters, so just these two can change in place.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class Suborder implements Serializable {

    private int id;
    private int orderId;
    private String productId;
    private String productName;
    private String productImage;
    private String productSalePrice;
    private String productBasePrice;
    /**
     * The quantity is a string like the prices, so counting with it needs parsing.
     */
    private String productQuantity;
    private ArrayList<AttributeProduct> productAttribute;
    private int is_reviewed;
    private String status;

    public int getId() {
        return id;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductSalePrice() {
        return productSalePrice;
    }

    public String getProductBasePrice() {
        return productBasePrice;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    public ArrayList<AttributeProduct> getProductAttribute() {
        return productAttribute;
    }

    public int getIs_reviewed() {
        return is_reviewed;
    }

    public void setIs_reviewed(int is_reviewed) {
        this.is_reviewed = is_reviewed;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
