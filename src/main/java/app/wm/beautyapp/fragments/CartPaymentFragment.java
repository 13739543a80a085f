/*
 * Shows the last checkout step, an order summary built from the fragment's arguments, and submits
 * the order when the continue button is tapped. onCreateView inflates the layout, looks up the
 * views, wires the clicks and loads the stored user. It then unpacks the arguments bundle into
 * fields and fills the summary labels from them. placeOrderService sends those same fields and the
 * user's ids to the server, then opens the next screen with the returned order id and code. The
 * subtotal is not taken from the bundle but from AppSession.currentTotalAmount, which
 * CartTwoFragment.calculatePrice writes.
 */
package app.wm.beautyapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.PendingPayementActivity;
import app.wm.beautyapp.activities.ThankYouActivity;
import app.wm.beautyapp.adapter.Carts_ProductAdapter;
import app.wm.beautyapp.modal.Address;
import app.wm.beautyapp.modal.CartProduct;
import app.wm.beautyapp.modal.Tax;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.SUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CartPaymentFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private TextView tvBtnContinue,tv_cart_quantity,tvPromocodeOffer,tvItems;
    private Activity curr_activity;
    private Context curr_context;
    private Carts_ProductAdapter carts_productAdapter;
    private RecyclerView rv_carts;
    private ImageView ivBack;
    private ArrayList<CartProduct> cartProducts = new ArrayList<>();
    double amountToBepaid = 0d;
    double totalAmount = 0d;
    private TextView tvPrice, tvTax,tvPayablePrice,tvAmntToBePaid;
    private ArrayList<CartProduct> cartProductArrayList = new ArrayList<>();
    private double cuponAmount = 0;
    private double taxValue = 0;
    private Address address;
    private int cuponId;
    private String cuponCode = "";
    private int orderId ;
    private Tax tax;
    private String orderCode = "";
    private User user;
    private double shippingAmount;
    private int paymentType;

    /**
     * Must run before getActionDone and setValues, which read the view fields set here.
     */
    private void getIds() {
        tvPrice = rootView.findViewById(R.id.tvPrice);
        tvTax = rootView.findViewById(R.id.tvTax);
        tvPayablePrice = rootView.findViewById(R.id.tvPayablePrice);
        tvAmntToBePaid = rootView.findViewById(R.id.tvAmntToBePaid);
        tvBtnContinue = rootView.findViewById(R.id.tvBtnContinue);
        ivBack = rootView.findViewById(R.id.ivBack);
        tv_cart_quantity = rootView.findViewById(R.id.tv_cart_quantity);
        tvPromocodeOffer=rootView.findViewById(R.id.tvPromocodeOffer);
        tvItems=rootView.findViewById(R.id.tvItems);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment, container, false);
        curr_activity = getActivity();
        curr_context = getContext();
        getIds();
        getActionDone();
        // When no user details are stored, user keeps its null default.
        if (AppPreferences.getInstance(curr_context).getUserDetails() != null) {
            user = AppPreferences.getInstance(curr_context).getUserDetails();
        }
        Bundle bundle = getArguments();
        // The keys here match the ones CartTwoFragment puts into the bundle. With no bundle, the
        // fields keep their defaults and setValues is skipped, so the labels keep their layout
        // text.
        if (bundle != null) {
            totalAmount = bundle.getDouble("totalAmount");
            amountToBepaid = bundle.getDouble("amountToBePaid");
            taxValue = bundle.getDouble("taxValue");
            tax =(Tax) bundle.getSerializable("taxList");
            address = (Address) bundle.getSerializable("address");
            cuponId = bundle.getInt("cuponId");
            cuponCode = bundle.getString("cuponCode");
            // This is an unchecked cast of the serialized cart list stored under "cartData".
            cartProductArrayList = (ArrayList<CartProduct>) bundle.getSerializable("cartData");
            cuponAmount = bundle.getDouble("cuponAmount");
            shippingAmount = bundle.getDouble("shippingAmount");
            paymentType = bundle.getInt("paymentType");
            // setValues runs only after every field above is filled, because it reads the cart
            // list, the amounts, the coupon value and the tax.
            setValues();
         }
        return rootView;
    }

    /**
     * The payable labels add shipping on top of amountToBepaid, which already holds subtotal minus
     * coupon plus tax. For example, amountToBepaid 94.5 and shippingAmount 10.0 show "104.5".
     * tvPrice shows the subtotal from before the coupon.
     */
    private void setValues() {
        SUtil.setText(tv_cart_quantity,String.valueOf(cartProductArrayList.size()),"");
        SUtil.setText(tvPrice, String.valueOf(AppSession.currentTotalAmount), "");
        // The label is built as the price string, then the item count in parentheses, then the
        // items string, for example price + "(3)" + items.
        SUtil.setText(tvItems, getString(R.string.price)+"("+String.valueOf(cartProductArrayList.size())+")"+getString(R.string.items),"");

        SUtil.setText(tvPayablePrice, String.valueOf(amountToBepaid + shippingAmount), "");
        SUtil.setText(tvAmntToBePaid, String.valueOf(amountToBepaid + shippingAmount), "");
        SUtil.setText(tvPromocodeOffer,String.valueOf(cuponAmount));
        SUtil.setText(tvTax,String.valueOf(taxValue));



    }


    private void getActionDone() {
        ivBack.setOnClickListener(this);
        tvBtnContinue.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                curr_activity.onBackPressed();
                break;
            case R.id.tvBtnContinue:
                placeOrderService();
                break;
        }
    }

    /**
     * Places the order; cash on delivery (payment type 1) is done, any other type stays pending
     * until it is paid online.
     */
    private void placeOrderService() {
        // Every amount is sent as a string. The final total is amountToBepaid plus shippingAmount,
        // the same figure shown in tvPayablePrice, and the subtotal is the shared AppSession
        // value.
        APIClient.getResponse(APIClient.getClient().placeOrderParm(user.getId(), user.getCart_sid(),
                String.valueOf(address.getId()), String.valueOf(paymentType), cuponCode, String.valueOf(taxValue),
                String.valueOf(shippingAmount), String.valueOf(AppSession.currentTotalAmount),
                String.valueOf(amountToBepaid + shippingAmount), AppSession.locale), curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object response) throws JSONException {
                // With a null response nothing happens, and the user stays on this screen.
                if (response != null) {
                    // A response without "order_id" or "order_code" makes getInt or getString
                    // throw JSONException, which onResponse declares.
                    JSONObject obj = new JSONObject(response.toString());
                    orderId = obj.getInt("order_id");
                    orderCode = obj.getString("order_code");
                    // Both target activities get the same two extras, orderId and orderCode.
                    Intent intent = new Intent(curr_activity, paymentType == 1 ? ThankYouActivity.class : PendingPayementActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderCode", orderCode);
                    startActivity(intent);
                    // Finishing the host activity removes it from the back stack, so pressing back
                    // on the next screen does not return to this checkout.
                    curr_activity.finish();
                }
            }
        });
    }
}
