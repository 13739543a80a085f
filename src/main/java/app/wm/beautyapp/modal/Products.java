/*
 * Holds one product in full: names, slug, currency, prices, images, stock, wishlist and cart
 * markers, rating, review count, description, delivery text, attribute groups and combinations.
 * Prices and rating are strings, while stock, the two markers and reviews are ints. Setters exist
 * only for the two prices, product_image, stock_quantity, is_wishlist and is_cart, so only these
 * can be changed on an existing instance; the rest is read-only here.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class Products implements Serializable {

    private String id;
    private String product_name;
    private String product_slug;
    private String currency;
    private String product_sale_price;
    private String product_regular_price;
    private String image_path;
    /**
     * A list of image strings kept next to the single image_path; getProduct_image returns the
     * stored list itself.
     */
    private ArrayList<String> product_image;
    private int stock_quantity;
    /**
     * is_wishlist and is_cart are plain ints rather than booleans, and their setters accept any
     * int.
     */
    private int is_wishlist;
    private int is_cart;
    private String rating;
    private int reviews;
    private String description;
    private String delivery_info;
    private ArrayList<ProductAttribute> attributes;
    private ArrayList<Combinations> combination;
    /**
     * Nests further Products of this same type. Because Products is Serializable, serializing one
     * product also walks these nested products and their own lists.
     */
    private ArrayList<Products> refrence_slider;

    public String getId() {
        return id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_slug() {
        return product_slug;
    }

    public String getCurrency() {
        return currency;
    }

    public String getProduct_sale_price() {
        return product_sale_price;
    }

    public void setProduct_sale_price(String product_sale_price) {
        this.product_sale_price = product_sale_price;
    }

    public String getProduct_regular_price() {
        return product_regular_price;
    }

    public void setProduct_regular_price(String product_regular_price) {
        this.product_regular_price = product_regular_price;
    }

    public String getImage_path() {
        return image_path;
    }

    public ArrayList<String> getProduct_image() {
        return product_image;
    }

    public void setProduct_image(ArrayList<String> product_image) {
        this.product_image = product_image;
    }

    public int getStock_quantity() {
        return stock_quantity;
    }

    public void setStock_quantity(int stock_quantity) {
        this.stock_quantity = stock_quantity;
    }

    public int getIs_wishlist() {
        return is_wishlist;
    }

    public void setIs_wishlist(int is_wishlist) {
        this.is_wishlist = is_wishlist;
    }

    public int getIs_cart() {
        return is_cart;
    }

    public void setIs_cart(int is_cart) {
        this.is_cart = is_cart;
    }

    public String getRating() {
        return rating;
    }

    public int getReviews() {
        return reviews;
    }

    public String getDescription() {
        return description;
    }

    public String getDelivery_info() {
        return delivery_info;
    }

    public ArrayList<ProductAttribute> getAttributes() {
        return attributes;
    }

    public ArrayList<Combinations> getCombination() {
        return combination;
    }

    public ArrayList<Products> getRefrence_slider() {
        return refrence_slider;
    }
}
