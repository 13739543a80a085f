/*
 * Collects a postal address in a form and sends it to the server, either as a new address or as an
 * edit of the Address passed in the intent extra "currentAddress". onCreate binds views, wires
 * clicks, may prefill from the extra, and then fetches the country list. Choosing a country
 * fetches its states, and choosing a state fetches its cities; each reply fills a list that the
 * matching selection dialog shows. setCountryValue and setState store the chosen ids in countryId,
 * stateID and cityID and dismiss the shared dialog field. Save first runs validation, which also
 * copies the form into the str fields that the add or edit request reads.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;
import app.wm.beautyapp.adapter.CountryAdapter;
import app.wm.beautyapp.adapter.StatesAdapter;
import app.wm.beautyapp.modal.Address;
import app.wm.beautyapp.modal.Country;
import app.wm.beautyapp.modal.State;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;
import app.wm.beautyapp.utils.GpsTracker;
import app.wm.beautyapp.utils.PermissionUtility;
import app.wm.beautyapp.utils.RegExp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddAddressActivity extends LocalizeActivity implements View.OnClickListener {

    private Context curr_context;
    private Activity curr_activity;
    /**
     * Holds whichever selection dialog was opened last. The three dialog methods overwrite it, and
     * setCountryValue and setState dismiss it, so they must only be called after one of those
     * dialogs has been shown.
     */
    private AlertDialog dialog;
    private ImageView iv_back;
    private TextView tv_cart_quantity;
    private TextView tvCity;
    private TextView tv_country;
    private TextView tv_btn_save;
    private EditText et_name;
    private EditText et_last_name;
    private EditText et_phone;

    private EditText et_address_name;
    private EditText et_pin;
    private RecyclerView rv_country;
    private CountryAdapter countryAdapter;
    private RelativeLayout rl_country;
    /**
     * Filled by callCountryListService and passed to a new CountryAdapter each time the country
     * dialog opens. If the dialog opens before the reply arrives, it shows an empty list.
     */
    private ArrayList<Country> countries = new ArrayList<>();
    private RelativeLayout rlCurrentLocation;
    private RelativeLayout rl_city;
    private RelativeLayout rl_state;
    private EditText etCityName;

    private StatesAdapter stateAdapter;
    /**
     * Both lists hold State objects; cities are parsed into the same type. Each is refilled in
     * place by its service call, so an adapter built on it keeps seeing the same list object.
     */
    private ArrayList<State> statesList = new ArrayList<>();
    private ArrayList<State> cityList = new ArrayList<>();
    /**
     * These str fields are copied from the form in addAddressValidation and read by the add and
     * edit requests, so validation must run before either request.
     */
    private String strLastName = "";
    private String strName = "";
    private String strAddress = "";
    private String strPhone = "";
    private String strCity = "";
    private String strCountry = "";
    private String strPin = "";
    private TextView tv_frst_name_error, tv_last_name_error, tv_address_error, tv_phone_error, tv_city_error, tv_country_error, tv_pin_error, tvTittle;
    private String checkAddress = "";
    private Dialog progress;
    /**
     * An empty string means nothing has been chosen. Validation rejects empty ids, and picking a
     * higher level (country, then state) resets the lower ids to empty.
     */
    private String cityID = "";
    private String stateID = "";
    String countryId = "";
    private TextView tv_state_error;
    /**
     * Written only by GeocodeHandler from its message Bundle.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    private TextView tv_state;
    private User user;
    private State selectedState = null,selectedCity = null;
    /**
     * A non-null value turns save into an edit of this address instead of an add.
     */
    private Address currentAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_address_location);
        curr_activity = AddAddressActivity.this;
        curr_context = AddAddressActivity.this;
        // Must run before getActionDone and setCurrentAddressValues, because both dereference the
        // bound views.
        getId();

        // May be null; save then dismisses the progress dialog without sending anything.
        user = AppPreferences.getInstance(curr_context).getUserDetails();

        getActionDone();
        if(getIntent() != null){
            currentAddress = (Address) getIntent().getSerializableExtra("currentAddress");
            if(currentAddress != null)
            setCurrentAddressValues(currentAddress);
        }

        // Runs after any prefill, so when editing, the country, state and city requests are all in
        // flight together.
        callCountryListService();
    }

    /**
     * Fills the form with an existing address and loads its states and cities.
     *
     * @param currentAddress
     */
    private void setCurrentAddressValues(Address currentAddress) {
        AppUtils.setText(et_name,currentAddress.getFirstName(),"");
        AppUtils.setText(et_last_name,currentAddress.getLastName(),"");
        AppUtils.setText(et_address_name,currentAddress.getAddress(),"");
        AppUtils.setText(et_phone,currentAddress.getPhone(),"");
        AppUtils.setText(et_pin,currentAddress.getPincode(),"");

        AppUtils.setText(tvCity,currentAddress.getCity(),"");
        AppUtils.setText(tv_country,currentAddress.getCountryName(),"");
        AppUtils.setText(tv_state,currentAddress.getState_name(),"");
        // Writes tvCity a second time, after the getCity value above, so the label ends with the
        // getCity_name value.
        AppUtils.setText(tvCity,currentAddress.getCity_name(),"");

        // The stored ids are copied as they are, so an edit that changes no picker resubmits the
        // original country, state and city ids.
        countryId = currentAddress.getCountry_id();

        stateID = currentAddress.getState_id();

        cityID = currentAddress.getCity_id();

        // Both lists are requested straight away from the stored ids so the state and city dialogs
        // have entries without the user picking again. The two calls are independent, not chained.
        callStateWebservice(countryId);
        callCityService(stateID,countryId);
        tvTittle.setText(R.string.edit_address);

    }

    private void callCountryListService() {
        // The reply is read as a JSONArray and then mapped by Gson into Country objects. A reply
        // that is not a JSON array is only logged and leaves countries unchanged.
        APIClient.getResponse(APIClient.getClient().getCountries(AppSession.locale), curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object resObj) {
                if (resObj != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(resObj.toString());
                        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<Country>>() {
                        }.getType();
                        ArrayList<Country> tempList = new Gson().fromJson(jsonArray.toString(), listType);
                        if (tempList != null) {
                            // Clearing and refilling the same list, rather than replacing it,
                            // replaces old entries instead of appending to them, and keeps the
                            // reference any adapter already holds.
                            countries.clear();
                            countries.addAll(tempList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only these six views send clicks to onClick, which dispatches on the view id.
     */
    private void getActionDone() {
        iv_back.setOnClickListener(this);
        tv_btn_save.setOnClickListener(this);
        rlCurrentLocation.setOnClickListener(this);
        rl_country.setOnClickListener(this);
        rl_state.setOnClickListener(this);
        rl_city.setOnClickListener(this);
    }

    /**
     * Every field is read first, and then every check runs even after an earlier one fails, so all
     * error labels update in a single pass.
     */
    private boolean addAddressValidation() {
        boolean result = false;
        strLastName = et_last_name.getText().toString();
        strName = et_name.getText().toString();
        strAddress = et_address_name.getText().toString();
        strPhone = et_phone.getText().toString();
        strPin = et_pin.getText().toString();
        strCountry = tv_country.getText().toString();

        if(RegExp.chkEmpty(strName)){
            tv_frst_name_error.setText(getString(R.string.first_name_error));
            tv_frst_name_error.setVisibility(View.VISIBLE);
            result = false;
        }else {
            tv_frst_name_error.setVisibility(View.GONE);
            result = true;
        }

        if(RegExp.chkEmpty(strPin)){
            tv_pin_error.setText(getString(R.string.pin_error));
            tv_pin_error.setVisibility(View.VISIBLE);

            result = false;
        }else {
            tv_pin_error.setVisibility(View.GONE);

        }

        if(RegExp.chkEmpty(strAddress)){
            tv_address_error.setText(getString(R.string.address_error));
            tv_address_error.setVisibility(View.VISIBLE);

            result = false;
        }else {
            tv_address_error.setVisibility(View.GONE);

        }

        if(RegExp.chkEmpty(strPhone)){
            tv_phone_error.setText(getString(R.string.phone_error));
            tv_phone_error.setVisibility(View.VISIBLE);

            result = false;
        }else {
            tv_phone_error.setVisibility(View.GONE);

        }

        // City, state and country are checked by id, not by label text, because when nothing is
        // chosen the labels hold placeholder strings such as select_city.
        if(cityID == null || cityID.isEmpty()){
            tv_city_error.setText(getString(R.string.city_error));
            tv_city_error.setVisibility(View.VISIBLE);
            result = false;
        }else {
            tv_city_error.setVisibility(View.GONE);
        }

        if(stateID == null || stateID.isEmpty()){
            tv_state_error.setText(getString(R.string.state_error));
            tv_state_error.setVisibility(View.VISIBLE);
            result = false;
        }else {
            tv_state_error.setVisibility(View.GONE);
        }

        if(countryId == null || countryId.isEmpty()){
            tv_country_error.setText(getString(R.string.country_required));
            tv_country_error.setVisibility(View.VISIBLE);
            result = false;
        }else {
            tv_country_error.setVisibility(View.GONE);
        }

        return result;
    }

    /**
     * Method to bind all IDs
     */
    private void getId() {
        iv_back = findViewById(R.id.iv_back);
        tv_cart_quantity = findViewById(R.id.tv_cart_quantity);
        tvCity = findViewById(R.id.tvCity);

        tv_country = findViewById(R.id.tv_country);
        tv_btn_save = findViewById(R.id.tv_btn_save);

        et_name = findViewById(R.id.et_name);
        et_last_name = findViewById(R.id.et_last_name);
        et_address_name = findViewById(R.id.et_address_name);
        et_phone = findViewById(R.id.et_phone);
        et_pin = findViewById(R.id.et_pin);
        // Filled by the current-location action. Save reads cityID, not this field.
        etCityName = findViewById(R.id.etCityName);
        rlCurrentLocation = findViewById(R.id.rlCurrentLocation);
        rl_city = findViewById(R.id.rl_city);
        rl_state = findViewById(R.id.rl_state);
        rl_country = findViewById(R.id.rl_country);

        tv_frst_name_error = findViewById(R.id.tv_frst_name_error);
        tv_last_name_error = findViewById(R.id.tv_last_name_error);
        tv_address_error = findViewById(R.id.tv_address_error);
        tv_phone_error = findViewById(R.id.tv_phone_error);
        tv_city_error = findViewById(R.id.tv_city_error);
        tv_country_error = findViewById(R.id.tv_country_error);
        tv_pin_error = findViewById(R.id.tv_pin_error);
        tvTittle = findViewById(R.id.tvTittle);

        tvCity = findViewById(R.id.tvCity);
        tv_state=findViewById(R.id.tv_state);
        tv_state_error=findViewById(R.id.tv_state_error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rlCurrentLocation:
                    // When the permission check returns false, this case does nothing further
                    // here.
                    if (PermissionUtility.checkLocationPermission(curr_context)) {
                        GpsTracker gps = new GpsTracker(curr_activity);
                        if (gps.canGetLocation()) {
                            try {
                                // A fix at exactly latitude 0 and longitude 0 is treated as having
                                // no location.
                                if (gps.getLatitude() == 0 && gps.getLongitude() == 0) {

                                    Toast.makeText(this, getString(R.string.location_error), Toast.LENGTH_LONG).show();

                                } else {
                                    Geocoder gcd = new Geocoder(this);
                                    List<android.location.Address> addresses = null;
                                    // Asks the geocoder for at most one result. Any exception from
                                    // here on, including get(0) on an empty result list, is caught
                                    // below and only logged, leaving the form as it was.
                                    addresses = gcd.getFromLocation(gps.getLatitude(), gps.getLongitude(), 1);
                                    String addressLine = addresses.get(0).getPremises();
                                    String locality = addresses.get(0).getLocality();
                                    String SubLocality = "" + addresses.get(0).getSubLocality();
                                    String postal_code = addresses.get(0).getPostalCode();

                                    // A missing or empty locality clears the city text field
                                    // instead of keeping old text; the postal code does the same
                                    // for the pin field. The location fills only these text
                                    // fields, so the country, state and city ids still have to be
                                    // picked.
                                    if (locality != null && !locality.equalsIgnoreCase("")) {
                                        etCityName.setText(locality);
                                    } else {
                                        etCityName.setText("");
                                    }

                                    if (postal_code != null && !postal_code.equalsIgnoreCase("")) {
                                        et_pin.setText(postal_code);
                                    } else {
                                        et_pin.setText("");
                                    }

                                    // Premises and sub-locality are joined with a comma when both
                                    // are present, for example "Tower 5" and "Marina" give "Tower
                                    // 5,Marina". With empty premises the result is just "Marina".
                                    if (addressLine == null || addressLine.equalsIgnoreCase("")) {
                                        addressLine = "";
                                    }

                                    if (SubLocality != null && !SubLocality.equalsIgnoreCase("")) {
                                        if (!addressLine.equals("")) {
                                            addressLine = addressLine + "," + SubLocality;
                                        } else {
                                            addressLine = addressLine + SubLocality;

                                        }

                                    }
                                    et_address_name.setText(addressLine);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // can't get location
                            // GPS or Network is not enabled
                            // Ask user to enable GPS/network in settings
                            gps.showSettingsAlert();
                        }
                    }
                break;
            case R.id.rl_city:
                // The city picker opens only when a country id is set and cityList is non-empty;
                // cityList is loaded after a state is chosen.
                if(countryId != null && !countryId.isEmpty()) {
                    if (cityList.size() > 0)
                        citesListDialog();
                    else
                        Toast.makeText(curr_context, getString(R.string.no_city_available), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(curr_context, getString(R.string.select_state_first), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_country:
                openCountryDialog();
                break;
            case R.id.rl_state:
                // The state picker needs a country id and a loaded statesList; otherwise a toast
                // explains which step is missing.
                if(countryId != null && !countryId.isEmpty()) {
                    if (statesList.size() > 0)
                        statesListDialog();
                    else
                        Toast.makeText(curr_context, getString(R.string.no_state_available), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(curr_context, getString(R.string.select_country_first), Toast.LENGTH_SHORT).show();
                }

                break;
            // The progress dialog is shown before the request and dismissed on its reply; a
            // successful reply finishes the activity.
            case R.id.tv_btn_save:
                // The progress dialog is created only when validation passes, and both request
                // methods dismiss it.
                if (addAddressValidation()){
                    progress = AppUtils.getInstance().showProgress(curr_activity);
                    if (currentAddress != null)
                        editAddressService();
                    else
                       addAddressService();
                 }
                break;
        }
    }

    /**
     * service call to Edit the address in list
     */
    private void editAddressService() {
        // The address id comes from the Address passed in; every other value comes from the
        // snapshot taken during validation.
        if(user != null) {
            APIClient.getResponse(APIClient.getClient().getEditAddressPram(AppSession.locale, user.getId(),
                    String.valueOf(currentAddress.getId()), strName, strLastName, countryId, cityID, stateID, strPhone, strAddress, strPin),
                    curr_activity, null, true, new RetrofitResponse() {
                        @Override
                        public void onResponse(String message, Object resObj) {
                            // Dismissed before the reply is checked, so the progress dialog closes
                            // on success, on a parse failure and on a null reply alike. A null
                            // reply leaves the form open with no message.
                            progress.dismiss();
                            if (resObj != null) {
                                try {
                                    // The reply must parse as a JSON array for the screen to
                                    // close; otherwise the error is logged, the reply's message
                                    // is shown and the form stays open.
                                    JSONArray jsonArray = new JSONArray(resObj.toString());
                                    AddAddressActivity.this.finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils.getInstance().showToast(curr_activity, message, false);
                                }
                            }
                        }
                    });
        } else progress.dismiss();
    }

    /**
     * Creates a new address for the stored user from the values collected by addAddressValidation;
     * nothing is sent, and the progress is taken away, when there is no stored user.
     */
    private void addAddressService() {

        // Sends the same values as an edit, but without an address id, so the server creates a new
        // entry.
        if (user != null) {
            APIClient.getResponse(APIClient.getClient().getAddAddressPram(AppSession.locale, user.getId(), strName, strLastName, countryId, cityID, stateID, strPhone, strAddress, strPin)
                    , curr_activity, null, true, new RetrofitResponse() {
                        @Override
                    public void onResponse(String message, Object resObj) {
                        // Dismissed first so that every reply, including a null one, removes the
                        // progress dialog.
                        progress.dismiss();
                        if (resObj != null) {
                            try {
                                // Only a reply that parses as a JSON array closes the screen; its
                                // contents are not used.
                                JSONArray jsonArray = new JSONArray(resObj.toString());
                                AddAddressActivity.this.finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppUtils.getInstance().showToast(curr_activity, message, false);
                            }
                        }
                    }
                });
        } else progress.dismiss();

    }


    /*************** Dialog to select Country Start*****************************/

    private void openCountryDialog() {
        // show() on the builder creates and displays the dialog in one step, and its result is
        // stored in the shared dialog field.
        AlertDialog.Builder builder = new AlertDialog.Builder(curr_context);
        LayoutInflater inflater = curr_activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_country, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        dialog = builder.show();
        builder.setView(dialogView);

        rv_country = dialogView.findViewById(R.id.rv_country);
        ImageView iv_cross = dialogView.findViewById(R.id.iv_cross);

        iv_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        rv_country.setLayoutManager(new LinearLayoutManager(curr_context));
        // A fresh adapter is built on each open over the shared countries list.
        countryAdapter = new CountryAdapter(curr_activity,curr_context, countries);

        rv_country.setAdapter(countryAdapter);

        // getWindow is read after show. The window is stretched to fill the screen with a
        // transparent background, so only the inflated layout's own background is visible.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }


    /*************** Dialog to select Country End *****************************/


    /***************** States list Dialog  Starts*********************/

    private void statesListDialog() {
        // Reuses the country dialog layout; only the title text and the adapter differ.
        AlertDialog.Builder builder = new AlertDialog.Builder(curr_context);
        LayoutInflater inflater = curr_activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_country, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        dialog = builder.show();
        builder.setView(dialogView);

        TextView tvDialogTittle = dialogView.findViewById(R.id.tvDialogTittle);
        // Replaces the layout's title with the select_state string.
        tvDialogTittle.setText(R.string.select_state);
        rv_country = dialogView.findViewById(R.id.rv_country);
        ImageView iv_cross = dialogView.findViewById(R.id.iv_cross);

        iv_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rv_country.setLayoutManager(new LinearLayoutManager(curr_context));
        // Type 1 makes the adapter report picks as states to setState.
        stateAdapter = new StatesAdapter(curr_activity,curr_context, statesList,1);

        rv_country.setAdapter(stateAdapter);

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**************City dialog******************/
    private void citesListDialog() {
        // The same dialog setup as the state picker, fed from cityList instead of statesList.
        AlertDialog.Builder builder = new AlertDialog.Builder(curr_context);
        LayoutInflater inflater = curr_activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_country, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        dialog = builder.show();
        builder.setView(dialogView);

        TextView tvDialogTittle = dialogView.findViewById(R.id.tvDialogTittle);
        tvDialogTittle.setText(R.string.select_city);
        rv_country = dialogView.findViewById(R.id.rv_country);
        ImageView iv_cross = dialogView.findViewById(R.id.iv_cross);

        iv_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rv_country.setLayoutManager(new LinearLayoutManager(curr_context));
        // Type 2 makes the adapter report picks as cities to setState; the same layout and
        // RecyclerView id as the country dialog are reused.
        stateAdapter = new StatesAdapter(curr_activity,curr_context, cityList,2);

        rv_country.setAdapter(stateAdapter);

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }
    /**
     * set the country value and call service to get the state
     */
    public void setCountryValue(Country country){
        // Choosing a country resets the state and city ids and labels to their placeholders, so a
        // state from another country cannot pass validation.
        tv_country.setText(country.getCountry_name());
        countryId = country.getId();
        selectedState = null;
        selectedCity = null;

        stateID = "";
        cityID = "";

        tv_state.setText(R.string.select_state);
        tvCity.setText(R.string.select_city);

        // Fetches the new country's states, which replace statesList in place when the reply
        // arrives.
        callStateWebservice(countryId);
        // Requires the dialog field to hold the open country dialog.
        dialog.dismiss();
    }

    /**
     * Uses the same parse pattern as the country list. A reply that is not a JSON array is logged,
     * and statesList keeps its previous contents.
     */
    private void callStateWebservice(String countryId){
        APIClient.getResponse(APIClient.getClient().getState(AppSession.locale,countryId),curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object resObj) {
                if (resObj != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(resObj.toString());
                        Type listType = new TypeToken<ArrayList<State>>() {
                        }.getType();
                        ArrayList<State> tempList = new Gson().fromJson(jsonArray.toString(), listType);
                        if (tempList != null) {
                            statesList.clear();
                            statesList.addAll(tempList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shared callback for the state and city dialogs: a type of 1 means the row is a state, any
     * other value means a city, since both lists hold State objects. A null selection is ignored
     * and leaves the dialog open.
     */
    public void setState(State selectedItem, int type) {
        if(selectedItem != null){
            // Picking a state clears the chosen city and fetches that state's cities. For example,
            // state "5" in country "3" leads to getCity with country "3" and state "5".
            if(type ==1){
                this.selectedState = selectedItem;
                tv_state.setText(selectedItem.getName());
                selectedCity = null;
                stateID = this.selectedState.getId();
                tvCity.setText(R.string.select_city);
                cityID = "";

                callCityService(this.selectedState.getId(),countryId);
                dialog.dismiss();
            }else{
                // Picking a city only stores its id and name; nothing further is requested.
                selectedCity = selectedItem;
                cityID = selectedCity.getId();
                tvCity.setText(selectedCity.getName());
                dialog.dismiss();
            }
        }
    }

    /**
     * Takes the state id first, but passes the country id before the state id to getCity, so
     * callers must keep this parameter order.
     */
    private void callCityService(String stateId,String countryId){
        APIClient.getResponse(APIClient.getClient().getCity(AppSession.locale,countryId,stateId),curr_activity, null, true, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object resObj) {
                if (resObj != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(resObj.toString());
                        Type listType = new TypeToken<ArrayList<State>>() {
                        }.getType();
                        ArrayList<State> tempList = new Gson().fromJson(jsonArray.toString(), listType);
                        if (tempList != null) {
                            // Replaces cityList in place, so a city dialog opened after the reply
                            // sees the new state's cities.
                            cityList.clear();
                            cityList.addAll(tempList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Handles a message whose what is 1 and whose Bundle carries latitude and longitude. Because
     * it dismisses progress, that field must hold a shown dialog before such a message arrives.
     */
    private class GeocodeHandler extends Handler {
        @Override
        public void handleMessage(Message message) {

            switch (message.what) {
                case 1:

                    progress.dismiss();
                    Bundle bundle = message.getData();
                    latitude = bundle.getDouble("latitude");
                    longitude = bundle.getDouble("longitude");
                    // Either coordinate being exactly zero counts as an invalid address. Any other
                    // message code shows the same toast without dismissing progress.
                    if (latitude == 0 || longitude == 0){
                        AppUtils.getInstance().showToast(curr_activity,getString(R.string.invalid_address),true);
                    }
                    break;
                default:
                    AppUtils.getInstance().showToast(curr_activity,getString(R.string.invalid_address),true);
            }
        }
    }
}
