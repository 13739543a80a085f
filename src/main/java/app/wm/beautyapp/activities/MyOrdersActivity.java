/*
 * Shows the signed-in user's orders in a paged list. callMyOrderService fetches the page in
 * pageNumber and replaces the list; it is used at start, on resume and on swipe-to-refresh, each
 * of which first sets page 1. Scrolling near the end calls callLoadMoreMyOrderWebservice, which
 * advances pageNumber and appends. orderList is shared with OrdersAdapter, so it is changed in
 * place and the adapter is then notified. tvMsg shows when nothing is loaded.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.adapter.OrdersAdapter;
import app.wm.beautyapp.modal.Orders;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.EndlessRecyclerViewScrollListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MyOrdersActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity curr_activity;
    private Activity curr_context;
    private ImageView iv_back;
    private RecyclerView rvAllOders;
    private OrdersAdapter orders_adapter;
    private TextView tvMsg;
    /**
     * The adapter holds this same list, so it is never reassigned, only cleared or appended to.
     */
    private ArrayList<Orders> orderList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private String userId = "";
    /**
     * Next page to request. It is reset to 1 for full reloads and incremented by load-more.
     */
    private int pageNumber = 1;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        curr_activity = this;
        curr_context = this;
        // A null id skips every order request, both here and in onResume.
        userId = AppPreferences.getInstance(curr_context).getUserDetails().getId();
        getId();
        getActionDone();
        if (userId != null)
            callMyOrderService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch page 1 is requested from
        // both.
        if (userId != null){
            pageNumber = 1;
            callMyOrderService();
        }
    }

    //get all orders service calling method
    private void callMyOrderService() {
        APIClient.getResponse(APIClient.getClient().getMyAllOrdersPram(AppSession.locale, userId, pageNumber), curr_activity,
                null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String message, Object resp) {
                        // Stops the swipe spinner on every reply, including an empty one.
                        swipeRefresh.setRefreshing(false);
                        if (resp != null) {
                            try {
                                JSONArray json = new JSONArray(resp.toString());
                                Type listType = new TypeToken<ArrayList<Orders>>() {
                                }.getType();
                                ArrayList<Orders> my_order_details_list = new Gson().fromJson(json.toString(), listType);
                                // If Gson yields null, the previous rows stay in place and the
                                // adapter is still notified.
                                if (my_order_details_list != null) {
                                    // A fresh first page replaces the whole list rather than
                                    // adding to it.
                                    orderList.clear();
                                    orderList.addAll(my_order_details_list);
                                }
                                orders_adapter.notifyDataSetChanged();
                                if (orderList.size() > 0)
                                    tvMsg.setVisibility(View.GONE);
                                else tvMsg.setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else tvMsg.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void getActionDone() {
        linearLayoutManager = new LinearLayoutManager(curr_context);
        rvAllOders.setLayoutManager(linearLayoutManager);
        orders_adapter = new OrdersAdapter(curr_activity, curr_context, orderList);
        rvAllOders.setAdapter(orders_adapter);
        // The listener's own page argument is ignored; paging follows the pageNumber field
        // instead.
        rvAllOders.setOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                callLoadMoreMyOrderWebservice();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber =1;
                callMyOrderService();
            }
        });

        iv_back.setOnClickListener(this);
    }

    //load more service calling method
    private void callLoadMoreMyOrderWebservice() {
        // Increments before the request. After page 1, the first load-more asks for page 2. A
        // reply with no data still leaves the counter advanced.
        pageNumber ++;
        APIClient.getResponse(APIClient.getClient().getMyAllOrdersPram(AppSession.locale, userId, pageNumber), curr_activity,
                null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String message, Object resp) {
                        swipeRefresh.setRefreshing(false);
                        if (resp != null) {
                            try {
                                JSONArray json = new JSONArray(resp.toString());
                                Type listType = new TypeToken<ArrayList<Orders>>() {
                                }.getType();
                                ArrayList<Orders> my_order_details_list = new Gson().fromJson(json.toString(), listType);
                                if (my_order_details_list != null) {
                                    // Adds the new page after the rows already shown.
                                    orderList.addAll(my_order_details_list);
                                }
                                orders_adapter.notifyDataSetChanged();
                                if (orderList.size() > 0)
                                    tvMsg.setVisibility(View.GONE);
                                else tvMsg.setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (orderList.isEmpty()) tvMsg.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void getId() {
        iv_back = findViewById(R.id.iv_back);
        rvAllOders = findViewById(R.id.rvAllOders);
        tvMsg = findViewById(R.id.tvMsg);
        swipeRefresh = findViewById(R.id.swipeRefresh);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
