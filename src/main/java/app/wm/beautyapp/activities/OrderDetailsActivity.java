/*
 * Shows one order's details and tracking timeline, and lets the user cancel the order or start a
 * return. The order arrives as a serialized intent extra and setValues draws it at once. If the
 * order has a nonzero id, two requests follow: one replaces the order with the server's copy and
 * redraws it, and the other fetches track entries that setOrderStatus turns into packed, shipped,
 * delivered, cancelled and returned rows. Both replies and the return screen's result pass through
 * setValues. So whichever arrives last sets the status label and buttons, and returnPeriodOver
 * carries the delivery age between them.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;
import app.wm.beautyapp.adapter.OrderDetailAdapter;
import app.wm.beautyapp.modal.Orders;
import app.wm.beautyapp.modal.Suborder;
import app.wm.beautyapp.modal.TrackOrder;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;
import app.wm.beautyapp.utils.SUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class OrderDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity curr_activity;
    private ImageView iv_shoes, iv_received, iv_packed, iv_shipped, iv_delivered, iv_cancelled, iv_returned, iv_back;
    private TextView tv_btn_rate, tv_btn_return, tv_paid_by, tv_received_date, tv_packed_date, tv_deliver;
    private TextView tv_shipped_date, tv_delivered_date, tv_returned_date, tv_cancelled_date, tvReturnText, tv_delivered;
    private TextView tv_picked_up, tv_shipped, tv_ship, tv_order_status, tv_order_date, tv_expected_date, tv_order_id, tv_order_total, tv_btn_cancel, tv_deliver_date;
    private TextView tv_product_name, tv_prize, tv_prize_grey, tv_quantity, tv_packed;
    private RecyclerView rvOrderProducts;
    private RelativeLayout rl_expected_date;
    private View v_delivered;
    private LinearLayout ll_received, ll_packed, ll_shipped, ll_delivered, ll_cancelled, ll_returned;
    /**
     * Order on screen: first from the launching intent, then replaced by the details reply or the
     * return screen's result. Cancel, return and the delivered check in setOrderStatus all read
     * it.
     */
    private Orders current_order;
    private OrderDetailAdapter orderDetailAdapter;
    /**
     * Backing list given to each adapter; it is cleared and refilled in place, and only when the
     * order carries suborders.
     */
    private ArrayList<Suborder> suborder_arraylist = new ArrayList<>();
    private User user = null;
    private List<Suborder> suborder;
    /**
     * Stays empty when no user is stored, and is still sent as is with the track request.
     */
    String user_id = "";
    /**
     * Links startActivityForResult for the return screen to the check in onActivityResult.
     */
    int REQUEST_CODE_RETURN_ORDER = 1234;
    /**
     * Holds the last non-empty track reply; an empty or unparsable reply leaves the previous
     * entries and rows in place.
     */
    private ArrayList<TrackOrder> trackOrderArrayList = new ArrayList<>();
    /**
     * Set from the delivered entry of the track; a delivered order keeps no return button once the
     * seven days are over, whichever reply comes last.
     */
    private boolean returnPeriodOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        curr_activity = this;
        user = AppPreferences.getInstance(curr_activity).getUserDetails();
        if (user != null) {
            user_id = user.getId();
        }
        // Views must be bound before setValues or getActionDone touch them.
        getId();
        if (getIntent() != null) {
            current_order = (Orders) getIntent().getSerializableExtra("currentOrder");
            if (current_order != null) {
                if (current_order != null) {
                    setValues(current_order);
                }

                // An id of 0 skips both server lookups, so the screen keeps only the intent's
                // values.
                if (current_order.getId() != 0) {
                    // The details and track requests run independently and can answer in either
                    // order.
                    callOrderDetailService();
                    callOrderDetailTrackService(current_order.getId());
                }
            }
        }
        // Listeners are attached whether or not an order arrived.
        getActionDone();
    }

    /**
     * Redraws the header, product list and status from one order. It runs on first show, on each
     * details reply, after a return and after a cancel, so each step has to be safe to repeat.
     */
    private void setValues(Orders orderDetails) {
        AppUtils.setText(tv_order_id, orderDetails.getOrderCode(), "");
        AppUtils.setText(tv_order_total, AppSession.currency + " " + orderDetails.getOrderGrandTotal(), "");
        // Without suborders, the list keeps whatever an earlier call put in it.
        if (orderDetails.getSuborder() != null) {
            suborder_arraylist.clear();
            suborder = orderDetails.getSuborder();
            suborder_arraylist.addAll(suborder);
        }
        rvOrderProducts.setLayoutManager(new LinearLayoutManager(curr_activity));
        // Builds a fresh adapter on every call, bound to the same list and to this order.
        orderDetailAdapter = new OrderDetailAdapter(curr_activity, getApplicationContext(), suborder_arraylist, orderDetails);
        rvOrderProducts.setAdapter(orderDetailAdapter);
        orderDetailAdapter.notifyDataSetChanged();

        // Status codes "0" to "6" each set label, colour and buttons; a null or other code leaves
        // them as an earlier call or the layout left them. Only "0" and "1" offer cancel, and only
        // "3" can offer a return.
        if (orderDetails.getOrderStatus() != null && orderDetails.getOrderStatus().equalsIgnoreCase("0")) {
            AppUtils.setText(tv_order_status, getString(R.string.pending), "");
            tv_order_status.setTextColor(Color.BLACK);
            tv_btn_cancel.setVisibility(View.VISIBLE);
            tv_btn_return.setVisibility(View.GONE);
        } else if (orderDetails.getOrderStatus() != null && orderDetails.getOrderStatus().equalsIgnoreCase("1")) {
            AppUtils.setText(tv_order_status, getString(R.string.onprogress), "");
            tv_order_status.setTextColor(Color.BLACK);
            tv_btn_cancel.setVisibility(View.VISIBLE);
            tv_btn_return.setVisibility(View.GONE);
        } else if (orderDetails.getOrderStatus() != null && orderDetails.getOrderStatus().equalsIgnoreCase("2")) {
            AppUtils.setText(tv_order_status, getString(R.string.cancelled), "");
            tv_order_status.setTextColor(Color.RED);
            tv_btn_cancel.setVisibility(View.GONE);
            tv_btn_return.setVisibility(View.GONE);
        } else if (orderDetails.getOrderStatus() != null && orderDetails.getOrderStatus().equalsIgnoreCase("3")) {
            AppUtils.setText(tv_order_status, getString(R.string.dilivered), "");
            tv_order_status.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_btn_cancel.setVisibility(View.GONE);
            // Before the track reply, returnPeriodOver is still false, so the button shows until
            // setOrderStatus finds a delivery older than seven days.
            tv_btn_return.setVisibility(returnPeriodOver ? View.GONE : View.VISIBLE);
        } else if (orderDetails.getOrderStatus() != null && orderDetails.getOrderStatus().equalsIgnoreCase("4")) {
            AppUtils.setText(tv_order_status, getString(R.string.return_oder), "");
            tv_order_status.setTextColor(Color.RED);
            tv_btn_cancel.setVisibility(View.GONE);
            tv_btn_return.setVisibility(View.GONE);
        } else if (orderDetails.getOrderStatus() != null && orderDetails.getOrderStatus().equalsIgnoreCase("5")) {
            AppUtils.setText(tv_order_status, getString(R.string.returned), "");
            tv_order_status.setTextColor(Color.RED);
            tv_btn_cancel.setVisibility(View.GONE);
            tv_btn_return.setVisibility(View.GONE);
        }else if (orderDetails.getOrderStatus() != null && orderDetails.getOrderStatus().equalsIgnoreCase("6")) {
            AppUtils.setText(tv_order_status, getString(R.string.dispatched), "");
            tv_order_status.setTextColor(ContextCompat.getColor(curr_activity,R.color.colorPrimary));
            tv_btn_cancel.setVisibility(View.GONE);
            tv_btn_return.setVisibility(View.GONE);
        }
        AppUtils.setText(tv_order_date, SUtil.getDateFromServerDateTime(orderDetails.getOrderDate()), "");
    }

    /**
     * Replaces current_order and the header values with the server copy once it arrives.
     */
    private void callOrderDetailService() {
        // Sends the locale and the order id; the reply is parsed as a single order object.
        Call<Object> orderDetailCall = APIClient.getClient().getOrdersDedtailsPram(AppSession.locale, String.valueOf(current_order.getId()));
        APIClient.getResponse(orderDetailCall, curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) {

                if (response != null) {
                    try {
                        // Converts the reply to its text form, then to Orders with Gson; malformed
                        // text is only logged, and the screen keeps its current values.
                        JSONObject jsonObj = new JSONObject(response.toString());
                        Type type = new TypeToken<Orders>() {
                        }.getType();
                        Orders orderDetail = new Gson().fromJson(jsonObj.toString(), type);
                        if (orderDetail != null) {
                            current_order = orderDetail;
                            setValues(orderDetail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the return screen counts; its "result" extra becomes the order
        // shown.
        if (requestCode == REQUEST_CODE_RETURN_ORDER) {
            if (resultCode == RESULT_OK) {
                current_order = (Orders) data.getSerializableExtra("result");
                setValues(current_order);
            }
        }
    }

    /**
     * Cancels current_order on the server for the stored user, then marks it cancelled on screen.
     */
    private void cancelSingleOrderCancellationService(Orders orderdata) {
        // With no stored user (signed out) there is no id, and nothing is sent.
        User storedUser = AppPreferences.getInstance(curr_activity).getUserDetails();
        String id = storedUser != null ? storedUser.getId() : null;
        if (id != null) {
            // The user id is read fresh from preferences here, not taken from user_id.
            Call<Object> cancelOrderCall = APIClient.getClient().getCancelOrdersPram(AppSession.locale, id, String.valueOf(current_order.getId()));
            APIClient.getResponse(cancelOrderCall, curr_activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String message, Object response) {
                    // Any non-null reply counts as success. The status is set to "2" locally
                    // before setValues, so the label and buttons switch to cancelled without
                    // another details request.
                    if (response != null) {
                        try {
                            Toast.makeText(curr_activity, getString(R.string.order_cancelled_successfully),
                                    Toast.LENGTH_SHORT).show();
                            current_order.setOrderStatus("2");
                            tv_order_status.setText(getString(R.string.cancelled));
                            tv_btn_cancel.setVisibility(View.GONE);
                            setValues(current_order);
                            // Refetching the track lets the timeline pick up any cancelled entry
                            // the server now returns.
                            callOrderDetailTrackService(current_order.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void callOrderDetailTrackService(int orderID) {
        // Sends the locale, order id and user_id; the reply is parsed as a JSON array of track
        // entries.
        Call<Object> trackCall = APIClient.getClient().getOrdersTrackPram(AppSession.locale, String.valueOf(orderID), user_id);
        APIClient.getResponse(trackCall, curr_activity, null, false, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) {

                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.toString());
                        Type type = new TypeToken<ArrayList<TrackOrder>>() {
                        }.getType();
                        List<TrackOrder> trackOrderDetail = new Gson().fromJson(jsonArray.toString(), type);
                        // An empty array changes nothing on screen.
                        if (trackOrderDetail != null && !trackOrderDetail.isEmpty()) {
                            trackOrderArrayList.clear();
                            trackOrderArrayList.addAll(trackOrderDetail);
                            setOrderStatus(trackOrderArrayList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Binds every view field to the layout; it must run before any method that reads those fields.
     */
    private void getId() {
        iv_back = findViewById(R.id.iv_back);
        rvOrderProducts = findViewById(R.id.rvOrderProducts);

        iv_shoes = findViewById(R.id.iv_shoes);
        rl_expected_date = findViewById(R.id.rl_expected_date);

        tv_order_id = findViewById(R.id.tv_order_id);
        tv_paid_by = findViewById(R.id.tv_paid_by);
        tv_product_name = findViewById(R.id.tv_product_name);
        tv_prize = findViewById(R.id.tv_prize);
        tv_prize_grey = findViewById(R.id.tv_prize_grey);
        tv_quantity = findViewById(R.id.tv_quantity);
        tv_deliver_date = findViewById(R.id.tv_deliver_date);
        tv_btn_cancel = findViewById(R.id.tv_btn_cancel);
        tv_order_date = findViewById(R.id.tv_order_date);
        tv_order_total = findViewById(R.id.tv_order_total);
        tv_order_status = findViewById(R.id.tv_order_status);
        tv_expected_date = findViewById(R.id.tv_expected_date);
        tv_btn_return = findViewById(R.id.tv_btn_return);
        tv_btn_rate = findViewById(R.id.tv_btn_rate);
        tv_received_date = findViewById(R.id.tv_received_date);
        tv_packed_date = findViewById(R.id.tv_packed_date);
        tv_shipped_date = findViewById(R.id.tv_shipped_date);
        tv_delivered_date = findViewById(R.id.tv_delivered_date);
        tv_returned_date = findViewById(R.id.tv_returned_date);
        tv_cancelled_date = findViewById(R.id.tv_cancelled_date);

        tv_picked_up = findViewById(R.id.tv_picked_up);
        tv_shipped = findViewById(R.id.tv_shipped);
        tv_ship = findViewById(R.id.tv_ship);
        tvReturnText = findViewById(R.id.tvReturnText);
        tv_delivered = findViewById(R.id.tv_delivered);
        tv_deliver = findViewById(R.id.tv_deliver);
        tv_packed = findViewById(R.id.tv_packed);


        ll_received = findViewById(R.id.ll_received);
        ll_packed = findViewById(R.id.ll_packed);
        ll_shipped = findViewById(R.id.ll_shipped);
        ll_cancelled = findViewById(R.id.ll_cancelled);
        ll_delivered = findViewById(R.id.ll_delivered);
        ll_returned = findViewById(R.id.ll_returned);
        v_delivered = findViewById(R.id.v_delivered);

        iv_received = findViewById(R.id.iv_received);
        iv_packed = findViewById(R.id.iv_packed);
        iv_shipped = findViewById(R.id.iv_shipped);
        iv_delivered = findViewById(R.id.iv_delivered);
        iv_cancelled = findViewById(R.id.iv_cancelled);
        iv_returned = findViewById(R.id.iv_returned);
    }

    /**
     * A first pass looks for a cancel, and a second fills each stage from its entry's status code
     * and createdAt. Returned and cancelled rows start hidden, so a refetch shows only what the
     * new list holds. Packed and shipped rows are not reset here, and a status 1 or 6 entry shows
     * them again. Entries are handled in list order, so for a repeated status the last entry's
     * date and return text win.
     */
    private void setOrderStatus(ArrayList<TrackOrder> dataList) throws ParseException {


        ll_returned.setVisibility(View.GONE);
        ll_cancelled.setVisibility(View.GONE);

        if (dataList != null) {
            // a cancelled order never gets packed or shipped
            for (TrackOrder orderTrack : dataList) {
                if (orderTrack.getOrderStatus() == 2) {
                    ll_packed.setVisibility(View.GONE);
                    ll_shipped.setVisibility(View.GONE);
                    break;
                }
            }

            for (TrackOrder orderTrack : dataList) {
                switch (orderTrack.getOrderStatus()) {
                    case 1:
                        ll_packed.setVisibility(View.VISIBLE);
                        // AppUtils.convertDateFormat turns the server date layout into the
                        // timeline layout.
                        tv_packed_date.setText(AppUtils.convertDateFormat(orderTrack.getCreatedAt(), AppUtils.serverDateTime, AppUtils.orderStatusDate));

                        tv_picked_up.setVisibility(View.VISIBLE);
                        iv_packed.setImageResource(R.drawable.green);

                        tv_packed.setTextColor(getResources().getColor(R.color.colorBlack));
                        break;
                    case 6:
                        ll_shipped.setVisibility(View.VISIBLE);
                        tv_shipped_date.setText(AppUtils.convertDateFormat(orderTrack.getCreatedAt(), AppUtils.serverDateTime, AppUtils.orderStatusDate));

                        tv_shipped.setVisibility(View.VISIBLE);
                        iv_shipped.setImageResource(R.drawable.green);
                        tv_ship.setTextColor(getResources().getColor(R.color.colorBlack));
                        break;
                    case 3:
                        tv_delivered_date.setText(AppUtils.convertDateFormat(orderTrack.getCreatedAt(), AppUtils.serverDateTime, AppUtils.orderStatusDate));

                        tv_delivered.setVisibility(View.VISIBLE);
                        iv_delivered.setImageResource(R.drawable.green);
                        // A delivered entry also turns the packed and shipped icons green, even
                        // without those entries in the list.
                        iv_packed.setImageResource(R.drawable.green);
                        iv_shipped.setImageResource(R.drawable.green);
                        tv_deliver.setTextColor(getResources().getColor(R.color.colorBlack));
                        // "Now" comes from the device clock, and createdAt is parsed in the
                        // default time zone, so the period depends on both.
                        Calendar cal = Calendar.getInstance();
                        Date currentdate = cal.getTime();
                        // Parses the server's 24-hour createdAt text; a text that doesn't match
                        // throws a ParseException out of this method.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date deliveryDate = dateFormat.parse(orderTrack.getCreatedAt());

                        // returns are only offered within 7 days of delivery
                        long diff = (currentdate.getTime()) - deliveryDate.getTime() - 1;
                        // Subtracting 1 ms and then adding one day rounds elapsed time up to whole
                        // days. Exactly 7 days is 604799999 ms, which divides to 6 and becomes 7,
                        // so the return stays open. At 7 days and 1 ms the result is 8, so it
                        // closes. Half a day gives 1.
                        long diffInDays = diff / 1000 / 60 / 60 / 24 + 1;

                        // Only a delivered order (status "3") within the period offers a return;
                        // setValues keeps to returnPeriodOver when the details answer later.
                        returnPeriodOver = diffInDays > 7;
                        if (returnPeriodOver || !"3".equals(current_order.getOrderStatus())) {
                            tv_btn_return.setVisibility(View.GONE);
                        } else {
                            tv_btn_return.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        // A cancel entry shows its own row; the first pass has already hidden
                        // packed and shipped.
                        ll_cancelled.setVisibility(View.VISIBLE);
                        tv_cancelled_date.setText(AppUtils.convertDateFormat(orderTrack.getCreatedAt(), AppUtils.serverDateTime, AppUtils.orderStatusDate));
                        break;
                    case 4:
                        ll_returned.setVisibility(View.VISIBLE);
                        // Status 4 shows the return-request text; status 5 the returned one.
                        tvReturnText.setText(R.string.return_request);
                        // A return request hides the return button; a status 5 entry leaves the
                        // button to setValues and the delivered check.
                        tv_btn_return.setVisibility(View.GONE);
                        tv_returned_date.setText(AppUtils.convertDateFormat(orderTrack.getCreatedAt(), AppUtils.serverDateTime, AppUtils.orderStatusDate));
                        // The v_delivered view is shown only for return entries, status 4 or 5.
                        v_delivered.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        ll_returned.setVisibility(View.VISIBLE);
                        tvReturnText.setText(R.string.returned);
                        tv_returned_date.setText(AppUtils.convertDateFormat(orderTrack.getCreatedAt(), AppUtils.serverDateTime, AppUtils.orderStatusDate));
                        v_delivered.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Only back, cancel and return are wired, and onClick dispatches on the view id.
     */
    private void getActionDone() {
        iv_back.setOnClickListener(this);
        tv_btn_return.setOnClickListener(this);
        tv_btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_btn_cancel:
                // The order's status is not rechecked here; the button's visibility alone decides
                // whether cancel can be tapped.
                if (current_order != null) {
                    cancelSingleOrderCancellationService(current_order);
                }
                break;
            case R.id.tv_btn_return:
                if (current_order != null) {
                    Intent intent = new Intent(curr_activity, ReturnsOrderActivity.class);
                    // The return screen gets the whole order and answers through onActivityResult
                    // with REQUEST_CODE_RETURN_ORDER.
                    intent.putExtra("currentOrderToBeReturn", current_order);
                    startActivityForResult(intent, REQUEST_CODE_RETURN_ORDER);
                }
                break;
        }
    }
}
