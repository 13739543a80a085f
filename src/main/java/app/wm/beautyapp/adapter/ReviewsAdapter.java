/*
 * Shows product reviews, one row for each, with the reviewer's full name, the review date, the
 * review text, a title and a star rating. The full name joins the first and last names with a
 * single space. The rating arrives as a string and is parsed to a float for the RatingBar.
 */
package app.wm.beautyapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.modal.ProductReviews;
import app.wm.beautyapp.utils.AppUtils;

import java.util.ArrayList;

public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.MyViewHolder> {

    private ArrayList<ProductReviews> reviews;
    private static LayoutInflater inflater = null;
    private Context context;

    public ReviewsAdapter(Context context, ArrayList<ProductReviews> reviews) {
        this.reviews = reviews;
        this.context = context;
    }

    @NonNull
    @Override
    public ReviewsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reviews, parent, false);
        return new ReviewsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReviewsAdapter.MyViewHolder holder, int position) {
        ProductReviews eachReview = reviews.get(position);

        // A first name "A" and a last name "B" show as "A B". A null part is joined as the text
        // "null".
        AppUtils.setTexts(holder.tv_name, eachReview.getFirstName() + " " + eachReview.getLastName(), "");
        // The date string is shown exactly as received, with no formatting.
        AppUtils.setText(holder.tv_month, eachReview.getReviewDate(), "");
        AppUtils.setText(holder.tv_comment, eachReview.getReview(), "");
        AppUtils.setText(holder.tvTitle, eachReview.getTitle(), "");
        // The rating string must parse as a float or binding throws.
        holder.rb_rating.setRating(Float.parseFloat(eachReview.getRating()));
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView  tv_name,tv_month,tv_comment,tvTitle;
        private RatingBar rb_rating;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_month = view.findViewById(R.id.tv_month);
            tv_comment = view.findViewById(R.id.tv_comment);
            // The review title goes into the view whose id is tv_product_name.
            tvTitle = view.findViewById(R.id.tv_product_name);
            rb_rating = view.findViewById(R.id.rb_rating);
        }

    }
}
