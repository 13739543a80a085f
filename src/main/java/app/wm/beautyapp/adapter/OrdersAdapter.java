/*
 * Lists orders with their code, a formatted date, a total prefixed by the currency, a coloured
 * status label and a nested list of sub-orders drawn by SubOrderAdapter. Tapping a row opens the
 * order detail screen with the order attached. The cancel label shows only for statuses "0" and
 * "1". Tapping it calls the cancellation service with the order's id, and any non-null reply sets
 * the order to "2" and rebinds the list, which then shows it as cancelled in red with cancel
 * hidden.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.OrderDetailsActivity;
import app.wm.beautyapp.modal.Orders;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;
import app.wm.beautyapp.utils.SUtil;

import java.util.ArrayList;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.MyViewHolder> {

    private Context context;

    private static LayoutInflater inflater = null;
    private int checkStatus;
    private Activity activity;

    /**
     * Held by reference, so callOrderCancellationService can change an order in place and rebind.
     */
    private ArrayList<Orders> all_orders;

    /**
     * The activity hosts the cancellation call, while the context supplies strings, colours and
     * the stored user and starts the detail screen.
     */
    public OrdersAdapter(Activity activity, Context context, ArrayList<Orders> all_orders) {
        this.all_orders = all_orders;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public OrdersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_orders, parent, false);

        return new OrdersAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrdersAdapter.MyViewHolder holder, int position) {
        Orders order = all_orders.get(position);

        AppUtils.setText(holder.tv_order_id, order.getOrderCode(), "");
        AppUtils.setText(holder.tv_order_date, SUtil.getDateFromServerDate(order.getOrderDate()), "");
        // Built as the currency, a space, then the grand total. For example, currency "$" with
        // total "120.00" gives "$ 120.00".
        AppUtils.setText(holder.tv_order_total, AppSession.currency + " " + order.getOrderGrandTotal(), "");

        // Each status from "0" to "6" sets the label, the colour and the cancel visibility
        // together. A null or other status sets none of them, so the row keeps whatever its holder
        // showed before.
        if (order.getOrderStatus() != null && order.getOrderStatus().equals("0")) {
            AppUtils.setText(holder.tvStatus, context.getString(R.string.pending), "");
            holder.tvStatus.setTextColor(Color.BLACK);
            holder.tvCancel.setVisibility(View.VISIBLE);
        } else if (order.getOrderStatus() != null && order.getOrderStatus().equals("1")) {
            AppUtils.setText(holder.tvStatus, context.getString(R.string.onprogress), "");
            holder.tvStatus.setTextColor(Color.BLACK);
            holder.tvCancel.setVisibility(View.VISIBLE);
        } else if (order.getOrderStatus() != null && order.getOrderStatus().equals("2")) {
            AppUtils.setText(holder.tvStatus, context.getString(R.string.cancelled), "");
            holder.tvStatus.setTextColor(Color.RED);
            holder.tvCancel.setVisibility(View.GONE);
        } else if (order.getOrderStatus() != null && order.getOrderStatus().equals("3")) {
            AppUtils.setText(holder.tvStatus, context.getString(R.string.dilivered), "");
            holder.tvStatus.setTextColor(Color.GREEN);
            holder.tvCancel.setVisibility(View.GONE);
        } else if (order.getOrderStatus() != null && order.getOrderStatus().equals("4")) {
            AppUtils.setText(holder.tvStatus, context.getString(R.string.return_oder), "");
            holder.tvStatus.setTextColor(Color.BLACK);
            holder.tvCancel.setVisibility(View.GONE);
        } else if (order.getOrderStatus() != null && order.getOrderStatus().equals("5")) {
            AppUtils.setText(holder.tvStatus, context.getString(R.string.returned), "");
            holder.tvStatus.setTextColor(Color.RED);
            holder.tvCancel.setVisibility(View.GONE);
        } else if (order.getOrderStatus() != null && order.getOrderStatus().equals("6")) {
            AppUtils.setText(holder.tvStatus, context.getString(R.string.dispatched), "");
            // Status "6" uses the theme colour resolved through ContextCompat instead of a fixed
            // colour.
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.tvCancel.setVisibility(View.GONE);
        }

        // A new nested adapter is built on every bind. A null sub-order list drops the recycled
        // row's products.
        if (order.getSuborder() != null) {

            holder.rv_product.setLayoutManager(new LinearLayoutManager(context));
            // The whole Orders object is passed so the nested rows can also read the parent order.
            SubOrderAdapter adapter = new SubOrderAdapter(activity, context, order.getSuborder(), order);
            holder.rv_product.setAdapter(adapter);

        } else {
            holder.rv_product.setAdapter(null);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_order_id, tv_order_date, tv_order_total, tvStatus, tvCancel;
        private ImageView arrow;
        private RecyclerView rv_product;

        public MyViewHolder(View view) {
            super(view);

            tv_order_id = view.findViewById(R.id.tv_order_id);
            tvStatus = view.findViewById(R.id.tvStatus);
            tvCancel = view.findViewById(R.id.tvCancel);
            tv_order_date = view.findViewById(R.id.tv_order_date);

            tv_order_total = view.findViewById(R.id.tv_order_total);

            rv_product = view.findViewById(R.id.rv_product);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is -1 during layout changes; the tap is then ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Orders order = all_orders.get(getAdapterPosition());
                    // An order with id 0 ignores the tap.
                    if (order.getId() != 0) {
                        callOrderCancellationService(order);
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Orders order = all_orders.get(getAdapterPosition());

                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    // The order is passed as an extra, so Orders must be Serializable or
                    // Parcelable.
                    intent.putExtra("currentOrder", order);

                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Nothing is sent when the stored user id is null. Unlike the per-item cancel in
     * OrderDetailAdapter, the reply is not parsed here, and any non-null response counts as
     * success.
     */
    private void callOrderCancellationService(final Orders order) {

        String userId = AppPreferences.getInstance(context).getUserDetails().getId();

        if (userId != null) {
            APIClient.getResponse(
                    APIClient.getClient().getCancelOrdersPram(
                            AppSession.locale, userId, String.valueOf(order.getId())),
                    activity,
                    null,
                    true, new RetrofitResponse() {
                        @Override
                        public void onResponse(String message, Object response) {

                            if (response != null) {
                                Toast.makeText(context,
                                        context.getString(R.string.order_cancelled_successfully),
                                        Toast.LENGTH_SHORT
                                ).show();
                                order.setOrderStatus("2");
                                // A full rebind moves the order to the "2" branch of
                                // onBindViewHolder, which gives the red cancelled label and a
                                // hidden cancel label.
                                notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return all_orders.size();
    }

}
