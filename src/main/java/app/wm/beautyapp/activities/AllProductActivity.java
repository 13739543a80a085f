/*
 * Shows a two-column product grid that can be filtered, sorted, searched and paged, and keeps its
 * filter state in the shared AppSession fields. onCreate looks up the views and then runs
 * getIntentData, which copies the intent's category and search extras into AppSession and sets the
 * title. It then builds the adapter and listeners and fetches page 1. Scrolling appends later
 * pages, and pull-to-refresh, a sort choice or a returned filter reload from page 1. onDestroy
 * clears the shared filters so the next listing starts unfiltered.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.adapter.ProductsAdapter;
import app.wm.beautyapp.modal.Products;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.EndlessRecyclerViewScrollListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AllProductActivity extends LocalizeActivity implements View.OnClickListener {

    private Activity curr_activity;
    private Context curr_context;
    private ImageView iv_back, iv_filter, iv_sort;
    private RecyclerView rv_searched_products;
    private GridLayoutManager gridLayoutManager;
    /**
     * Backs the adapter directly, so it is filled in place by clear/addAll rather than replaced. A
     * new list object here would leave the adapter showing the old one.
     */
    private ArrayList<Products> allProductsList = new ArrayList<>();
    private ProductsAdapter productsAdapter;
    private User user;
    private SwipeRefreshLayout swipeRefresh;
    private TextView tv_selected_pro;
    private String userId = "";
    /**
     * Page sent to the server. It is reset to 1 by every full reload and raised only by the
     * load-more path, so the two calls must not run out of order.
     */
    private int pageNumber = 1;
    private boolean isLoadMore = true;
    private String searchTerm = "";
    RadioButton radio1, radio2, radio3;
    ImageView iv_cross;
    RadioGroup radio_group;
    RelativeLayout rlMain;
    AlertDialog dialog;
    String minPrice = "";
    String maxPrice = "";
    /**
     * Sort order sent with each request: 1 is latest to oldest, 2 is price low to high, 3 is price
     * high to low. It is chosen in the sort dialog.
     */
    int selectedSort = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_products);
        curr_activity = this;
        curr_context = this;
        getIds();
        getIntentData();
        hideSoftKeyboard();
    }

    /**
     * Hides the keyboard only when some view has focus, since the window token comes from that
     * focused view.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * Runs at creation and again after each sort choice, so it re-reads the user and intent extras
     * and then rebuilds the adapter and listeners before fetching page 1. An intent missing the
     * "searchTerm" extra leaves searchTerm null, and that null is passed on to the request.
     */
    private void getIntentData() {
        user = AppPreferences.getInstance(curr_context).getUserDetails();
        if (user != null) {
            userId = user.getId();
        }
        if (getIntent() != null) {
            // These extras overwrite the shared AppSession category fields, which the request
            // builders and setData read later.
            AppSession.currentCatgeoryId = (ArrayList<String>) getIntent().getSerializableExtra("catgId");
            AppSession.currentCategoryName = (String) getIntent().getSerializableExtra("catgName");
            searchTerm = getIntent().getStringExtra("searchTerm");
        }

        setData();
        getActionDone();
        callProductWebservice();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Builds the full filter query and replaces the list with page 1. Categories picked in the
     * filter screen win over the intent's category; the intent's category is used only when that
     * selection is null or empty.
     */
    private void callProductWebservice() {
        // A session price of "0" means no bound was chosen. In that case "" is sent rather than
        // "0", so a bound that was cleared is not kept.
        if (!AppSession.selctedMinPrice.equals("0")) {
            minPrice = AppSession.selctedMinPrice;
        } else minPrice = "";
        if (!AppSession.selctedMaxPrice.equals("0")) {
            maxPrice = AppSession.selctedMaxPrice;
        } else maxPrice = "";
        // Array-style keys are built from each list's indexOf, so a repeated id maps back to its
        // first index and its key is written only once. For example, ["5","7","5"] gives
        // category_id[0]=5 and category_id[1]=7.
        HashMap<String, String> param = new HashMap<>();
        ArrayList<String> categories = new ArrayList<>();
        if (AppSession.selectedCategories != null && !AppSession.selectedCategories.isEmpty()) {
            categories.addAll(AppSession.selectedCategories);
        } else if (AppSession.currentCatgeoryId != null) {
            categories.addAll(AppSession.currentCatgeoryId);
        }
        for (String id : categories) {
            param.put("category_id[" + categories.indexOf(id) + "]", id);
        }
        ArrayList<String> brands = new ArrayList<>();
        if (AppSession.selectedBrands != null) {
            brands.addAll(AppSession.selectedBrands);
        }
        for (String id : brands) {
            param.put("brand_id[" + brands.indexOf(id) + "]", id);
        }
        // minPrice and maxPrice are stored in fields here because the load-more call reuses them
        // without recomputing them from AppSession.
        param.put("min_price", minPrice);
        param.put("max_price", maxPrice);
        // Each attribute group gets its own index i, in keySet order, and that group's attribute
        // ids are indexed inside it. For {"3": ["10","11"]} this gives
        // product_attribute[0][group_id]=3, product_attribute[0][attribute_id][0]=10 and
        // product_attribute[0][attribute_id][1]=11.
        int i = 0;
        for (String key : AppSession.selectedAttributes.keySet()) {
            param.put("product_attribute[" + i + "][group_id]", key);
            for (String id : AppSession.selectedAttributes.get(key)) {
                param.put("product_attribute[" + i + "][attribute_id][" + AppSession.selectedAttributes.get(key).indexOf(id) + "]", id);
            }
            i++;
        }
        pageNumber = 1;
        APIClient.getResponse(APIClient.getClient().getAllProductParam(AppSession.type, String.valueOf(pageNumber), userId, AppSession.locale, searchTerm, selectedSort, param), curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) {
                // Stops the pull-to-refresh spinner on any response, including a null one, so a
                // swipe never leaves it spinning.
                swipeRefresh.setRefreshing(false);
                if (response != null) {
                    try {
                        JSONArray resultsArray = new JSONArray(response.toString());
                        Type listType = new TypeToken<ArrayList<Products>>() {
                        }.getType();
                        ArrayList<Products> products = new Gson().fromJson(resultsArray.toString(), listType);
                        if (products != null) {
                            // Replaced only when parsing yields a list. An unparsable array is
                            // logged and the old products stay on screen.
                            allProductsList.clear();
                            allProductsList.addAll(products);
                        }
                        productsAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the next page with the same filters as the last full reload and appends the results
     * instead of replacing the list. It builds the same query as callProductWebservice, but takes
     * the prices from the fields and not from AppSession.
     */
    private void callLoadMoreProductWebservice() {
        // Raised before the request is sent, so a failed request still moves the next scroll on to
        // the following page.
        pageNumber++;
        HashMap<String, String> param = new HashMap<>();
        ArrayList<String> categories = new ArrayList<>();
        if (AppSession.selectedCategories != null && !AppSession.selectedCategories.isEmpty()) {
            categories.addAll(AppSession.selectedCategories);
        } else if (AppSession.currentCatgeoryId != null) {
            categories.addAll(AppSession.currentCatgeoryId);
        }

        for (String id : categories) {
            param.put("category_id[" + categories.indexOf(id) + "]", id);
        }
        ArrayList<String> brands = new ArrayList<>();
        if (AppSession.selectedBrands != null) {
            brands.addAll(AppSession.selectedBrands);
        }
        for (String id : brands) {
            param.put("brand_id[" + brands.indexOf(id) + "]", id);
        }
        param.put("min_price", minPrice);
        param.put("max_price", maxPrice);
        int i = 0;
        for (String key : AppSession.selectedAttributes.keySet()) {
            param.put("product_attribute[" + i + "][group_id]", key);
            for (String id : AppSession.selectedAttributes.get(key)) {
                param.put("product_attribute[" + i + "][attribute_id][" + AppSession.selectedAttributes.get(key).indexOf(id) + "]", id);
            }
            i++;
        }
        APIClient.getResponse(APIClient.getClient().getAllProductParam(AppSession.type, String.valueOf(pageNumber), userId, AppSession.locale, searchTerm, selectedSort, param), curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) {
                isLoadMore = false;
                swipeRefresh.setRefreshing(false);
                if (response != null) {
                    try {
                        JSONArray resultsArray = new JSONArray(response.toString());
                        Type listType = new TypeToken<ArrayList<Products>>() {
                        }.getType();
                        ArrayList<Products> products = new Gson().fromJson(resultsArray.toString(), listType);
                        if (products != null) {
                            allProductsList.addAll(products);
                        }
                        productsAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens a full-screen sort chooser. Picking an option stores its number in selectedSort,
     * reloads through getIntentData and closes the dialog, while tapping the backdrop or the cross
     * just closes it.
     */
    private void dialogSort() {

        AlertDialog.Builder builder = new AlertDialog.Builder(curr_context);

        final View dialogView = curr_activity.getLayoutInflater().inflate(R.layout.dialog_sort, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        dialog = builder.show();
        builder.setView(dialogView);

        radio1 = dialogView.findViewById(R.id.radio1);
        radio2 = dialogView.findViewById(R.id.radio2);
        radio3 = dialogView.findViewById(R.id.radio3);
        rlMain = dialogView.findViewById(R.id.rlMain);
        radio_group = dialogView.findViewById(R.id.radio_group);
        iv_cross = dialogView.findViewById(R.id.iv_cross);

        // The current order is checked before the change listener is attached, so opening the
        // dialog never triggers a reload.
        if (selectedSort == 1) {
            radio1.setChecked(true);
            radio2.setChecked(false);
            radio3.setChecked(false);

        } else if (selectedSort == 2) {
            radio2.setChecked(true);
            radio1.setChecked(false);
            radio3.setChecked(false);

        } else {
            radio3.setChecked(true);
            radio1.setChecked(false);
            radio2.setChecked(false);
        }

        rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

                RadioButton checkedRadioButton = dialogView.findViewById(checkId);
                String orderName = checkedRadioButton.getText().toString();
                // The choice is matched by the button's text against the string resources, so the
                // layout labels must use those same strings. A button whose text matches none of
                // them changes nothing.
                if (orderName.equalsIgnoreCase(getString(R.string.latest_to_oldest))) {
                    selectedSort = 1;
                    getIntentData();
                    dialog.dismiss();
                } else if (orderName.equalsIgnoreCase(getString(R.string.price_low_to_high))) {
                    selectedSort = 2;
                    getIntentData();
                    dialog.dismiss();
                } else if (orderName.equalsIgnoreCase(getString(R.string.price_high_to_low))) {
                    selectedSort = 3;

                    getIntentData();
                    dialog.dismiss();

                }


            }
        });
        // The window is sized to fill the screen and given a transparent background, so the
        // layout's rlMain area acts as a tap-to-close backdrop.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * Sets the title. A type of "1" or "2" (new or sale products) overrides the category name, and
     * with neither the title is blank. AppSession.type must not be null, since equalsIgnoreCase is
     * called on it.
     */
    private void setData() {
        tv_selected_pro.setText("");
        if (AppSession.currentCategoryName != null && !AppSession.currentCategoryName.isEmpty()) {
            tv_selected_pro.setText(AppSession.currentCategoryName);
        }
        if (AppSession.type.equalsIgnoreCase("1")) {
            tv_selected_pro.setText(getString(R.string.new_product));
        }
        if (AppSession.type.equalsIgnoreCase("2")) {
            tv_selected_pro.setText(getString(R.string.sale_products));
        }

    }

    /**
     * Must run after getIds, because it attaches the layout manager, the adapter and the listeners
     * to the views found there. The scroll listener ignores its own page argument and relies on
     * the pageNumber field.
     */
    private void getActionDone() {
        gridLayoutManager = new GridLayoutManager(curr_context, 2);
        gridLayoutManager.onSaveInstanceState();
        rv_searched_products.setLayoutManager(gridLayoutManager);
        productsAdapter = new ProductsAdapter(curr_context, allProductsList, curr_activity, userId, null);
        rv_searched_products.setAdapter(productsAdapter);
        rv_searched_products.setOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                callLoadMoreProductWebservice();
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callProductWebservice();
            }
        });
        iv_filter.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_sort.setOnClickListener(this);

    }

    private void getIds() {
        iv_back = findViewById(R.id.iv_back);
        iv_sort = findViewById(R.id.iv_sort);
        iv_filter = findViewById(R.id.iv_filter);
        tv_selected_pro = findViewById(R.id.tv_selected_pro);
        rv_searched_products = findViewById(R.id.rv_searched_products);
        swipeRefresh = findViewById(R.id.swipeRefresh);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used to start FilterActivity. On RESULT_OK the new filters are
        // already in AppSession, so a page-1 reload is enough to apply them.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            callProductWebservice();
            tv_selected_pro.setText(getString(R.string.filter_products));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                curr_activity.onBackPressed();
                break;
            case R.id.iv_sort:
                dialogSort();
                break;


            case R.id.iv_filter:
                // The current search term is passed on so the filter screen keeps working within
                // the same search.
                Intent intent = new Intent(curr_context, FilterActivity.class);
                intent.putExtra("searchTerm", searchTerm);
                startActivityForResult(intent, 1);
                break;
        }

    }


    /**
     * Resets the shared filter state and type when the screen is destroyed, so the next listing
     * starts without filters. The price bounds go back to "0", which means no bound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // selectedAttributes is cleared without a null check, so it must always be set, as the
        // request builders also assume.
        AppSession.selectedAttributes.clear();
        if (AppSession.selectedBrands != null) {
            AppSession.selectedBrands.clear();
        }
        if (AppSession.selectedCategories != null) {
            AppSession.selectedCategories.clear();
        }
        if (AppSession.selectedBrands != null) {
            AppSession.selectedBrands.clear();
        }
        AppSession.selctedMaxPrice = "0";
        AppSession.selctedMinPrice = "0";
        // Setting type to "" keeps setData's equalsIgnoreCase calls from seeing a stale new or
        // sale type on the next listing.
        AppSession.type = "";
    }
}
