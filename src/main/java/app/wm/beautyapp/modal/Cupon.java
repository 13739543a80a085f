package app.wm.beautyapp.modal;

/**
 * Coupon result holding the coupon's int id and its discount value as a double; read-only.
 */
public class Cupon {

    private int couponCodeId;
    private double discountValue;

    public int getCouponCodeId() {
        return couponCodeId;
    }

    public double getDiscountValue() {
        return discountValue;
    }
}
