/*
 * Holds a review with its title, text, rating and date, together with the product and order
 * details it belongs to. Every field is private and has only a getter, so this class never changes
 * a value once it is filled. Unlike most classes in this package, it is not Serializable.
 */
package app.wm.beautyapp.modal;

public class MyReviews {

    private int reviewId;
    private int productId;
    private String productName;
    private String image_path;
    /**
     * The prices, the grand total and the rating are all kept as strings, so arithmetic or star
     * display has to parse them first.
     */
    private String productSalePrice;
    private String productBasePrice;
    private String orderCode;
    private String orderGrandTotal;
    private String title;
    private String review;
    private String rating;
    private String reviewDate;

    public int getReviewId() {
        return reviewId;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getProductSalePrice() {
        return productSalePrice;
    }

    public String getProductBasePrice() {
        return productBasePrice;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrderGrandTotal() {
        return orderGrandTotal;
    }

    public String getTitle() {
        return title;
    }

    public String getReview() {
        return review;
    }

    public String getRating() {
        return rating;
    }

    public String getReviewDate() {
        return reviewDate;
    }
}
