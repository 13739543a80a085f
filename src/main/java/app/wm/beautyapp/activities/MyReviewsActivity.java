/*
 * Shows the signed-in user's reviews in a paged list that can be refreshed by pulling down.
 * onCreate reads the user id and binds the views, then getActionDone connects the RecyclerView to
 * reviewsArrayList through MyReviewsAdapter. onResume wires the list again and reloads page 1.
 * callMyReviewsService replaces the rows with page 1, while scrolling near the end calls
 * callLoadMoreMyReviewsWebservice, which appends the next page. Both share pageNumber and the one
 * list the adapter renders, and both decode the response as a JSON array of MyReviews with Gson.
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
import app.wm.beautyapp.adapter.MyReviewsAdapter;
import app.wm.beautyapp.modal.MyReviews;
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

public class MyReviewsActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity curr_activity, curr_context;
    private RecyclerView rv_my_reviews;
    private ImageView iv_back;
    private MyReviewsAdapter reviews_adapter;
    /**
     * Each response edits this list in place and then calls notifyDataSetChanged on the adapter
     * that was built with it.
     */
    private ArrayList<MyReviews> reviewsArrayList = new ArrayList<>();
    private String userId = "";
    private TextView tvMsg;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The last page requested: 1 after each reload, then 2, 3 and so on, one more for each scroll
     * to the end.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reviews);

        curr_activity = MyReviewsActivity.this;
        curr_context = MyReviewsActivity.this;

        // If the stored id is null or empty, both fetch methods skip the request and the list
        // stays empty.
        userId = AppPreferences.getInstance(curr_context).getUserDetails().getId();

        // Views must be looked up first, because getActionDone dereferences them straight away.
        getId();
        getActionDone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every resume, so the layout manager, adapter and listeners are recreated
        // over the same list before page 1 is reloaded.
        getActionDone();
        callMyReviewsService();
    }

    private void getActionDone() {
        linearLayoutManager = new LinearLayoutManager(curr_activity);
        rv_my_reviews.setLayoutManager(linearLayoutManager);
        reviews_adapter = new MyReviewsAdapter(curr_activity, curr_context, reviewsArrayList);
        rv_my_reviews.setAdapter(reviews_adapter);

        // Paging uses this class's own pageNumber counter, not the listener's page argument.
        rv_my_reviews.setOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                callLoadMoreMyReviewsWebservice();
            }
        });

        // Implement SwipeRefreshLayout
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                callMyReviewsService();
            }
        });

        iv_back.setOnClickListener(this);
    }

    private void callLoadMoreMyReviewsWebservice() {
        // Raised before the request, so after a reload to page 1 the first scroll asks for page 2.
        pageNumber++;
        if (userId != null && !userId.isEmpty()) {
            APIClient.getResponse(APIClient.getClient().getMyReviewsPram(AppSession.locale, userId, pageNumber), curr_activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String message, Object response) {
                    // Stops the pull-to-refresh spinner whether or not the response carried data.
                    swipeRefresh.setRefreshing(false);
                    if (response != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.toString());
                            Type typeList = new TypeToken<ArrayList<MyReviews>>() {
                            }.getType();
                            List<MyReviews> list = new Gson().fromJson(jsonArray.toString(), typeList);
                            if (list != null) {
                                // Appends without clearing, so rows from earlier pages stay above
                                // the new ones.
                                reviewsArrayList.addAll(list);
                            }
                            if (reviewsArrayList.size() > 0) {
                                tvMsg.setVisibility(View.GONE);
                            } else {
                                tvMsg.setVisibility(View.VISIBLE);
                            }
                            reviews_adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (reviewsArrayList.isEmpty()) {
                        tvMsg.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void getId() {
        iv_back = findViewById(R.id.iv_back);
        rv_my_reviews = findViewById(R.id.rv_my_reviews);
        tvMsg = findViewById(R.id.tvMsg);
        swipeRefresh = findViewById(R.id.swipeRefresh);
    }

    public void callMyReviewsService() {
        // Always starts over from page 1, so the next scroll continues at page 2.
        pageNumber = 1;
        if (userId != null && !userId.isEmpty()) {
            APIClient.getResponse(APIClient.getClient().getMyReviewsPram(AppSession.locale, userId, pageNumber), curr_activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String message, Object response) {
                    swipeRefresh.setRefreshing(false);
                    if (response != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.toString());
                            Type typeList = new TypeToken<ArrayList<MyReviews>>() {
                            }.getType();
                            List<MyReviews> list = new Gson().fromJson(jsonArray.toString(), typeList);
                            if (list != null) {
                                // The list is cleared only after a list has been decoded, so a
                                // body that fails to parse as a JSON array keeps the previous
                                // rows.
                                reviewsArrayList.clear();
                                reviewsArrayList.addAll(list);
                            }
                            if (reviewsArrayList.size() > 0) {
                                tvMsg.setVisibility(View.GONE);
                            } else {
                                tvMsg.setVisibility(View.VISIBLE);
                            }
                            reviews_adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null response shows the empty message even if older rows are still
                        // listed.
                        tvMsg.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
