/*
 * Shows the checkout cart only after a tax request answers. onCreate starts getTaxService, whose
 * callback saves the returned Tax into the stored User. It then either fetches the cart lines from
 * the server or takes them from the "cartData" extra, depending on the "runservice" extra. Either
 * path ends in showCart, which toggles the empty-cart and data views and puts a fresh
 * CartTwoFragment, with the lines as its argument, into R.id.container. Later screens are pushed
 * with changeFragment, and calculatePrice forwards to the fragment made by showCart.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.wm.beautyapp.R;
import app.wm.beautyapp.fragments.CartTwoFragment;
import app.wm.beautyapp.modal.CartProduct;
import app.wm.beautyapp.modal.Tax;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Checkout screen: hosts CartTwoFragment (items, coupon, address, totals) and then
 * CartPaymentFragment.
 */
public class CartTwoActivity extends LocalizeActivity {

    private Activity curr_activity;
    public LinearLayout llNoItemsInCart;
    public RelativeLayout rlData;
    /**
     * Set only in showCart, so calculatePrice works only after the cart has been shown; each
     * showCart call replaces it with a new instance.
     */
    private CartTwoFragment cartTwoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_two);
        curr_activity = this;
        llNoItemsInCart = findViewById(R.id.llNoItemsInCart);
        rlData = findViewById(R.id.rlData);
        getTaxService();
    }

    /** Stores the tax into the user before the lines are shown, as the cart tab does: CartTwoFragment reads it only from there. */
    private void getTaxService() {
        APIClient.getResponse(APIClient.getClient().getTax(AppSession.locale), curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) {
                // A null response leaves the stored tax as it was; the cart step below still runs
                // because it sits outside this check.
                if (response != null) {
                    User user = AppPreferences.getInstance(curr_activity).getUserDetails();
                    user.setTax(new Gson().fromJson(response.toString(), Tax.class));
                    AppPreferences.getInstance(curr_activity).saveUserDetails(user);
                }
                // With "runservice" true the lines come from the server; otherwise the caller must
                // have put an ArrayList<CartProduct> under "cartData".
                if (getIntent().getBooleanExtra("runservice", false)) {
                    getCartListService();
                } else {
                    showCart((ArrayList<CartProduct>) getIntent().getSerializableExtra("cartData"));
                }
            }
        });
    }

    private void getCartListService() {
        User user = AppPreferences.getInstance(curr_activity).getUserDetails();
        APIClient.getResponse(APIClient.getClient().getCartProductsPram(AppSession.locale, user.getId(), user.getCart_sid()),
                curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) {
                // A null response shows nothing, so the two views keep the visibility the layout
                // gave them.
                if (response != null) {
                    showCart(new Gson().<ArrayList<CartProduct>>fromJson(response.toString(),
                            new TypeToken<ArrayList<CartProduct>>() {
                            }.getType()));
                }
            }
        });
    }

    private void showCart(ArrayList<CartProduct> cartProducts) {
        checkProductsInCart(cartProducts);
        cartTwoFragment = new CartTwoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cartData", cartProducts);
        cartTwoFragment.setArguments(bundle);
        // No back-stack entry is added here, so this fragment is the base that screens pushed by
        // changeFragment return to.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, cartTwoFragment).commit();
    }

    public void changeFragment(String title, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
        setTitle(title);
    }

    public void checkProductsInCart(ArrayList<CartProduct> cartProducts) {
        // Exactly one of the two views is visible: an empty list shows llNoItemsInCart and hides
        // rlData, and a list with any item does the reverse.
        llNoItemsInCart.setVisibility(cartProducts.isEmpty() ? View.VISIBLE : View.GONE);
        rlData.setVisibility(cartProducts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void calculatePrice() {
        cartTwoFragment.calculatePrice();
    }
}
