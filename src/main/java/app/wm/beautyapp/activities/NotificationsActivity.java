/*
 * Lists the user's notifications in a paged view that can be refreshed by pulling down. onCreate
 * binds the views and wires the RecyclerView, scroll and refresh listeners in getActionDone. It
 * then loads the first page if a user id is stored. callNotificationsWebservice replaces the rows
 * with the page at pageNumber, while callLoadMoreNotificationWebservice raises pageNumber and
 * appends. Both decode the response as a JSON array of Notification with Gson and share the
 * notifications list the adapter renders.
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
import app.wm.beautyapp.adapter.Notifications_Adapter;
import app.wm.beautyapp.modal.Notification;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.EndlessRecyclerViewScrollListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationsActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity curr_activity, curr_context;
    private RecyclerView rv_notifications;
    private ImageView iv_back;
    private Notifications_Adapter notifications_adapter;
    private ArrayList<Notification> notifications = new ArrayList<>();
    /**
     * Stays empty when no id is stored; refresh and scroll still pass whatever value it holds.
     */
    private String userId = "";
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private TextView tvNoNotifications;

    /**
     * Refresh resets this to 1, and each load-more raises it by one before its request.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        curr_activity = NotificationsActivity.this;
        curr_context = NotificationsActivity.this;

        getId();
        // Wired before the first fetch so that the views and adapter the response callback uses
        // are already set.
        getActionDone();

        // An id that is null or empty skips the initial load and leaves userId as the empty
        // string.
        if (AppPreferences.getInstance(curr_context).getUserDetails().getId() != null && !AppPreferences.getInstance(curr_context).getUserDetails().getId().isEmpty()) {
            userId = AppPreferences.getInstance(curr_context).getUserDetails().getId();
            callNotificationsWebservice(userId);
        }

    }

    private void callNotificationsWebservice(String userId) {
        // Sends pageNumber as it stands, so callers that want the first page set it to 1 first;
        // onCreate relies on its initial value.
        APIClient.getResponse(APIClient.getClient().notificationsPram(AppSession.locale, userId, pageNumber), curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) {
                swipeRefresh.setRefreshing(false);
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.toString());

                        Type typeList = new TypeToken<ArrayList<Notification>>() {
                        }.getType();
                        List<Notification> list = new Gson().fromJson(jsonArray.toString(), typeList);

                        // The first page replaces earlier rows; an empty one leaves only the
                        // empty message.
                        notifications.clear();
                        if (list != null && !list.isEmpty()) {
                            notifications.addAll(list);
                            tvNoNotifications.setVisibility(View.GONE);
                        }else {
                            tvNoNotifications.setVisibility(View.VISIBLE);
                        }

                        notifications_adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        // A body that is not a JSON array leaves the rows and the empty message as
                        // they were.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getActionDone() {

        linearLayoutManager = new LinearLayoutManager(curr_context);
        rv_notifications.setLayoutManager(linearLayoutManager);
        notifications_adapter = new Notifications_Adapter(curr_context, notifications);
        rv_notifications.setAdapter(notifications_adapter);

        iv_back.setOnClickListener(this);

        // Fires when the user scrolls near the end; the listener's page argument is ignored in
        // favour of pageNumber.
        rv_notifications.setOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                callLoadMoreNotificationWebservice(userId);
            }
        });

        // Implement SwipeRefreshLayout
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                callNotificationsWebservice(userId);
            }
        });
    }

    private void callLoadMoreNotificationWebservice(String userId) {
        // Raised before the request: after the first page, scrolls ask for pages 2, 3 and so on
        // until a refresh resets it to 1.
        pageNumber++;
        APIClient.getResponse(APIClient.getClient().notificationsPram(AppSession.locale, userId, pageNumber), curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) {
                swipeRefresh.setRefreshing(false);
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.toString());

                        Type typeList = new TypeToken<ArrayList<Notification>>() {
                        }.getType();
                        List<Notification> list = new Gson().fromJson(jsonArray.toString(), typeList);

                        // An empty page keeps the rows already shown and shows the message only
                        // when the list is still empty.
                        if (list != null && !list.isEmpty()) {
                            notifications.addAll(list);
                        } else if (notifications.isEmpty()) {
                            tvNoNotifications.setVisibility(View.VISIBLE);
                        }

                        notifications_adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getId() {
        iv_back = findViewById(R.id.iv_back);
        rv_notifications = findViewById(R.id.rv_notifications);
        tvNoNotifications = findViewById(R.id.tvNoNotifications);
        swipeRefresh = findViewById(R.id.swipeRefresh);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
