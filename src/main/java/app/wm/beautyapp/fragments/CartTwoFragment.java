/*
 * Runs the cart review step. It lists the cart products, applies a coupon, takes a delivery
 * address, and computes the totals before passing everything to CartPaymentFragment. onCreateView
 * reads the cart list from the arguments and calls calculatePrice. calculatePrice sums the sale
 * price times quantity, subtracts the coupon, adds a percentage tax, and stores the pre-coupon
 * subtotal in AppSession.currentTotalAmount for the payment step. A successful coupon request
 * stores the discount and reruns calculatePrice. The address picker returns through
 * onActivityResult with the shipping amount and payment type. Continue packs these fields into a
 * bundle, and CartPaymentFragment reads it back by the same keys.
 */
package app.wm.beautyapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.CartTwoActivity;
import app.wm.beautyapp.activities.SelectAddressActivity;
import app.wm.beautyapp.adapter.Carts_ProductAdapter;
import app.wm.beautyapp.modal.Address;
import app.wm.beautyapp.modal.CartProduct;
import app.wm.beautyapp.modal.Cupon;
import app.wm.beautyapp.modal.Tax;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CartTwoFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private RecyclerView rv_carts;
    private TextView tvBtnContinue, tv_promo_code,tv_cart_quantity;
    private ImageView iv_back;
    private RelativeLayout rl_add_address;
    private Activity curr_activity;
    private Context curr_context;
    private Carts_ProductAdapter carts_productAdapter;
    private ArrayList<CartProduct> cartProductArrayList = new ArrayList<>();
    private LinearLayout llAddress;;
    /**
     * After calculatePrice, holds the subtotal minus the coupon plus tax; shipping is not included
     * here.
     */
    double amountToBepaid = 0d;
    /**
     * After calculatePrice, this holds the subtotal already reduced by the coupon, not the raw
     * sum.
     */
    double totalAmount = 0d;
    private TextView tvItems;
    private TextView tvPrice;
    private TextView tvTaxType;
    private TextView tvTax;
    private TextView tvPayablePrice;
    private TextView tvAmntToBePaid;
    private Tax tax;
    /**
     * Set from the coupon response together with cuponAmount.
     */
    int cuponId;
    private TextView tvChangeOrAddAddress;
    private Address resultAddress;
    private TextView tvAddress;
    private TextView tvUserName;
    private EditText etCuponCode;
    /**
     * A flat discount, subtracted from the subtotal before tax is computed.
     */
    double cuponAmount = 0d;
    private TextView tvBtnApplyCupon;
    Cupon currentCupon;
    /**
     * calculatePrice sets this only when the user has a Tax, so otherwise it keeps its earlier
     * value, which starts at 0.
     */
    double taxValue;
    /**
     * Taken from the text box when apply is tapped, before the coupon request is sent.
     */
    String cuponCode = "";
    double shippingAmount;
    /**
     * Filled from the address picker's result, which defaults it to 1 when the extra is absent.
     */
    int paymentType;
    /**
     * Must run before calculatePrice and getActionDone, which write to or attach listeners on
     * these views.
     */
    private void getIds() {
        rv_carts = rootView.findViewById(R.id.rv_carts);
        tvUserName = rootView.findViewById(R.id.tvUserName);
        tvAddress = rootView.findViewById(R.id.tvAddress);
        tvChangeOrAddAddress = rootView.findViewById(R.id.tvChangeOrAddAddress);

        tvItems = rootView.findViewById(R.id.tvItems);
        tvPrice = rootView.findViewById(R.id.tvPrice);
        tvTaxType = rootView.findViewById(R.id.tvTaxType);
        tvTax = rootView.findViewById(R.id.tvTax);
        tv_promo_code = rootView.findViewById(R.id.tv_promo_code);
        tvPayablePrice = rootView.findViewById(R.id.tvPayablePrice);
        tvAmntToBePaid = rootView.findViewById(R.id.tvAmntToBePaid);
        tvBtnContinue = rootView.findViewById(R.id.tvBtnContinue);
        tv_promo_code = rootView.findViewById(R.id.tv_promo_code);
        tvBtnApplyCupon=rootView.findViewById(R.id.tvBtnApplyCupon);
        iv_back = rootView.findViewById(R.id.iv_back);
        etCuponCode = rootView.findViewById(R.id.etCuponCode);
        tv_cart_quantity=rootView.findViewById(R.id.tv_cart_quantity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cart_two, container, false);
        curr_activity = getActivity();
        curr_context = getContext();
        getIds();
        // getArguments() is used without a check, so this fragment must be created with arguments
        // that carry "cartData".
        cartProductArrayList = (ArrayList<CartProduct>) getArguments().getSerializable("cartData");
        // With a null or empty list, no totals are computed and the price labels keep their layout
        // text.
        if (cartProductArrayList != null && !cartProductArrayList.isEmpty()) {
            calculatePrice();
        }
        getActionDone();
        return rootView;
    }



    /**
     * Sends the locale, the typed code, a fixed "1" and the cart session id. On a response, it
     * stores the coupon id and discount, shows the discount, and reruns calculatePrice so the tax
     * is based on the discounted subtotal.
     */
    private void applyCouponCodeService() {
        if(!etCuponCode.getText().toString().equals("") ) {
            // The cart session id is read from the stored user details on every call.
            String cartSid = AppPreferences.getInstance(curr_context).getUserDetails().getCart_sid();
            APIClient.getResponse(APIClient.getClient().getCuponCodePram(AppSession.locale,etCuponCode.getText().toString(),"1",  cartSid), curr_activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String message, Object responseObject) {
                    if (responseObject != null) {
                        JSONObject response = null;
                        try {
                            // If parsing throws JSONException, it is printed, and the earlier
                            // coupon id and amount stay in place.
                            response = new JSONObject(responseObject.toString());
                            currentCupon = new Gson().fromJson(response.toString(), Cupon.class);
                            if (currentCupon != null) {
                                cuponId = currentCupon.getCouponCodeId();
                                cuponAmount = currentCupon.getDiscountValue();

                                tv_promo_code.setText(String.valueOf(cuponAmount));
                                // Example: subtotal 100, discount 10 and a 5% tax give taxValue
                                // 4.5 and amountToBepaid 94.5.
                                calculatePrice();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

            });
        }else{
            Toast.makeText(curr_activity, getString(R.string.enter_cupon_code), Toast.LENGTH_SHORT).show();
        }

    }
    private void getActionDone() {
        // The adapter gets the same list object that calculatePrice sums, plus this fragment.
        rv_carts.setLayoutManager(new LinearLayoutManager(curr_context));
        carts_productAdapter = new Carts_ProductAdapter(curr_context, curr_activity, cartProductArrayList, this);
        rv_carts.setAdapter(carts_productAdapter);

        iv_back.setOnClickListener(this);
        tvChangeOrAddAddress.setOnClickListener(this);
        tvBtnApplyCupon.setOnClickListener(this);
        tvBtnContinue.setOnClickListener(this);



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call for the address picker in
        // onClick.
        super.onActivityResult(requestCode, resultCode, data);
        // request 1: address picked in SelectAddressActivity
        if (requestCode == 1) {
            // Only a successful result is handled. A cancelled picker leaves the address, shipping
            // and payment type as they were.
            if (resultCode == Activity.RESULT_OK) {
                tvUserName.setVisibility(View.VISIBLE);
                tvAddress.setVisibility(View.VISIBLE);
                tvChangeOrAddAddress.setText(getString(R.string.change_or_add_address));
                resultAddress = (Address) data.getSerializableExtra("result");
                // Shipping falls back to 0 and the payment type to 1 when these extras are
                // missing.
                shippingAmount = data.getDoubleExtra("shippingAmount", 0);
                paymentType = data.getIntExtra("paymentType", 1);
                tvAddress.setText(resultAddress.getFullAddress());
                tvUserName.setText(resultAddress.getFirstName() + " " + resultAddress.getLastName());
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                curr_activity.onBackPressed();
                break;
            case R.id.tvBtnApplyCupon:
                // The code is saved into cuponCode here, since applyCouponCodeService itself reads
                // only the text box.
                if(!etCuponCode.getText().toString().equals("")){
                    cuponCode = etCuponCode.getText().toString();
                    applyCouponCodeService();
                } else{
                    Toast.makeText(curr_activity, getString(R.string.enter_cupon_code), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvChangeOrAddAddress:
                // The picker is opened with "checkActivity" set to "pay", and its result comes
                // back to onActivityResult.
                startActivityForResult(new Intent(curr_activity, SelectAddressActivity.class).putExtra("checkActivity", "pay"), 1);
                break;
            case R.id.tvBtnContinue:
                // Continue needs a chosen address first. With an address but an empty cart, the
                // tap does nothing.
                if(resultAddress == null){
                    Toast.makeText(curr_activity, "Please select the address pls", Toast.LENGTH_SHORT).show();
                } else
                if (cartProductArrayList != null && !cartProductArrayList.isEmpty()) {
                    // Assumes the host is CartTwoActivity; any other host throws ClassCastException.
                    CartTwoActivity cartTwoActivity = (CartTwoActivity) curr_activity;
                    CartPaymentFragment paymentFragment = new CartPaymentFragment();
                    Bundle bundle = new Bundle();
                    // These keys must match the ones CartPaymentFragment.onCreateView reads; for
                    // example, the amount payable goes under "amountToBePaid".
                    bundle.putSerializable("cartData", cartProductArrayList);
                    bundle.putDouble("totalAmount",totalAmount);
                    bundle.putDouble("amountToBePaid",amountToBepaid);
                    bundle.putDouble("cuponAmount",cuponAmount);
                    bundle.putDouble("taxValue",taxValue);
                    bundle.putSerializable("taxList",tax);
                    bundle.putSerializable("address",resultAddress);
                    bundle.putInt("cuponId",cuponId);
                    bundle.putString("cuponCode",cuponCode);
                    bundle.putDouble("shippingAmount", shippingAmount);
                    bundle.putInt("paymentType", paymentType);
                    paymentFragment.setArguments(bundle);
                    // The host activity swaps in the payment step, passing an empty string as the
                    // first argument.
                    cartTwoActivity.changeFragment("", paymentFragment);
                }
                break;
        }
    }

    /**
     * Recomputes every total from scratch and is called again after each coupon is applied.
     * Example: items 50×2 and 20×1 give a subtotal of 120. A coupon of 20 leaves 100, and a tax
     * value of 15 gives taxValue 15 and amountToBepaid 115.
     */
    public void calculatePrice() {
        // The reset is needed because the method runs more than once; without it, each call would
        // add onto the previous total.
        totalAmount = 0d;
        // The tax rule is read from the stored user on every call, so a missing Tax skips the tax
        // step below.
        tax = AppPreferences.getInstance(curr_context).getUserDetails().getTax();
        for (int i = 0; i < cartProductArrayList.size(); i++) {
            totalAmount = totalAmount + (cartProductArrayList.get(i).getProductSalePrice() * cartProductArrayList.get(i).getQuantity());
        }
        // Stored before the coupon is subtracted, so the shared value is the raw subtotal that the
        // payment step shows and sends.
        AppSession.currentTotalAmount = totalAmount;
        tvPrice.setText(String.valueOf(AppSession.currentTotalAmount));
        tvItems.setText(getString(R.string.price_cart)+cartProductArrayList.size()+getString(R.string.items_cart));
        tv_cart_quantity.setText(String.valueOf(cartProductArrayList.size()));
        totalAmount = totalAmount - cuponAmount;
        if (tax != null) {
            // The label language follows AppSession.isLocaleEnglish, choosing the English or the
            // Arabic attribute label.
            if (AppSession.isLocaleEnglish) {
                tvTaxType.setText(tax.getAttribute_label());
            } else {
                tvTaxType.setText(tax.getAr_attribute_label());
            }
            // attribute_value is used as a percentage of the discounted total.
            taxValue = (totalAmount * tax.getAttribute_value()) / 100;
        }
        tvTax.setText(String.valueOf(taxValue));
        // Shipping is not added here; CartPaymentFragment adds shippingAmount on top of this
        // figure.
        amountToBepaid = totalAmount + taxValue;
        tvPayablePrice.setText(String.valueOf(amountToBepaid));
        tvAmntToBePaid.setText(String.valueOf(amountToBepaid));
    }

}
