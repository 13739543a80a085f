/*
 * Builds the home screen: a banner pager with dot indicators, a horizontal category strip and a
 * two-column product grid. onCreateView binds the views, reads the stored user's id, attaches the
 * product adapter and calls the home service. That response fills the slider and category lists,
 * then sets up the pager, the category strip and the click handlers. onResume and the two tab
 * buttons fetch products for the current type into the list the grid adapter holds. AppSession
 * statics are shared with other screens and are reset here before product fetches and before the
 * full product list opens.
 */
package app.wm.beautyapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.AllProductActivity;
import app.wm.beautyapp.adapter.CategoriesAdapter;
import app.wm.beautyapp.adapter.HomePagerAdapter;
import app.wm.beautyapp.adapter.ProductsAdapter;
import app.wm.beautyapp.modal.Category;
import app.wm.beautyapp.modal.Products;
import app.wm.beautyapp.modal.Slider;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context curr_context;
    private Activity curr_activity;
    private RecyclerView rv_categories;
    private RecyclerView rv_products;
    private CategoriesAdapter categories_adapter;
    private ProductsAdapter products_adapter;
    private TextView tv_btn_products, tv_btn_selling, tv_view_all;
    private ViewPager view_pager_banner;
    private LinearLayout ll_scroll;
    /**
     * One indicator image per slider page, rebuilt by setUiPageViewController; the page listener
     * loops over dotsCount to recolour them.
     */
    private ImageView[] dots;
    private int dotsCount;
    private HomePagerAdapter sliderPagerAdapter;
    /**
     * The grid adapter is given this exact list, so fetches clear and refill it rather than assign
     * a new one.
     */
    private ArrayList<Products> productsArrayList = new ArrayList<Products>();
    private ArrayList<Slider> sliderArrayList = new ArrayList<Slider>();
    private ArrayList<Category> categoryArrayList = new ArrayList<Category>();
    /**
     * Stays empty when no user is stored; it is sent with both the product and the home requests.
     */
    private String userId = "";
    /**
     * Product type sent with each product request: "1" for the products tab, "2" for the selling
     * tab; it is also copied to AppSession.type before the full list opens.
     */
    private String type = "1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        curr_context = getContext();
        curr_activity = getActivity();

        // Views must be bound before the grid setup below uses rv_products.
        getIds();

        User userDetails = AppPreferences.getInstance(curr_context).getUserDetails();
        if (userDetails != null) {
            userId = userDetails.getId();
        }
        rv_products.setLayoutManager(new GridLayoutManager(curr_context, 2));
        products_adapter = new ProductsAdapter(curr_context, productsArrayList, curr_activity, userId, this);
        rv_products.setAdapter(products_adapter);
        // The home request starts here, once per created view, while products are fetched from
        // onResume.
        callHomeService();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreateView, so the grid is
        // refetched whenever the screen returns.
        callProductService();

    }

    private void callProductService() {
        // Passed as the isReload argument; it is true only while no products are held, as on the
        // first fetch after the fragment is created.
        boolean isReload = productsArrayList == null || productsArrayList.isEmpty();
        // Resets the shared category selection to a new empty list before each product fetch.
        AppSession.currentCatgeoryId = new ArrayList<>();
        APIClient.getResponse(APIClient.getClient().getAllProductParam(type, "1", userId, AppSession.locale, "", 1, new HashMap<String, String>()), curr_activity, null, isReload, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object responseObject) {
                if (responseObject != null) {
                    try {
                        // The body must be a JSON array; a parse failure is only logged, and the
                        // list and grid stay as they were.
                        JSONArray jsonArray = new JSONArray(responseObject.toString());
                        Type listType = new TypeToken<ArrayList<Products>>() {
                        }.getType();
                        ArrayList<Products> products = new Gson().fromJson(jsonArray.toString(), listType);
                        if (products != null) {
                            productsArrayList.clear();
                        }
                        // Filled in place, so the adapter, which holds this same list, shows the
                        // new items once notifyDataSetChanged runs.
                        productsArrayList.addAll(products);

                        // Each successful parse stores the latest list in preferences.
                        AppPreferences.getInstance(curr_context).saveProduct(productsArrayList);
                        products_adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Rebinds the category strip from the list saved in preferences and attaches the pager and
     * button listeners; callHomeService runs it after parsing each home response.
     */
    private void getActionDone() {

        rv_categories.setLayoutManager(new LinearLayoutManager(curr_context, LinearLayoutManager.HORIZONTAL, false));
        // Falls back to an empty list when preferences hold no categories; otherwise the saved
        // list becomes both the field and the adapter's data.
        categoryArrayList = new ArrayList<>();
        if (AppPreferences.getInstance(curr_context).getCategory() != null) {
            categoryArrayList = AppPreferences.getInstance(curr_context).getCategory();
        }
        categories_adapter = new CategoriesAdapter(curr_context, categoryArrayList);
        rv_categories.setAdapter(categories_adapter);
        tv_view_all.setOnClickListener(this);
        view_pager_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Highlights the dot whose index equals the page at the left edge of the scroll.
                // Example: with 3 dots, while scrolling from page 1 to page 2, dot 1 stays
                // selected until position becomes 2.
                for (int j = 0; j < dotsCount; j++) {
                    if (j == position) {
                        dots[j].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));
                    } else {
                        dots[j].setImageDrawable(getResources().getDrawable(R.drawable.default_dot));
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tv_btn_products.setOnClickListener(this);
        tv_btn_selling.setOnClickListener(this);
    }

    /**
     * Rebuilds one dot per adapter page inside ll_scroll, and removes the old dots first so
     * repeated home responses don't add to them. Example: 4 sliders give 4 dots with dots[0]
     * selected. sliderPagerAdapter must exist before this runs.
     */
    private void setUiPageViewController() {
        ll_scroll = rootView.findViewById(R.id.ll_scroll);
        ll_scroll.removeAllViews();
        dotsCount = sliderPagerAdapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(curr_context);
            dots[i].setPadding(6, 6, 6, 6);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.default_dot));

            ll_scroll.addView(dots[i]);
        }
        // Covers the zero-slider case, where there is no first dot to select.
        if (dots.length > 0)
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));
    }


    /**
     * Looks up every view the fragment uses; rootView must already be inflated.
     */
    private void getIds() {
        rv_categories = rootView.findViewById(R.id.rv_categories);
        rv_products = rootView.findViewById(R.id.rv_products);
        tv_btn_products = rootView.findViewById(R.id.tv_btn_products);
        tv_btn_selling = rootView.findViewById(R.id.tv_btn_selling);
        view_pager_banner = rootView.findViewById(R.id.view_pager_banner);
        tv_view_all = rootView.findViewById(R.id.tv_view_all);
        ll_scroll = rootView.findViewById(R.id.ll_scroll);

    }

    /**
     * Fetches the home payload, a JSON object whose "slider" and "category" arrays are each
     * optional and handled independently.
     */
    private void callHomeService() {
        // True only while no sliders are held yet; it is passed as the isReload argument.
        boolean isReload = sliderArrayList == null || sliderArrayList.isEmpty();
        APIClient.getResponse(APIClient.getClient().homeProductPram(AppSession.locale, userId), curr_activity, null, isReload, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object responseObject) throws JSONException {
                if (responseObject != null) {
                    // A body that is not a JSON object throws JSONException out of onResponse,
                    // which this callback declares.
                    JSONObject jsonObject = new JSONObject(responseObject.toString());

                    JSONArray jsonArray = jsonObject.optJSONArray("slider");
                    if (jsonArray != null) {
                        Type type = new TypeToken<ArrayList<Slider>>() {
                        }.getType();
                        ArrayList<Slider> sliders = new Gson().fromJson(jsonArray.toString(), type);
                        if (sliders != null) {
                            sliderArrayList.clear();
                        }
                        sliderArrayList.addAll(sliders);
                        // A new pager adapter is built for every response, and the dots are then
                        // rebuilt from its page count.
                        sliderPagerAdapter = new HomePagerAdapter(curr_context, sliderArrayList);
                        view_pager_banner.setAdapter(sliderPagerAdapter);
                        setUiPageViewController();
                        sliderPagerAdapter.notifyDataSetChanged();
                        getActionDone();
                    }


                    JSONArray categoryJsonArray = jsonObject.optJSONArray("category");
                    if (categoryJsonArray != null) {
                        Type type = new TypeToken<ArrayList<Category>>() {
                        }.getType();
                        ArrayList<Category> categories = new Gson().fromJson(categoryJsonArray.toString(), type);
                        if (categories != null) {
                            categoryArrayList.clear();
                            categoryArrayList.addAll(categories);
                        }
                        // Saving before getActionDone runs lets it rebuild the category strip from
                        // this latest list.
                        AppPreferences.getInstance(curr_context).saveCategory(categoryArrayList);
                        // categories_adapter is null until getActionDone has run at least once,
                        // which happens only after a slider array arrives earlier in this same
                        // response; without one, getActionDone below binds the saved list.
                        if (categories_adapter != null)
                            categories_adapter.notifyDataSetChanged();
                    }
                    // Runs whenever the body is non-null, whether or not either array was present,
                    // so listeners are attached after any such response.
                    getActionDone();
                }
            }
        });
    }


    /**
     * Handles three buttons: view-all resets shared filter state and opens AllProductActivity, and
     * the two tabs switch type, swap the pink and grey backgrounds, and refetch products.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_view_all:
                Intent intent = new Intent(curr_context, AllProductActivity.class);
                // Carries the current type into AppSession and clears the price and category
                // filters before the activity starts; the selected prices go back to "0".
                AppSession.type = type;
                AppSession.maxPrice = "";
                AppSession.minPrice = "";
                AppSession.currentCatgeoryId.clear();
                AppSession.currentCategoryName = "";
                AppSession.currentCategoryName="";
                AppSession.selctedMaxPrice="0";
                AppSession.selctedMinPrice="0";
                startActivity(intent);
                break;
            case R.id.tv_btn_products:
                // Type is set before the call so the request uses the newly chosen tab.
                type = "1";
                tv_btn_products.setBackgroundResource(R.drawable.btn_pink_signin);
                tv_btn_selling.setBackgroundResource(R.drawable.btn_grey_products);
                callProductService();
                break;
            case R.id.tv_btn_selling:
                type = "2";
                tv_btn_products.setBackgroundResource(R.drawable.btn_grey_products);
                tv_btn_selling.setBackgroundResource(R.drawable.btn_pink_signin);
                callProductService();
                break;
        }
    }
}
