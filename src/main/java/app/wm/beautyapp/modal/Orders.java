/*
 * Holds one order with its code, date, total, status and its list of Suborder lines. Only id and
 * status have setters, so these two can be changed in place. getSuborder returns the stored list
 * itself, so changes made to that list show in this order.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class Orders implements Serializable {

    private int id;
    private String orderCode;
    private String orderDate;
    private String orderGrandTotal;
    private String orderStatus;
    private ArrayList<Suborder> suborder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderGrandTotal() {
        return orderGrandTotal;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public ArrayList<Suborder> getSuborder() {
        return suborder;
    }
}
