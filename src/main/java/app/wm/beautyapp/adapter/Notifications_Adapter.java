/*
 * Lists notifications in a RecyclerView, picking the title by AppSession.locale and opening order
 * details when a notification points to an order. onBindViewHolder fills each row from a
 * Notification, and the holder's click listener reads the tapped entry by its current adapter
 * position.
 */
package app.wm.beautyapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.OrderDetailsActivity;
import app.wm.beautyapp.modal.Notification;
import app.wm.beautyapp.modal.Orders;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.SUtil;

import java.util.ArrayList;

public class Notifications_Adapter extends RecyclerView.Adapter<Notifications_Adapter.MyViewHolder> {

    private ArrayList<Notification> notifications;
    private static LayoutInflater inflater = null;
    private Context context;

    public Notifications_Adapter(Context context, ArrayList<Notification> notifications) {
        this.notifications = notifications;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notifications, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Notification notification = notifications.get(position);
        // The title and llOrderId are reset first because holders are reused; without it a
        // recycled row could keep an earlier title or stay hidden.
        holder.tvTitle.setText("");
        holder.llOrderId.setVisibility(View.VISIBLE);
        // For "ar" the Arabic title is shown and for "en" the default title; an empty title leaves
        // the text blank but the row visible. For any other locale no title is set, and llOrderId
        // is hidden when the default title is empty.
        if ("ar".equals(AppSession.locale)) {
            if (notification.getArTitle() != null && !notification.getArTitle().isEmpty()) {
                SUtil.setText(holder.tvTitle, notification.getArTitle(), "");
            }
        } else if ("en".equals(AppSession.locale)) {
            if (notification.getTitle() != null && !notification.getTitle().isEmpty()) {
                SUtil.setText(holder.tvTitle, notification.getTitle(), "");
            }
        } else {
            if (notification.getTitle() == null || notification.getTitle().isEmpty()) {
                holder.llOrderId.setVisibility(View.GONE);
            }
        }
        SUtil.setText(holder.tvTime, notification.getTime(), "");
        SUtil.setText(holder.tvNotificationMsg, notification.getMessage(), "");
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_order_id, tvTitle, tvTime, tvNotificationMsg;
        private ImageView arrow;
        private LinearLayout llOrderId;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_order_id = itemView.findViewById(R.id.tv_order_id);
            tvTitle = itemView.findViewById(R.id.id);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvNotificationMsg = itemView.findViewById(R.id.tvNotificationMsg);
            llOrderId = itemView.findViewById(R.id.llOrderId);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Notification notification = notifications.get(getAdapterPosition());
                    // The order id arrives as a string, and null or "0" means no order, so the tap
                    // does nothing. Otherwise "57" becomes an Orders with only id 57 set, sent
                    // under the key currentOrder.
                    if (notification.getOrderId() != null && !"0".equals(notification.getOrderId())) {
                        Orders order = new Orders();
                        order.setId(Integer.parseInt(notification.getOrderId()));
                        Intent myOrderDetails = new Intent(context, OrderDetailsActivity.class);
                        myOrderDetails.putExtra("currentOrder", order);
                        context.startActivity(myOrderDetails);
                    }

                }
            });

        }
    }
}
