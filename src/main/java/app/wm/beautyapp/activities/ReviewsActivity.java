/*
 * Shows the reviews of the product passed in under "currentProductReview" as a vertical list.
 * onCreate looks up views and binds a ReviewsAdapter to the shared reviews list. Only then does it
 * request the first page, so the callback always has an adapter to refresh. A response replaces
 * the list contents; a null response shows tvMsg instead.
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
import app.wm.beautyapp.adapter.ReviewsAdapter;
import app.wm.beautyapp.modal.ProductReviews;
import app.wm.beautyapp.modal.Products;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppSession;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ReviewsActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity curr_activity;
    private Activity curr_context;
    private ImageView iv_back;
    private RecyclerView rv_reviews;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private TextView tvMsg;
    private int pageNumber = 1;
    private boolean isLoadMore = true;
    private ReviewsAdapter reviews_adapter;
    /**
     * Owned by this activity and shared with reviews_adapter; it is cleared and refilled in place,
     * never reassigned.
     */
    private ArrayList<ProductReviews> reviews = new ArrayList<>();
    private Products products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);
        curr_activity = this;
        curr_context = this;
        getId();
        getActionDone();
        if(getIntent()!=null) {
            // A missing extra leaves products null, and callAllReviewsService reads
            // products.getId(), so callers must supply it.
            products = (Products) getIntent().getSerializableExtra("currentProductReview");
            callAllReviewsService();
        }
    }

    /**
     * Always asks for page 1 and resets pageNumber to match. Gson maps the JSON array to
     * ProductReviews; a non-null result replaces all current reviews, and the adapter is told to
     * redraw whenever parsing succeeds. Malformed JSON is printed and the list kept.
     */
    private void callAllReviewsService() {
        pageNumber = 1;
                APIClient.getResponse(APIClient.getClient().getAllProductReviews(products.getId(), AppSession.locale, pageNumber), curr_activity, null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String result, Object response) {
                        if (response != null) {
                            try {
                                JSONArray jsonArray = new JSONArray(response.toString());

                                Type listType = new TypeToken<ArrayList<ProductReviews>>() {
                                }.getType();

                                ArrayList<ProductReviews> reviewsArray = new Gson().fromJson(jsonArray.toString(), listType);

                                if (reviewsArray != null){
                                    reviews.clear();
                                    reviews.addAll(reviewsArray);
                                }
                                reviews_adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            tvMsg.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }




    /**
     * Must run after getId, since it configures rv_reviews and iv_back.
     */
    private void getActionDone() {
        linearLayoutManager = new LinearLayoutManager(curr_context);
        rv_reviews.setLayoutManager(linearLayoutManager);
        reviews_adapter = new ReviewsAdapter(curr_context, reviews);
        rv_reviews.setAdapter(reviews_adapter);
        iv_back.setOnClickListener(this);
    }

    private void getId() {
        iv_back = findViewById(R.id.iv_back);
        rv_reviews = findViewById(R.id.rv_reviews);
        tvMsg = findViewById(R.id.tvMsg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
