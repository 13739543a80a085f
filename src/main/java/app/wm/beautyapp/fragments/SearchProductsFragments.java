/*
 * Shows a product search screen. On creation it binds the views, gives the adapter a fresh
 * category list and fetches categories with an empty category id, then brings up the soft
 * keyboard. The adapter and the network callback share categoryArrayList, so the callback refills
 * that same list rather than assigning a new one. A tap on the search text opens
 * AllProductActivity with the typed term, or shows a toast when the field is empty. The two static
 * helpers hide or toggle the keyboard for a context that must be an Activity.
 */
package app.wm.beautyapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.AllProductActivity;
import app.wm.beautyapp.adapter.SearchProductsAdapter;
import app.wm.beautyapp.modal.Category;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppSession;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchProductsFragments extends Fragment implements View.OnClickListener {

    private View rootView;
    private Activity curr_activity;
    private Context curr_context;
    private EditText et_search;
    private TextView tvSeach;
    private LinearLayout ll_search_products,llCatg;
    private RecyclerView rv_products;
    private SearchProductsAdapter searchProductsAdapter;
    /**
     * getActionDone replaces this list before building the adapter, and that new instance is the
     * one the adapter and the callback share.
     */
    private ArrayList<Category> categoryArrayList=new ArrayList<>();
    /**
     * Set from the text field on each search tap and read only in onClick.
     */
    String searchTerm="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_search_prodcts, container, false);

        curr_activity = getActivity();
        curr_context = getContext();
        // getIds must run first because getActionDone uses rv_products and tvSeach, and
        // getActionDone must build the adapter before the request, since the response calls
        // notifyDataSetChanged on it.
        getIds();
        getActionDone();

        callSearchByCatgeory();
        // The field already has focus and the keyboard was shown in getIds, so this toggle relies
        // on HIDE_IMPLICIT_ONLY to leave that keyboard open.
        showKeyboard(curr_context);


        return rootView;
    }

    /**
     * here we set all click actions.
     **/
    private void getActionDone() {
        rv_products.setLayoutManager(new LinearLayoutManager(curr_context));

        // Building the adapter on this fresh list ties its rows to the list that the response
        // callback later clears and refills.
        categoryArrayList=new ArrayList<>();
        searchProductsAdapter = new SearchProductsAdapter(curr_context,categoryArrayList,curr_activity);
        rv_products.setAdapter(searchProductsAdapter);

        tvSeach.setOnClickListener(this);
    }


    /**
     * here we init all views.
     **/
    private void getIds() {
        et_search = rootView.findViewById(R.id.et_search);
        // Focus is requested before showSoftInput so the input method has a focused view to attach
        // to.
        et_search.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);

        ll_search_products = rootView.findViewById(R.id.ll_search_products);
        llCatg = rootView.findViewById(R.id.llCatg);
        rv_products = rootView.findViewById(R.id.rv_products);
        tvSeach = rootView.findViewById(R.id.tvSeach);
    }

    /**
     * @see #callSearchByCatgeory()  global search product.
     **/

    private void callSearchByCatgeory() {

        // The request passes an empty category id, and the response is handled on the activity
        // passed here as curr_activity.
        APIClient.getResponse(APIClient.getClient().searchProductByCategory(AppSession.locale,""),
                curr_activity, null, true, new RetrofitResponse() {
                    @Override
                    public void onResponse(String message, Object obj) throws JSONException {
                        if (obj != null) {
                            try {
                                JSONArray jsonArray = new JSONArray(obj.toString());
                                java.lang.reflect.Type type = new TypeToken<ArrayList<Category>>() {
                                }.getType();
                                ArrayList<Category> arrayList = new Gson().fromJson(jsonArray.toString(), type);
                                // A null or empty result leaves the previous list untouched and
                                // hides llCatg, and nothing in this class makes it visible again.
                                if (arrayList != null && !arrayList.isEmpty()) {
                                    categoryArrayList.clear();
                                    categoryArrayList.addAll(arrayList);

                                }else
                                {
                                    llCatg.setVisibility(View.GONE);
                                }
                                // Runs on both branches, so the adapter redraws whether or not the
                                // list changed.
                                searchProductsAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * The context is cast to Activity, so a non-Activity context throws a ClassCastException that
     * the catch below prints. The window is set to keep the keyboard hidden, and the keyboard is
     * only dismissed when there is a focused view with a window token.
     */
    public static void hideKeyboard(Context activity) {
        try{
            ((Activity)activity).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            if (((Activity)activity).getCurrentFocus() != null &&
                    ((Activity)activity).getCurrentFocus().getWindowToken() != null) {
                ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(((Activity)activity).getCurrentFocus().getWindowToken(), 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Toggling shows the keyboard when it is hidden. When it is already showing, the hide half
     * carries HIDE_IMPLICIT_ONLY, so a keyboard that getIds showed forced stays open.
     */
    public static void showKeyboard(Context activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tvSeach:

                searchTerm=et_search.getText().toString();
                // getText().toString() never returns null here, so the test only rejects an empty
                // field; a term of spaces such as "  " is not empty and is sent on.
                if (searchTerm != null && !searchTerm.equalsIgnoreCase("")) {
                    Intent productActivity = new Intent(curr_context, AllProductActivity.class);
                    // The term travels to the product list under the extra key "searchTerm".
                    productActivity.putExtra("searchTerm", searchTerm);
                    startActivity(productActivity);
                }
                else
                {
                    Toast.makeText(curr_activity,getString(R.string.enter_product_name),Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
}
