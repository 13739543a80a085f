/*
 * Shows the user's reviews in a RecyclerView and lets each row be opened, deleted or edited.
 * onBindViewHolder copies a MyReviews entry into a row. The holder's listeners send a row tap to
 * ProductDetailsActivity, the delete icon to callDeleteRatingService and the edit area to
 * dialogRating. The edit dialog's views and the values read by ratingReviewValidation live in
 * adapter fields, so callEditRatingService must run after a passing validation, which fills rate,
 * review and tittle. Both service calls answer through RetrofitResponse and, when the data parses
 * as a JSON array, change the list or call MyReviewsActivity.callMyReviewsService.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.MyReviewsActivity;
import app.wm.beautyapp.activities.ProductDetailsActivity;
import app.wm.beautyapp.modal.MyReviews;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;
import app.wm.beautyapp.utils.RegExp;
import app.wm.beautyapp.utils.SUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MyReviewsAdapter extends RecyclerView.Adapter<MyReviewsAdapter.MyViewHolder> {

    /**
     * Views of the edit dialog most recently opened; each dialogRating call overwrites them, so
     * validation and submit always read the latest dialog.
     */
    TextView tv_name_error, tv_comment_error, tv_title_error;
    EditText et_nick_name, et_title, et_comment;
    AlertDialog dialog;
    RatingBar rb_rating;
    /**
     * Filled by ratingReviewValidation and read by callEditRatingService; rate is the rating bar
     * value cast to int, so 3.5 stars is stored as 3.
     */
    int rate;
    String name = "", tittle = "", review = "";
    private ArrayList<MyReviews> reviews;
    private static LayoutInflater inflater = null;
    private Context context;
    /**
     * curr_activity supplies the dialog's layout inflater and is the host handed to APIClient; the
     * edit callback also casts it to MyReviewsActivity.
     */
    private Activity curr_activity;

    /**
     * The list is stored by reference, so entries removed after a delete are also removed from the
     * caller's list.
     */
    public MyReviewsAdapter(Activity activity, Context context, ArrayList<MyReviews> reviews) {
        this.reviews = reviews;
        this.context = context;
        this.curr_activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_reviews, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Builds a full-screen dialog for editing one review and wires its submit and close buttons;
     * the inputs are not pre-filled from myReview, so they start as the layout defines them.
     */
    private void dialogRating(MyReviews myReview) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout = curr_activity.getLayoutInflater().inflate(R.layout.dialog_rating, null);
        builder.setView(layout);
        builder.setCancelable(true);
        // show() returns the dialog it creates; keeping it in the field lets the close icon and a
        // successful edit response dismiss it.
        dialog = builder.show();
        builder.setView(layout);

        et_nick_name = layout.findViewById(R.id.et_nick_name);
        et_title = layout.findViewById(R.id.et_title);
        et_comment = layout.findViewById(R.id.et_comment);
        TextView btnRegister = layout.findViewById(R.id.tv_btn_register);
        tv_name_error = layout.findViewById(R.id.tv_name_error);
        tv_title_error = layout.findViewById(R.id.tv_title_error);
        tv_comment_error = layout.findViewById(R.id.tv_comment_error);
        ImageView ivClose = layout.findViewById(R.id.iv_close);
        rb_rating = layout.findViewById(R.id.rb_rating);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is called only when every check passes; otherwise the error messages
                // stay visible and the dialog remains open for correction.
                if (ratingReviewValidation()) {
                    callEditRatingService(myReview);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // The window is stretched to fill the screen, centred and given a transparent background,
        // so only the inflated layout is drawn.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Reads all four inputs into fields, then runs every check without stopping early, so each
     * failing field shows its message at once. Returns false if name, title or comment is empty by
     * RegExp.chkEmpty, or if the rating casts to 0; for example a 0.5 star rating gives rate 0 and
     * shows the rate_error toast.
     */
    private boolean ratingReviewValidation() {
        name = et_nick_name.getText().toString();
        tittle = et_title.getText().toString();
        review = et_comment.getText().toString();
        rate = (int) rb_rating.getRating();
        boolean isValid = true;

        if (RegExp.chkEmpty(name)) {
            tv_name_error.setText(context.getString(R.string.name_error));
            tv_name_error.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            // Hiding the message on success clears an error left by an earlier failed submit in
            // the same dialog.
            tv_name_error.setVisibility(View.GONE);
        }

        if (RegExp.chkEmpty(tittle)) {
            tv_title_error.setText(context.getString(R.string.invalid_tittle));
            tv_title_error.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            tv_title_error.setVisibility(View.GONE);
        }


        if (RegExp.chkEmpty(review)) {
            tv_comment_error.setText(context.getString(R.string.review_error));
            tv_comment_error.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            tv_comment_error.setVisibility(View.GONE);
        }

        if (rate == 0) {
            Toast.makeText(context, context.getString(R.string.rate_error), Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        return isValid;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Each field is set on every bind because holders are reused; a value not reset here would
        // carry over from the previous row.
        MyReviews myReview = reviews.get(position);

        AppUtils.setText(holder.tv_month, myReview.getReviewDate(), "");
        AppUtils.setText(holder.tv_comment, myReview.getReview(), "");

        // The order row is hidden when there is no order code and shown again when there is one.
        if (myReview.getOrderCode() != null) {
            AppUtils.setText(holder.tv_order_id, myReview.getOrderCode(), "");
            holder.llOrderId.setVisibility(View.VISIBLE);
        } else {
            holder.llOrderId.setVisibility(View.GONE);
        }

        AppUtils.setText(holder.tv_product_name, myReview.getProductName(), "");
        AppUtils.setText(holder.tv_prize, myReview.getProductSalePrice(), "");
        AppUtils.setText(holder.tv_prize_grey, myReview.getProductBasePrice(), "");
        // The order date row shows the review date, the same value as tv_month.
        AppUtils.setText(holder.tv_order_date, myReview.getReviewDate(), "");
        AppUtils.setText(holder.tv_order_total, myReview.getOrderGrandTotal(), "");
        SUtil.loadImage(myReview.getImage_path(), holder.ivProductImage, R.drawable.placeholder_catg, 512, 512);

        AppUtils.setText(holder.tvReviewTittle, myReview.getTitle(), "");

        // The rating comes as a string; null or empty shows zero stars, otherwise it is parsed as
        // a double, so "4.0" fills four stars. Setting 0 explicitly stops a recycled row keeping
        // the last rating.
        if (myReview.getRating() != null && !myReview.getRating().isEmpty()) {
            holder.rb_rating.setRating((float) Double.parseDouble(myReview.getRating()));
        } else {
            holder.rb_rating.setRating(0);
        }
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }


    /**
     * Looks up the row's views once and attaches three click listeners; every listener reads the
     * entry through getAdapterPosition at click time, so it follows the row's current place after
     * removals.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_month, tv_comment, tv_order_id, tv_paid_by, tv_product_name, tv_prize;
        private TextView tv_prize_grey, tv_quantity, tv_deliver_date, tv_btn_return, tv_btn_rate, tv_order_date;
        private TextView tv_order_total, tvReviewTittle;
        private ImageView ivProductImage, iv_delete;
        private RatingBar rb_rating;
        private LinearLayout ll_edit, llOrderId;

        private ImageView iv_close;
        private EditText et_condition, et_nick_name, et_title, et_comment;
        private RelativeLayout rl_return, rl_reason;
        private ImageView iv_back;
        private TextView tv_condition_error, tv_return_error, tv_reason_error, tv_name_error;
        private TextView tv_comment_error, tv_title_error, tv_btn_register;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tvReviewTittle = itemView.findViewById(R.id.tvReviewTittle);
            tv_month = itemView.findViewById(R.id.tv_month);
            tv_comment = itemView.findViewById(R.id.tv_comment);

            tv_order_id = itemView.findViewById(R.id.tv_order_id);
            tv_paid_by = itemView.findViewById(R.id.tv_paid_by);
            tv_product_name = itemView.findViewById(R.id.tv_product_name);
            tv_prize = itemView.findViewById(R.id.tv_prize);
            tv_prize_grey = itemView.findViewById(R.id.tv_prize_grey);
            tv_quantity = itemView.findViewById(R.id.tv_quantity);
            tv_deliver_date = itemView.findViewById(R.id.tv_deliver_date);
            tv_btn_return = itemView.findViewById(R.id.tv_btn_return);
            tv_btn_rate = itemView.findViewById(R.id.tv_btn_rate);
            tv_order_date = itemView.findViewById(R.id.tv_order_date);
            tv_order_total = itemView.findViewById(R.id.tv_order_total);
            ivProductImage = itemView.findViewById(R.id.ivProductImage);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            ll_edit = itemView.findViewById(R.id.ll_edit);
            rb_rating = itemView.findViewById(R.id.rb_rating);
            llOrderId = itemView.findViewById(R.id.llOrderId);

            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is taken at its current adapter position, which stays correct
                    // after earlier rows have been deleted and the list redrawn.
                    MyReviews del_rating = reviews.get(getAdapterPosition());
                    if (del_rating != null) {
                        callDeleteRatingService(del_rating);
                    }
                }
            });

            ll_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyReviews myReview = reviews.get(getAdapterPosition());
                    if (myReview != null) {
                        // The edit dialog is opened for the tapped review; that same object
                        // supplies the ids later sent by callEditRatingService.
                        dialogRating(myReview);
                    }
                }
            });


            // A tap on the rest of the row opens the product page, passing the product id under
            // the key currentProductId.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MyReviews myReview = reviews.get(getAdapterPosition());

                    Intent product_detail = new Intent(context, ProductDetailsActivity.class);
                    product_detail.putExtra("currentProductId", myReview.getProductId());
                    context.startActivity(product_detail);
                }
            });


        }
    }

    /**
     * Sends a delete request with the current locale, the stored user's id and the review id as a
     * string. When the response carries data, it shows the server message, then a local success
     * toast, removes the entry and redraws the list.
     */
    private void callDeleteRatingService(final MyReviews del_rating) {
        String userID = AppPreferences.getInstance(context).getUserDetails().getId();
        APIClient.getResponse(APIClient.getClient().getDeleteReviewsPram(AppSession.locale, userID, String.valueOf(del_rating.getReviewId()))
                , curr_activity, null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String message, Object data) {
                        if (data != null) {
                            try {
                                AppUtils.getInstance().showToast(curr_activity, message, false);
                                // Only continue when the response data parses as a JSON array
                                JSONArray jsonResponse = new JSONArray(data.toString());
                                Toast.makeText(context, context.getString(R.string.review_deleted_successfully), Toast.LENGTH_SHORT).show();

                                // remove(Object) drops the first entry equal to del_rating, and
                                // notifyDataSetChanged rebinds every row so the remaining
                                // positions stay in step with the list.
                                reviews.remove(del_rating);
                                notifyDataSetChanged();

                            } catch (JSONException e) {
                                // If the data is not a JSON array, the server message has already
                                // been shown but the list is left as it was.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Sends the edited rating, comment and title taken by the last validation, with the user,
     * review and product ids; the nickname is checked by validation but is not part of the
     * request. On a JSON array response it shows both toasts, has the activity reload the reviews
     * and closes the dialog.
     */
    private void callEditRatingService(final MyReviews myReview) {
        String userID = AppPreferences.getInstance(context).getUserDetails().getId();
        String productID = String.valueOf(myReview.getProductId());
        String reviewId = String.valueOf(myReview.getReviewId());
        // rate is already an int, so a four star rating is sent as "4".
        String rating = String.valueOf(rate);
        APIClient.getResponse(APIClient.getClient().getEditReviewsPram(AppSession.locale, userID, reviewId, productID, rating, review, tittle),
                curr_activity, null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String message, Object data) {
                        if (data != null) {
                            try {
                                AppUtils.getInstance().showToast(curr_activity, message, false);
                                // Only continue when the response data parses as a JSON array
                                JSONArray jsonResponse = new JSONArray(data.toString());
                                Toast.makeText(curr_activity, context.getString(R.string.review_edited_successfully), Toast.LENGTH_SHORT).show();
                                // The list is redrawn only when the host is MyReviewsActivity.
                                if (curr_activity instanceof MyReviewsActivity) {
                                    notifyDataSetChanged();
                                }
                                ((MyReviewsActivity) curr_activity).callMyReviewsService();

                                // Dismissing only here keeps the dialog open when the response has
                                // no data or does not parse, so the user can submit again.
                                dialog.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
