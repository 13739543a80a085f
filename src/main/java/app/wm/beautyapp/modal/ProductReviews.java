/*
 * Holds one product review with the reviewer's first and last name, a title, the text, a rating
 * and a date. All of these are read-only strings, and unlike most classes here it is not
 * Serializable.
 */
package app.wm.beautyapp.modal;

public class ProductReviews {

    private String firstName;
    private String lastName;
    private String title;
    private String review;
    private String rating;
    private String reviewDate;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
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
