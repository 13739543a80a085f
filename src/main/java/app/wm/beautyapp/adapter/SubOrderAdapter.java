/*
 * Binds each Suborder of one order into a row_orders_product row, showing name, sale price, a
 * struck-through base price when the item is discounted, quantity, a nested horizontal list of
 * attributes and the product image. A row tap opens OrderDetailsActivity for the whole order when
 * the host is MyOrdersActivity. The rate button opens a rating dialog: dialogRating stores the
 * dialog's input views in adapter fields, ratingReviewValidation reads them into name, tittle,
 * review and rate, and callAddReviewService sends those values, so the three must run in that
 * order. These fields are shared by all rows, so the adapter holds the state of only one rating
 * dialog at a time.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.MyOrdersActivity;
import app.wm.beautyapp.activities.OrderDetailsActivity;
import app.wm.beautyapp.activities.ReturnsOrderActivity;
import app.wm.beautyapp.modal.AttributeProduct;
import app.wm.beautyapp.modal.Orders;
import app.wm.beautyapp.modal.Suborder;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;
import app.wm.beautyapp.utils.RegExp;
import app.wm.beautyapp.utils.SUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONException;
import retrofit2.Call;

public class SubOrderAdapter extends RecyclerView.Adapter<SubOrderAdapter.MyViewHolder> {

    private List<Suborder> products;
    private final Context context;
    private Activity curr_activity;
    private static LayoutInflater inflater = null;
    private int checkStatus;
    /**
     * The parent order; every row's tap passes this same object, not a per-row value.
     */
    private Orders orders;
    /**
     * Most recently shown rating dialog; the close button and a successful review both dismiss
     * whichever dialog this holds at that moment.
     */
    AlertDialog dialog;

    /*rating dialog code */
    EditText et_nick_name, et_title, et_comment;
    /**
     * Error labels and rating bar of the open rating dialog, assigned in dialogRating; they stay
     * null until the first dialog is built.
     */
    TextView tv_name_error, tv_title_error, tv_comment_error;
    RatingBar rb_rating;

    /**
     * Star count as an int, set in ratingReviewValidation and sent by callAddReviewService.
     */
    int rate;

    /**
     * Last input read from the dialog; tittle and review are sent with the review, while name is
     * only validated.
     */
    String name = "";
    String tittle = "";
    String review = "";

    public SubOrderAdapter(Activity activity, Context context, List<Suborder> products, Orders orders) {
        this.products = products;
        this.context = context;
        this.curr_activity = activity;
        this.orders = orders;
    }

    /**
     * Reads all dialog inputs into the fields and checks every one without stopping at the first
     * failure, so each error label is shown or hidden in one pass; returns true only if no check
     * failed.
     */
    private boolean ratingReviewValidation() {

        name = et_nick_name.getText().toString();
        tittle = et_title.getText().toString();
        review = et_comment.getText().toString();
        // The cast truncates the bar's value: 3.5 stars becomes 3, and 0.5 becomes 0, which fails
        // the zero check below.
        rate = (int) rb_rating.getRating();

        boolean isValidated = true;
        // Name gets two checks, emptiness first and then the RegExp name pattern; each shows its
        // own message in the same label.
        if (RegExp.chkEmpty(name)) {
            tv_name_error.setText(context.getString(R.string.name_error));
            tv_name_error.setVisibility(View.VISIBLE);
            isValidated = false;
        } else if (!RegExp.isValidNAME(name)) {
            tv_name_error.setText(context.getString(R.string.invalid_name));
            tv_name_error.setVisibility(View.VISIBLE);
            isValidated = false;
        } else {
            tv_name_error.setVisibility(View.GONE);
        }

        if (RegExp.chkEmpty(tittle)) {
            tv_title_error.setText(context.getString(R.string.invalid_tittle));
            tv_title_error.setVisibility(View.VISIBLE);
            isValidated = false;
        } else {
            tv_title_error.setVisibility(View.GONE);
        }

        if (RegExp.chkEmpty(review)) {
            tv_comment_error.setText(context.getString(R.string.review_error));
            tv_comment_error.setVisibility(View.VISIBLE);
            isValidated = false;
        } else {
            tv_comment_error.setVisibility(View.GONE);
        }

        // A zero rating has no error label in the dialog, so it is reported by a toast instead.
        if (rate == 0) {
            Toast.makeText(context, context.getString(R.string.rate_error), Toast.LENGTH_SHORT).show();
            isValidated = false;
        }
        return isValidated;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_orders_product, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Suborder suborder = products.get(position);

        AppUtils.setText(holder.tv_product_name, suborder.getProductName(), "");
        AppUtils.setText(holder.tv_prize, AppSession.currency + " " + suborder.getProductSalePrice(), "");
        AppUtils.setText(holder.tv_prize_grey, AppSession.currency + " " + suborder.getProductBasePrice(), "");
        // Strike-through is OR-ed into the existing flags on every bind; this keeps the other
        // flags, and repeating it changes nothing.
        holder.tv_prize_grey.setPaintFlags(holder.tv_prize_grey.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (suborder.getProductSalePrice() == null || suborder.getProductBasePrice() == null) {
        } else {
            // Prices are parsed with Double.valueOf; for sale 80 and base 100 the grey base price
            // is shown, and for 100 and 100 it is hidden.
            if (Double.valueOf(suborder.getProductSalePrice()) < Double.valueOf(suborder.getProductBasePrice())) {
                holder.tv_prize_grey.setVisibility(View.VISIBLE);
            } else {
                holder.tv_prize_grey.setVisibility(View.GONE);
            }
        }

        AppUtils.setText(holder.tv_quantity, suborder.getProductQuantity(), "");

        // A row with no attributes drops whatever adapter the recycled view last had.
        if (suborder.getProductAttribute() != null && suborder.getProductAttribute().size() > 0) {

            // A fresh layout manager and attribute adapter are built on each bind of a row that
            // has attributes.
            holder.rvAttributes.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            ProductAttributeAdapter adapter = new ProductAttributeAdapter(context, curr_activity, suborder.getProductAttribute());
            holder.rvAttributes.setAdapter(adapter);
        } else {
            holder.rvAttributes.setAdapter(null);
        }

        // The image is requested at 512x512, with placeholder_catg shown until it loads.
        SUtil.loadImage(suborder.getProductImage(), holder.ivProductImage, R.drawable.placeholder_catg, 512, 512);

    }

    /**
     * Builds and shows the rating dialog for one Suborder; the submit listener captures that
     * suborder, so the review is tied to the row that was tapped.
     */
    private void dialogRating(final Suborder suborder) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflaterRating = curr_activity.getLayoutInflater();
        View dialogView = inflaterRating.inflate(R.layout.dialog_rating, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        // show() both creates and displays the dialog; the views are looked up afterwards from the
        // same inflated dialogView.
        dialog = dialogBuilder.show();

        dialogBuilder.setView(dialogView);
        et_nick_name = dialogView.findViewById(R.id.et_nick_name);
        et_title = dialogView.findViewById(R.id.et_title);
        et_comment = dialogView.findViewById(R.id.et_comment);
        TextView tvBtnRegister = dialogView.findViewById(R.id.tv_btn_register);
        tv_name_error = dialogView.findViewById(R.id.tv_name_error);
        tv_title_error = dialogView.findViewById(R.id.tv_title_error);
        tv_comment_error = dialogView.findViewById(R.id.tv_comment_error);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        rb_rating = dialogView.findViewById(R.id.rb_rating);

        tvBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validation passes; a failure leaves the dialog open with
                // its error labels showing.
                if (ratingReviewValidation()) {
                    callAddReviewService(suborder);
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window is stretched to fill the screen with a transparent background, so only the
        // inflated layout's own drawing is visible.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Posts the review with the logged-in user's id from AppPreferences, the suborder's product,
     * order and own ids, and the rate, review and tittle fields from the last validation.
     */
    private void callAddReviewService(Suborder suborder) {

        String userId = AppPreferences.getInstance(context).getUserDetails().getId();

        Call<ResponseBody> responseBodyCall = APIClient.getClient().getAddReviewsPram(AppSession.locale, userId, String.valueOf(suborder.getProductId()), String.valueOf(rate), review, tittle, String.valueOf(suborder.getOrderId()), String.valueOf(suborder.getId()));
        // The dialog is closed only after a non-null result that parses as a JSON array.
        APIClient.getResponse(responseBodyCall, curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object object) {

                if (object != null) {
                    try {
                        AppUtils.getInstance().showToast(curr_activity, message, false);
                        // The parsed array is not used; it serves as a format check, and a
                        // JSONException here skips the success toast and the dismissal, so the
                        // dialog stays open.
                        JSONArray jsonResponse = new JSONArray(object.toString());
                        Toast.makeText(context, context.getString(R.string.review_added_successfully), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor; the adapter keeps that reference rather than
        // a copy.
        return products.size();
    }

    /**
     * Holds one row's views and wires its listeners once, at creation; the rate listener finds the
     * current row through getAdapterPosition when clicked.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ArrayList<AttributeProduct> attributeProductArrayList = new ArrayList<>();
        private TextView tv_product_name, tv_prize, tv_prize_grey, tv_quantity, tv_deliver_date, tvStatus;
        ImageView ivProductImage, iv_back, iv_close;
        private TextView tv_btn_cancel, tv_btn_return, tv_btn_rate;
        private TextView tv_transit;

        /*dialog for rating*/
        private EditText et_nick_name, et_title, et_condition, et_comment;
        private TextView tv_btn_register, tv_name_error, tv_title_error, tv_comment_error, tv_condition_error, tv_reason_error, tv_return_error;

        private RecyclerView rvAttributes;
        private ProductAttributeAdapter attributeAdapter;


        public MyViewHolder(View view) {
            super(view);

            tv_product_name = view.findViewById(R.id.tv_product_name);
            tv_prize = view.findViewById(R.id.tv_prize);
            tv_prize_grey = view.findViewById(R.id.tv_prize_grey);
            tv_quantity = view.findViewById(R.id.tv_quantity);
            tv_deliver_date = view.findViewById(R.id.tv_deliver_date);
            ivProductImage = view.findViewById(R.id.ivProductImage);
            tv_btn_cancel = view.findViewById(R.id.tv_btn_cancel);
            tv_btn_return = view.findViewById(R.id.tv_btn_return);
            tv_btn_rate = view.findViewById(R.id.tv_btn_rate);
            tvStatus = view.findViewById(R.id.tvStatus);
            rvAttributes = view.findViewById(R.id.rvAttributes);

            // The return button opens ReturnsOrderActivity with no extras, so that screen is not
            // told which item was chosen.
            tv_btn_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReturnsOrderActivity.class);
                    context.startActivity(intent);
                }
            });

            tv_btn_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time, so the dialog gets the suborder currently
                    // bound to this holder.
                    Suborder suborder = products.get(getAdapterPosition());
                    dialogRating(suborder);
                }
            });

            // Cancel, return and rate buttons start hidden; onBindViewHolder does not change their
            // visibility.
            tv_btn_cancel.setVisibility(View.GONE);
            tv_btn_return.setVisibility(View.GONE);
            tv_btn_rate.setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A row tap leads to details only when the host is MyOrdersActivity; under any
                    // other activity it does nothing.
                    if (curr_activity instanceof MyOrdersActivity) {
                        Intent intent = new Intent(context, OrderDetailsActivity.class);
                        intent.putExtra("currentOrder", orders);
                        curr_activity.startActivity(intent);
                    }
                }
            });

        }

    }


}
