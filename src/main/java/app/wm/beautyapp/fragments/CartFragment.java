/*
 * Shows the stored user's cart lines with subtotal, tax and payable amount. onResume reads the
 * user and cart id and fetches the cart. A non-empty response fills the adapter's list, toggles
 * the views, requests tax and computes totals. The tax callback stores the tax on the user record
 * in AppPreferences and recomputes, so totals can be drawn with the previously stored tax and then
 * with the fetched one. The continue button opens CartTwoActivity with the cart list, and continue
 * shopping opens HomeActivity.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.CartTwoActivity;
import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.adapter.Carts_ProductAdapter;
import app.wm.beautyapp.modal.CartProduct;
import app.wm.beautyapp.modal.Tax;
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
import org.json.JSONObject;

public class CartFragment extends Fragment implements View.OnClickListener {

    private Activity curr_activity;
    private Context curr_context;
    private View rootView;
    private TextView tvItems, tvPrice, tvTax, tvPayablePrice, tv_btn_continue, tvAmntToBePaid,
            tv_del_charges, tv_cart_quantity, tvTaxType, tvContinueShopping;
    private RecyclerView rv_carts;
    public RelativeLayout rlCartItems;

    /**
     * Replaced once in getActionDone before the adapter is built. After that it is only cleared
     * and refilled, since Carts_ProductAdapter holds this object.
     */
    private ArrayList<CartProduct> cartProducts = new ArrayList<>();
    private Carts_ProductAdapter carts_productAdapter;
    /**
     * Starts as an empty string and is then taken from the stored user's cart sid on each resume.
     */
    private String cartId = "";
    public RelativeLayout rlData;
    User user;
    /**
     * Kept between calculatePrice calls. When no tax is stored, the previous value, or 0 at first,
     * is added again.
     */
    double taxValue;
    private Tax tax;
    public LinearLayout llNoItemsInCart;

    public CartFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        curr_activity = getActivity();
        curr_context = getContext();
        getIds();
        // getIds must come first, because getActionDone uses the RecyclerView and buttons it
        // finds.
        getActionDone();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without stored user details the empty-cart view is shown. cartId then keeps its previous
        // value, and getCartListService does nothing because user is set back to null.
        if (AppPreferences.getInstance(curr_context).getUserDetails() != null) {
            user = AppPreferences.getInstance(curr_context).getUserDetails();
            cartId = user.getCart_sid();
        } else {
            user = null;
            llNoItemsInCart.setVisibility(View.VISIBLE);
            rlData.setVisibility(View.GONE);
        }
        // A stored user with no cart sid gives null here, and the fetch is skipped.
        if (cartId != null) {
            getCartListService();
        }
    }

    private void getActionDone() {
        rv_carts.setLayoutManager(new LinearLayoutManager(curr_context));
        cartProducts = new ArrayList<>();
        carts_productAdapter = new Carts_ProductAdapter(curr_context, curr_activity, cartProducts, this);
        rv_carts.setAdapter(carts_productAdapter);

        tv_btn_continue.setOnClickListener(this);
        tvContinueShopping.setOnClickListener(this);
    }

    private ArrayList<CartProduct> allCartProducts = new ArrayList<CartProduct>();

    private void getCartListService() {
        if (user != null) {
            // Requests the cart lines for the locale, the user's id and cartId, and expects a JSON
            // array of CartProduct.
            APIClient.getResponse(APIClient.getClient().getCartProductsPram(AppSession.locale, user.getId(), cartId), curr_activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String message, Object response) {
                    if (response != null) {
                        try {
                            JSONArray obj = new JSONArray(response.toString());
                            Type listType = new TypeToken<ArrayList<CartProduct>>() {
                            }.getType();
                            allCartProducts = new Gson().fromJson(obj.toString(), listType);
                            if (allCartProducts != null && !allCartProducts.isEmpty()) {
                                llNoItemsInCart.setVisibility(View.GONE);
                                rlData.setVisibility(View.VISIBLE);
                                cartProducts.clear();
                                cartProducts.addAll(allCartProducts);
                                carts_productAdapter.notifyDataSetChanged();
                                // calculatePrice below runs with whatever tax is already stored,
                                // and the callGetTax callback runs it again once the fetched tax
                                // is saved.
                                checkProductsInCart(allCartProducts);
                                callGetTax();
                                calculatePrice();
                            } else {
                                llNoItemsInCart.setVisibility(View.VISIBLE);
                                rlData.setVisibility(View.GONE);
                                cartProducts.clear();
                                // With an empty list this recomputes the totals to zero and the
                                // item count to 0.
                                calculatePrice();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            });
        }

    }

    /**
     * The parameter shadows the cartProducts field, so visibility follows the list that is passed
     * in.
     */
    public void checkProductsInCart(ArrayList<CartProduct> cartProducts) {
        if (!cartProducts.isEmpty()) {
            rlCartItems.setVisibility(View.VISIBLE);
            rlData.setVisibility(View.VISIBLE);
        } else {
            llNoItemsInCart.setVisibility(View.VISIBLE);
            rlCartItems.setVisibility(View.GONE);
            rlData.setVisibility(View.GONE);
        }
    }

    double amountToBepaid = 0;
    double totalAmount = 0;

    public void calculatePrice() {
        totalAmount = 0;
        tax = AppPreferences.getInstance(curr_context).getUserDetails().getTax();
        for (int i = 0; i < cartProducts.size(); i++) {
            totalAmount = totalAmount + cartProducts.get(i).getProductSalePrice() * (cartProducts.get(i).getQuantity());
        }
        tvPrice.setText(AppSession.currency + " " + String.valueOf(totalAmount));
        tvItems.setText(getString(R.string.price_cart) + cartProducts.size() + getString(R.string.items_cart));
        tv_cart_quantity.setText(String.valueOf(cartProducts.size()));

        if (tax != null) {
            // attribute_value is a percentage, so the tax is that share of the pre-tax subtotal.
            taxValue = (totalAmount * tax.getAttribute_value()) / 100;
            // The Arabic label is chosen only when the locale is exactly "ar".
            if ("ar".equals(AppSession.locale))
                tvTaxType.setText(tax.getAr_attribute_label() + "( " + tax.getAttribute_value() + " % )");
            else
                tvTaxType.setText(tax.getAttribute_label() + "( " + tax.getAttribute_value() + " % )");
        }

        tvTax.setText(AppSession.currency + " " + String.valueOf(taxValue));
        // The same sum is stored in amountToBepaid and shown in both payable views.
        amountToBepaid = totalAmount + taxValue;
        tvPayablePrice.setText(AppSession.currency + " " + String.valueOf(totalAmount + taxValue));
        tvAmntToBePaid.setText(AppSession.currency + " " + String.valueOf(totalAmount + taxValue));
    }

    private void getIds() {

        rv_carts = rootView.findViewById(R.id.rv_carts);
        tvItems = rootView.findViewById(R.id.tvItems);
        tv_cart_quantity = rootView.findViewById(R.id.tv_cart_quantity);
        tvPrice = rootView.findViewById(R.id.tvPrice);
        tv_del_charges = rootView.findViewById(R.id.tv_del_charges);

        tvTax = rootView.findViewById(R.id.tvTax);
        tvTaxType = rootView.findViewById(R.id.tvTaxType);
        tvPayablePrice = rootView.findViewById(R.id.tvPayablePrice);
        tvAmntToBePaid = rootView.findViewById(R.id.tvAmntToBePaid);

        tv_btn_continue = rootView.findViewById(R.id.tv_btn_continue);

        tv_cart_quantity = rootView.findViewById(R.id.tv_cart_quantity);
        tvContinueShopping = rootView.findViewById(R.id.tvContinueShopping);

        rlCartItems = rootView.findViewById(R.id.rlCartItems);

        llNoItemsInCart = rootView.findViewById(R.id.llNoItemsInCart);
        rlData = rootView.findViewById(R.id.rlData);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_btn_continue) {
            Intent cartTwoIntent = new Intent(curr_context, CartTwoActivity.class);
            // The ArrayList is passed as a Serializable extra under "cartData".
            cartTwoIntent.putExtra("cartData", cartProducts);
            curr_activity.startActivity(cartTwoIntent);
        } else if (id == (R.id.tvContinueShopping)) {
            Intent homeIntent = new Intent(curr_context, HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(homeIntent);
        }
    }

    /**
     * Reads attribute_label, ar_attribute_label and attribute_value from a JSON object. A missing
     * field throws JSONException out of onResponse. The tax is saved on the user record, then the
     * totals are recomputed.
     */
    private void callGetTax() {
        APIClient.getResponse(APIClient.getClient().getTax(AppSession.locale), curr_activity, this, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) throws JSONException {
                if (response != null) {
                    JSONObject obj = new JSONObject(response.toString());
                    Tax taxObj = new Tax();
                    taxObj.setAttribute_label(obj.getString("attribute_label"));
                    taxObj.setAr_attribute_label(obj.getString("ar_attribute_label"));
                    taxObj.setAttribute_value(obj.getDouble("attribute_value"));
                    // Reloads the stored user and does not use the user field, so the record saved
                    // back is the current stored one.
                    User userData = AppPreferences.getInstance(curr_context).getUserDetails();
                    userData.setTax(taxObj);
                    AppPreferences.getInstance(curr_context).saveUserDetails(userData);
                    calculatePrice();
                }
            }
        });
    }

}
