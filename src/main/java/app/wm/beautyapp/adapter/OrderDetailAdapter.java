/*
 * Shows the sub-orders of one order as rows with the product name, sale price, quantity, image, a
 * nested horizontal list of attributes and buttons that depend on status. Tapping a row opens the
 * product's detail screen. The cancel button calls the cancellation service and, when the reply
 * parses as a JSON array, marks the sub-order "2" and rebinds. The return button opens the returns
 * screen with the sub-order attached. The rate button opens a dialog whose views are kept in
 * adapter fields; ratingReviewValidation copies and checks the inputs, and only then does
 * callAddReviewService post them and mark the row reviewed.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import app.wm.beautyapp.activities.ProductDetailsActivity;
import app.wm.beautyapp.activities.ReturnsOrderActivity;
import app.wm.beautyapp.modal.Orders;
import app.wm.beautyapp.modal.Suborder;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;
import app.wm.beautyapp.utils.RegExp;
import app.wm.beautyapp.utils.SUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.MyViewHolder> {

    private Context context;
    private Activity curr_activity;

    private static LayoutInflater inflater = null;

    /**
     * Held by reference, not copied. The service callbacks change a Suborder in place and then
     * call notifyDataSetChanged, which relies on the rows reading this same list.
     */
    private List<Suborder> products;
    /**
     * The parent order. Its status decides whether the rate button shows on every row, not the
     * sub-order's own status.
     */
    private Orders orders;

    /**
     * Views of the rating dialog opened most recently. dialogRating reassigns them each time, so
     * validation always reads the latest dialog.
     */
    TextView tv_name_error, tv_title_error, tv_comment_error;
    EditText et_nick_name, et_title, et_comment;
    RatingBar rb_rating;
    /**
     * Filled by ratingReviewValidation and read by callAddReviewService. Posting without
     * validating first would send stale or empty values.
     */
    int rate;
    String name = "", tittle = "", review = "";
    /**
     * Kept so that both the close icon and a successful review reply can dismiss the open dialog.
     */
    AlertDialog dialog;

    /**
     * The activity hosts the API calls, toasts and started screens. The context supplies strings,
     * layout managers and the stored user.
     */
    public OrderDetailAdapter(Activity activity, Context context, List<Suborder> suborders, Orders orders) {

        this.products = suborders;
        this.context = context;
        this.curr_activity = activity;
        this.orders = orders;

    }

    /**
     * Click listeners are attached once per holder and look up the current sub-order by adapter
     * position at tap time, so a recycled holder acts on whatever row it now shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_product_name, tv_prize, tv_prize_grey, tv_quantity, tvStatus;
        private TextView tv_btn_cancel, tv_btn_return, tv_btn_rate;
        private RecyclerView rvAttributes;
        private ImageView ivProductImage;

        public MyViewHolder(View view) {
            super(view);

            tv_product_name = view.findViewById(R.id.tv_product_name);
            rvAttributes = view.findViewById(R.id.rvAttributes);

            tv_prize = view.findViewById(R.id.tv_prize);
            tv_prize_grey = view.findViewById(R.id.tv_prize_grey);

            tv_quantity = view.findViewById(R.id.tv_quantity);
            tvStatus = view.findViewById(R.id.tvStatus);

            tv_btn_cancel = view.findViewById(R.id.tv_btn_cancel);
            tv_btn_return = view.findViewById(R.id.tv_btn_return);
            tv_btn_rate = view.findViewById(R.id.tv_btn_rate);
            ivProductImage = view.findViewById(R.id.ivProductImage);

            tv_btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is NO_POSITION (-1) while a row is being removed or
                    // rebound; the tap is then ignored, here and in every click handler below.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Suborder suborder = products.get(getAdapterPosition());
                    // A sub-order whose id or order id is 0 ignores the tap.
                    if (suborder.getId() != 0 && suborder.getOrderId() != 0) {
                        cancelSingleOrderCancellationService(suborder);
                    }
                }
            });
            tv_btn_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Suborder suborder = products.get(getAdapterPosition());
                    if (suborder.getId() != 0 && suborder.getOrderId() != 0) {
                        dialogRating(suborder);
                    }
                }
            });

            tv_btn_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Suborder suborder = products.get(getAdapterPosition());
                    if (suborder.getId() != 0 && suborder.getOrderId() != 0) {
                        Intent intent = new Intent(curr_activity, ReturnsOrderActivity.class);
                        // The sub-order itself is put as an extra, which requires Suborder to be
                        // Serializable or Parcelable.
                        intent.putExtra("currentOrderToBeReturn", suborder);
                        curr_activity.startActivity(intent);
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Suborder suborder = products.get(getAdapterPosition());
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    // The product id is a string parsed to int here, so a non-numeric or null id
                    // throws NumberFormatException on tap.
                    intent.putExtra("currentProductId", Integer.parseInt(suborder.getProductId()));
                    curr_activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public OrderDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_product_details, parent, false);

        return new OrderDetailAdapter.MyViewHolder(view);
    }

    /**
     * Sends the locale, the stored user id and the sub-order's order id, not the sub-order's own
     * id. Nothing is sent when the stored user id is null.
     */
    private void cancelSingleOrderCancellationService(final Suborder suborder) {
        String userId = AppPreferences.getInstance(context).getUserDetails().getId();
        if (userId != null) {
            APIClient.getResponse(APIClient.getClient().getCancelOrdersPram(AppSession.locale,
                    userId, String.valueOf(suborder.getOrderId())),
                    curr_activity, null, true, new RetrofitResponse() {
                        @Override
                        public void onResponse(String message, Object response) {
                            // A null response leaves the row unchanged.
                            if (response != null) {
                                try {
                                    // The toast and status change run only when the reply text
                                    // parses as a JSON array. A JSONException is printed and the
                                    // row keeps its old status.
                                    JSONArray data = new JSONArray(response.toString());
                                    Toast.makeText(curr_activity, curr_activity.getString(R.string.order_cancelled_successfully), Toast.LENGTH_SHORT).show();
                                    // Only the local copy becomes "2". The rebind then shows the
                                    // cancelled label and hides cancel and return for this row.
                                    suborder.setStatus("2");
                                    notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onBindViewHolder(OrderDetailAdapter.MyViewHolder holder, int position) {
        Suborder suborder = products.get(position);

        AppUtils.setText(holder.tv_product_name, suborder.getProductName(), "");
        AppUtils.setText(holder.tv_prize, suborder.getProductSalePrice(), "");
        AppUtils.setText(holder.tv_prize_grey, suborder.getProductBasePrice(), "");
        // The base price is written and then always hidden, so only the sale price shows.
        holder.tv_prize_grey.setVisibility(View.GONE);
        AppUtils.setText(holder.tv_quantity, suborder.getProductQuantity(), "");

        // Loaded at 512 by 512 with the category placeholder while loading or on failure.
        SUtil.loadImage(
                suborder.getProductImage(),
                holder.ivProductImage,
                R.drawable.placeholder_catg,
                512,
                512);

        // When there are no attributes a recycled row's old attributes are dropped.
        if (suborder.getProductAttribute() != null && suborder.getProductAttribute().size() > 0) {
            // A new layout manager and attribute adapter are built on each bind rather than reused
            // from the holder.
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.rvAttributes.setLayoutManager(horizontalLayoutManagaer);
            ProductAttributeAdapter adapter = new ProductAttributeAdapter(context, curr_activity, suborder.getProductAttribute());
            holder.rvAttributes.setAdapter(adapter);
        } else {
            holder.rvAttributes.setAdapter(null);
        }

        // A cancelled ("2") sub-order shows its status and offers neither cancel nor return.
        if ("2".equals(suborder.getStatus())) {
            holder.tvStatus.setText(context.getString(R.string.cancelled));
            holder.tv_btn_cancel.setVisibility(View.GONE);
            holder.tv_btn_return.setVisibility(View.GONE);
        } else {
            // Clears a recycled row's status text. The cancel and return buttons' visibility is
            // not touched on this path.
            holder.tvStatus.setText("");
        }

        // The rate button shows only when the order status is "3", "4" or "5" and the sub-order
        // has is_reviewed equal to 0. For example, status "4" with is_reviewed 1 falls through to
        // the final else and stays hidden.
        if (orders.getOrderStatus().equals("0")) {
            holder.tv_btn_rate.setVisibility(View.GONE);
        } else if (orders.getOrderStatus().equals("1")) {
            holder.tv_btn_rate.setVisibility(View.GONE);
        } else if (orders.getOrderStatus().equals("2")) {
            holder.tv_btn_rate.setVisibility(View.GONE);
        } else if (orders.getOrderStatus().equals("3") && suborder.getIs_reviewed() == 0) {
            holder.tv_btn_rate.setVisibility(View.VISIBLE);
        } else if (orders.getOrderStatus().equals("4") && suborder.getIs_reviewed() == 0) {
            holder.tv_btn_rate.setVisibility(View.VISIBLE);
        } else if (orders.getOrderStatus().equals("5") && suborder.getIs_reviewed() == 0) {
            holder.tv_btn_rate.setVisibility(View.VISIBLE);
        } else {
            holder.tv_btn_rate.setVisibility(View.GONE);
        }
    }


    /**
     * Checks every field, not just the first that fails, so all error labels update in one tap. An
     * empty text field shows its label, and a filled one hides it.
     */
    private boolean ratingReviewValidation() {

        name = et_nick_name.getText().toString();
        tittle = et_title.getText().toString();
        review = et_comment.getText().toString();
        // The float rating is truncated. For example, 3.5 becomes 3, and 0.5 becomes 0, which then
        // fails the zero check below.
        rate = (int) rb_rating.getRating();

        boolean isValid = true;

        if (RegExp.chkEmpty(name)) {
            tv_name_error.setText(curr_activity.getString(R.string.name_error));
            tv_name_error.setVisibility(View.VISIBLE);

            isValid = false;
        } else {
            tv_name_error.setVisibility(View.GONE);
        }

        if (RegExp.chkEmpty(tittle)) {
            tv_title_error.setText(curr_activity.getString(R.string.invalid_tittle));
            tv_title_error.setVisibility(View.VISIBLE);

            isValid = false;
        } else {
            tv_title_error.setVisibility(View.GONE);
        }

        if (RegExp.chkEmpty(review)) {
            tv_comment_error.setText(curr_activity.getString(R.string.review_error));
            tv_comment_error.setVisibility(View.VISIBLE);

            isValid = false;
        } else {
            tv_comment_error.setVisibility(View.GONE);
        }

        // A zero rating only shows a toast and has no inline label.
        if (rate == 0) {

            Toast.makeText(context,curr_activity.getString(R.string.rate_error),Toast.LENGTH_SHORT).show();
            isValid = false;

        }

        return isValid;
    }

    /**
     * Builds and shows the rating dialog and wires its register and close buttons. The input and
     * error views are stored in adapter fields for ratingReviewValidation to read.
     */
    private void dialogRating(final Suborder suborder) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(curr_activity);
        LayoutInflater inflater = curr_activity.getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.dialog_rating, null);
        dialogBuilder.setView(dialogView);


        dialogBuilder.setCancelable(true);

        // Builder.show() creates and shows the dialog in one step. The window therefore exists for
        // the layout changes made further down.
        dialog = dialogBuilder.show();
        dialogBuilder.setView(dialogView);

        et_nick_name = dialogView.findViewById(R.id.et_nick_name);
        et_title = dialogView.findViewById(R.id.et_title);
        et_comment = dialogView.findViewById(R.id.et_comment);

        TextView btnRegister = dialogView.findViewById(R.id.tv_btn_register);
        tv_name_error = dialogView.findViewById(R.id.tv_name_error);
        tv_title_error = dialogView.findViewById(R.id.tv_title_error);
        tv_comment_error = dialogView.findViewById(R.id.tv_comment_error);

        ImageView ivClose = dialogView.findViewById(R.id.iv_close);

        rb_rating = dialogView.findViewById(R.id.rb_rating);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The review is posted only after every check passes. On failure the dialog stays
                // open with its errors shown.
                if (ratingReviewValidation()) {
                    callAddReviewService(suborder);
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Sets full-screen size, centred gravity and a transparent background, then shows the same
        // dialog again.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Posts the product id, the truncated rating, the review text, the title, the order id and the
     * sub-order id, along with the locale and the stored user id. All of these come from fields
     * that ratingReviewValidation set just before.
     */
    private void callAddReviewService(final Suborder suborder) {

        String userId = AppPreferences.getInstance(context).getUserDetails().getId();

        APIClient.getResponse(APIClient.getClient().getAddReviewsPram(AppSession.locale, userId,
                String.valueOf(suborder.getProductId()), String.valueOf(rate), review, tittle, String.valueOf(suborder.getOrderId()), String.valueOf(suborder.getId())),
                curr_activity, null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String message, Object response) {

                        if (response != null) {
                            try {
                                // Success again means the reply parses as a JSON array. Otherwise
                                // the dialog stays open and the exception is printed.
                                JSONArray data = new JSONArray(response.toString());
                                Toast.makeText(curr_activity, curr_activity.getString(R.string.review_added_successfully), Toast.LENGTH_SHORT).show();
                                // Setting is_reviewed to 1 makes the rebind hide this row's rate
                                // button.
                                suborder.setIs_reviewed(1);
                                dialog.dismiss();
                                notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

}
