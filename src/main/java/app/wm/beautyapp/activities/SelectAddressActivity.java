/*
 * Shows the signed-in user's saved addresses in a list and returns the one picked to the calling
 * screen, along with a shipping charge. onCreate binds the views, reads the "checkActivity" extra,
 * loads the user from preferences, wires the click handlers and builds the adapter over
 * addressesList. onResume fetches the addresses again each time the screen comes to the front, so
 * an address added in AddAddressActivity shows up on return. When onGetAddress receives an
 * address, the server is asked for that address's shipping amounts. Both amounts are saved to
 * preferences, and the activity finishes with RESULT_OK and the address, amount and payment type
 * as extras.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.adapter.AddressAdapter;
import app.wm.beautyapp.interfaces.getAddress;
import app.wm.beautyapp.modal.Address;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;
import app.wm.beautyapp.utils.Keys;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressActivity extends LocalizeActivity implements View.OnClickListener, getAddress {

    private ImageView iv_back;
    private RecyclerView rv_address;
    private LinearLayoutManager linearLayoutManager;
    private AddressAdapter address_adapter;
    private TextView tv_cart_quantity;
    private TextView tv_items;
    private TextView tv_btn_deliver;
    private Context curr_context;
    private Activity curr_activity;
    private SwipeRefreshLayout swipeRefresh;
    private User user;
    /**
     * The adapter is given this same list instance. Each fetch clears and refills it rather than
     * replacing it, so the adapter keeps reading live data.
     */
    private ArrayList<Address> addressesList = new ArrayList<>();
    private RelativeLayout rl_add_address;
    private int pageNumber = 1;
    private boolean isLoadMore = true;
    /**
     * getStringExtra returns null when the extra is absent, so this can be null by the time it is
     * handed to the adapter.
     */
    private String checkActivity = "";
    /**
     * shippingAmount holds whichever of the two amounts below is chosen for the picked address.
     * The other two hold the server's with-COD and without-COD figures.
     */
    double shippingAmount = 0;
    double withoutCodShippingAmount = 0;
    double withCodShippingAmount = 0;
    /**
     * This is returned to the caller as "paymentType". It stays 1 unless the picked address has
     * cod_available other than 1.
     */
    private int payementType = 1;//1 == cod 2==without cod

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        curr_activity = this;
        curr_context = this;
        // getId must run first, because getActionDone and initAddressRecycler both use the views
        // it looks up.
        getId();
        if (getIntent() != null) {
            checkActivity = getIntent().getStringExtra("checkActivity");
        }
        // The user is read here, before onResume, because callAddressService needs the user's id.
        user = AppPreferences.getInstance(curr_context).getUserDetails();
        getActionDone();
        initAddressRecycler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (user.getId() != null) {
            // onResume follows onCreate on first launch and also runs after returning from
            // AddAddressActivity, so the list reloads in both cases.
            callAddressService();
        }
    }



    private void callAddressService() {
        if (user != null) {
            APIClient.getResponse(APIClient.getClient().getAllAddressPram(AppSession.locale,user.getId()), curr_activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String message, Object response) {
                    if (response != null) {
                        try {
                            // The body is first parsed as a JSON array, then its text goes to
                            // Gson. The TypeToken supplies the ArrayList<Address> type that
                            // generic erasure would otherwise lose. If the body is not an array, a
                            // JSONException is thrown and neither the list nor the adapter
                            // changes.
                            JSONArray jsonArray = new JSONArray(response.toString());
                            Type listType = new TypeToken<ArrayList<Address>>() {
                            }.getType();
                            ArrayList<Address> addresses = new Gson().fromJson(jsonArray.toString(), listType);

                            // Clearing and then adding all keeps the list instance shared with the
                            // adapter. A response of [] empties the list.
                            if (addresses != null) {
                                addressesList.clear();
                                addressesList.addAll(addresses);
                            }
                            address_adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }

    /**
     * This fetches the same first page as callAddressService and also toasts message first.
     * pageNumber and isLoadMore are not sent.
     */
    private void callLoadMoreAddressService() {
        if (user != null) {
            APIClient.getResponse(APIClient.getClient().getAllAddressPram(AppSession.locale,user.getId()), curr_activity, null, true, new RetrofitResponse() {
                @Override
                public void onResponse(String message, Object response) {
                    if (response != null) {
                        try {
                            // The server message is toasted before parsing starts, so it appears
                            // even when the body then fails to parse.
                            AppUtils.getInstance().showToast(curr_activity, message, false);
                            JSONArray jsonArray = new JSONArray(response.toString());
                            Type listType = new TypeToken<ArrayList<Address>>() {
                            }.getType();
                            ArrayList<Address> addresses = new Gson().fromJson(jsonArray.toString(), listType);

                            if (addresses != null) {
                                addressesList.clear();
                                addressesList.addAll(addresses);
                            }
                            address_adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }

    private void initAddressRecycler() {
        rv_address.setLayoutManager(new LinearLayoutManager(curr_context));
        // checkActivity is passed so the adapter receives the caller's extra; the list passed is
        // the shared addressesList.
        address_adapter = new AddressAdapter(curr_context, addressesList, curr_activity, checkActivity);
        rv_address.setAdapter(address_adapter);
    }

    private void getActionDone() {
        iv_back.setOnClickListener(this);
        rl_add_address.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    private void getId() {
        iv_back = findViewById(R.id.iv_back);
        rv_address = findViewById(R.id.rv_address);
        tv_cart_quantity = findViewById(R.id.tv_cart_quantity);
        tv_btn_deliver = findViewById(R.id.tv_btn_deliver);
        rl_add_address = findViewById(R.id.rl_add_address);
        swipeRefresh = findViewById(R.id.swipeRefresh);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_add_address:
                // Started with startActivity rather than for a result. The new address reaches
                // this list through the reload in onResume.
                startActivity(new Intent(curr_context, AddAddressActivity.class));
                break;
        }
    }

    @Override
    public void onGetAddress(Address address) {
        getShippingAmountService(address);
    }

    /**
     * The address id is sent as a string together with the current locale.
     */
    private void getShippingAmountService(Address address) {
        APIClient.getResponse(APIClient.getClient().getShippingAmountPram(AppSession.locale,String.valueOf(address.getId())), curr_activity, null, true,
                new RetrofitResponse() {
                    @Override
                    public void onResponse(String message, Object response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                // Both amounts arrive as strings and are parsed to double. They
                                // are saved back through String.valueOf, so for example "10" is
                                // stored as "10.0".
                                withCodShippingAmount = Double.parseDouble(jsonObject.getString("shipping_amount_with_cod"));
                                withoutCodShippingAmount = Double.parseDouble(jsonObject.getString("shipping_amount_without_cod"));
                                // Both figures are stored, not just the chosen one, so other
                                // screens can read the with-COD and without-COD amounts later.
                                AppPreferences.getInstance(curr_context).saveInPreference(Keys.SHIPPING_AMNT_WITH_COD,String.valueOf(withCodShippingAmount));
                                AppPreferences.getInstance(curr_context).saveInPreference(Keys.SHIPPING_AMNT_WITHOUT_COD, String.valueOf(withoutCodShippingAmount));
                                // Example: an address with cod_available 0, a with-COD amount of
                                // 20 and a without-COD amount of 15 gives shippingAmount 15 and
                                // paymentType 2. With cod_available 1 the result is 20, and
                                // paymentType keeps its current value.
                                if (address.getCod_available() == 1) {
                                         shippingAmount = withCodShippingAmount;
                                } else {
                                    shippingAmount = withoutCodShippingAmount;
                                    payementType = 2;
                                }
                                Intent intent = new Intent();
                                intent.putExtra("result", address);
                                intent.putExtra("shippingAmount", shippingAmount);
                                intent.putExtra("paymentType", payementType);
                                // The result must be set before finish so the caller's
                                // onActivityResult receives these extras.
                                setResult(RESULT_OK, intent);
                                finish();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }



}
