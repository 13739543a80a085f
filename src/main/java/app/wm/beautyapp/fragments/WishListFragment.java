/*
 * Shows the stored user's wishlist as a two-column grid. The user id is read from preferences
 * once, when the view is created. With an id the wishlist is fetched at creation and again on
 * every resume, and without one only the no-data message is shown. The adapter gets the user id,
 * this fragment and productsArrayList, which the callback refills in place.
 */
package app.wm.beautyapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.adapter.ProductsAdapter;
import app.wm.beautyapp.modal.Products;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class WishListFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Activity curr_activity;
    private Context curr_context;
    private RecyclerView rv_searched_products;
    private ProductsAdapter productsAdapter;
    private ArrayList<Products> productsArrayList=new ArrayList<>();
    private ImageView iv_menu;
    private TextView tv_wishlist,tvNoDataFound;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Stays "" when no user is stored, and that empty value is what selects the no-data message
     * over a request.
     */
    private String userId="";
    private Fragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_wishlist, container, false);

        curr_activity = getActivity();
        curr_context = getContext();
        // Kept so the adapter can be handed this fragment.
        fragment=this;

        getIds();
        User user=AppPreferences.getInstance(curr_context).getUserDetails();
        if (user!=null)
        {
            userId=user.getId();
        }
        // Must follow the user lookup, because the adapter is built with the value userId holds at
        // this moment.
        getActionDone();
        // onResume also runs after the view is created, so the first display sends this request
        // and then one more.
        if (!userId.equals("")) {
            callWishListService();
        }
        else {
            tvNoDataFound.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user id is not read again here, so a sign-in after creation only takes effect once
        // the view is recreated.
        if (!userId.equals("")) {
            callWishListService();
        }
        else {
            tvNoDataFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the wishlist products of the current user.
     **/

    private void callWishListService() {
        // Skips the request while the fragment is not attached, when getActivity would be null.
        if (isAdded()) {
            APIClient.getResponse(APIClient.getClient().getFromWishList(AppSession.locale,
                    userId), curr_activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String message, Object data) {
                    if (data != null) {


                        try {
                            JSONArray response = new JSONArray(data.toString());
                            Type type = new TypeToken<ArrayList<Products>>() {
                            }.getType();
                            ArrayList<Products> arrayList = new Gson().fromJson(response.toString(), type);
                            // An empty result clears the list and shows the message, so items gone
                            // from the server vanish on the next refresh.
                            if (arrayList != null && !arrayList.isEmpty()) {
                                productsArrayList.clear();
                                productsArrayList.addAll(arrayList);
                                tvNoDataFound.setVisibility(View.GONE);
                            } else {
                                productsArrayList.clear();
                                tvNoDataFound.setVisibility(View.VISIBLE);
                            }
                            // Called on both branches, so the grid always reflects the list after
                            // a parsed response.
                            productsAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
        }
    }

    /**
     * here we set the grid and the adapter.
     **/
    private void getActionDone() {

        // Two columns, so items fill the grid left to right, two per row.
        rv_searched_products.setLayoutManager(new GridLayoutManager(curr_context, 2));

        productsAdapter = new ProductsAdapter(curr_context, productsArrayList,curr_activity,userId,fragment);
        rv_searched_products.setAdapter(productsAdapter);
    }

    private void callLoadMoreWishListProductWebservice() {
        swipeRefresh.setRefreshing(false);
    }


    /**
     * here we init all views.
     **/
    private void getIds() {
        iv_menu = rootView.findViewById(R.id.iv_menu);
        rv_searched_products = rootView.findViewById(R.id.rv_searched_products);
        tv_wishlist = rootView.findViewById(R.id.tv_wishlist);
        tvNoDataFound = rootView.findViewById(R.id.tvNoDataFound);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
