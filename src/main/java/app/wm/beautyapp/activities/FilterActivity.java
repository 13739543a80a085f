/*
 * Builds the filter screen from the server's filter data and keeps the user's choices in local
 * fields until Apply writes them back to AppSession. onCreate reads the earlier choices from
 * AppSession, looks up the views and starts callFilterDataService. That call's response fills the
 * category, brand and attribute lists, marks the items whose ids are already selected and sets up
 * the price seek bar through updateSeekbar. Category and brand lists, and one attribute group at a
 * time, are handed to FilterDataActivity, and onActivityResult takes back the chosen ids and
 * re-marks the items. Apply stores everything in AppSession and finishes with RESULT_OK, while
 * Clear empties the local selection and AppSession together.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.adapter.FilterAttributeGroupAdapter;
import app.wm.beautyapp.modal.AttributeOption;
import app.wm.beautyapp.modal.Brands;
import app.wm.beautyapp.modal.ParentCategoryAhli;
import app.wm.beautyapp.modal.ProductAttribute;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity curr_activity;
    private ImageView iv_back;
    private TextView tv_clear;
    private TextView tv_apply;

    private User user;
    private String userId = " ";

    private LinearLayout llCategory;
    private LinearLayout llBrand;
    private LinearLayout llPrice;
    private ArrayList<ParentCategoryAhli> categoryArrayList = new ArrayList<>();
    /**
     * Full price range as strings, from AppSession at first and then from the response; the seek
     * bar range is parsed from these, and equal values are treated as having no range.
     */
    private String maximumPrice = "0";
    private String minimumPrice = "0";
    private TextView tvCategoryName;
    private TextView tvMaxPrice;
    private TextView tvMinPrice;
    private RecyclerView rvFilterAttribute;
    private RangeSeekBar rangeSeekbar;
    private RelativeLayout rl_category;
    /**
     * Stays "0", the no-selection marker, until the price block of the response reaches
     * updateSeekbar, so Apply before that stores no price bound.
     */
    private String minimumSelectedPrice = "0";
    private String maximumSelectedPrice = "0";
    /**
     * Category ids sent with the filter request; taken from AppSession.currentCatgeoryId and
     * emptied by Clear.
     */
    private ArrayList<String> catgID = new ArrayList<>();
    private ArrayList<String> selectedCategories = new ArrayList<>();
    private ArrayList<String> selectedBrands = new ArrayList<>();
    /**
     * Maps an attribute group id, as a string, to the string ids of the options chosen in that
     * group.
     */
    private HashMap<String, ArrayList<String>> selectedAttributes = new HashMap<>();
    private String catgName = "";
    private String searchTerm = "";
    ArrayList<Brands> arrayListBrands = new ArrayList<>();
    ArrayList<ProductAttribute> arrayListAttribute = new ArrayList<>();
    /**
     * Each request code tells onActivityResult which FilterDataActivity list a result belongs to,
     * so the three values must differ.
     */
    private static final int REQUEST_BRAND_FILTER = 142;
    private static final int REQUEST_CATEGORY_FILTER = 143;
    FilterAttributeGroupAdapter filterAttributeAdapter;
    /**
     * The group last opened by openAttributeSelection; onActivityResult writes the returned option
     * ids into this group, so it must be set before that result arrives.
     */
    private ProductAttribute currentProductAttribute;
    private int REQUEST_CODE_ATTRIBUTE_PICK = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        curr_activity = this;

        // getId runs before everything else because initRecycler, the category label and the
        // listeners all use the views it looks up.
        getId();

        initRecycler();

        if (getIntent() != null) {
            // searchTerm is null when the extra is absent and is passed to the filter request as
            // it is.
            searchTerm = getIntent().getStringExtra("searchTerm");
        }

        user = AppPreferences.getInstance(getApplicationContext()).getUserDetails();
        if (user != null) {
            userId = user.getId();
        }

        // The prices from the last session give the range until the response replaces them.
        maximumPrice = AppSession.maxPrice;
        minimumPrice = AppSession.minPrice;

        if (AppSession.currentCatgeoryId != null){
            catgID = AppSession.currentCatgeoryId;
        }

        if (AppSession.selectedCategories != null){
            // The category and brand lists are used as they are, not copied; onActivityResult and
            // Clear replace these fields with new lists rather than changing them.
            selectedCategories = AppSession.selectedCategories;
        }

        if (AppSession.selectedBrands != null){
            selectedBrands = AppSession.selectedBrands;
        }

        if (AppSession.selectedAttributes != null){
            // The attribute map is copied, so the put calls in onActivityResult reach AppSession
            // only through Apply.
            selectedAttributes = new HashMap<>(AppSession.selectedAttributes);
        }

        catgName = AppSession.currentCategoryName;

        if (catgName != null && !catgName.isEmpty()){
            tvCategoryName.setVisibility(View.VISIBLE);
            tvCategoryName.setText(catgName);
        }else {
            tvCategoryName.setVisibility(View.GONE);
        }

        // The request starts after the earlier selection is loaded, because the response handler
        // marks items from it.
        callFilterDataService();

        getActionDone();
    }

    private void initRecycler() {
        // The adapter keeps arrayListAttribute itself; the response later clears and refills that
        // same list, so notifyDataSetChanged is enough to show the new groups.
        rvFilterAttribute.setLayoutManager(new LinearLayoutManager(curr_activity));
        filterAttributeAdapter = new FilterAttributeGroupAdapter(curr_activity, getApplicationContext(),
                arrayListAttribute);
        rvFilterAttribute.setAdapter(filterAttributeAdapter);
    }

    private void getActionDone() {

        iv_back.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
        llBrand.setOnClickListener(this);
        llCategory.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
    }

    private void updateSeekbar() {

        // A stored value of "0" means no price was chosen, so the range end is used instead.
        // Example: a range of "10" to "200" with selctedMinPrice "0" and selctedMaxPrice "150"
        // gives labels 10 and 150 and handles at 10.0 and 150.0. Each of these strings must parse
        // as a float.
        if (!AppSession.selctedMinPrice.equals("0")){
            minimumSelectedPrice = AppSession.selctedMinPrice;
        }else {
            minimumSelectedPrice = AppSession.minPrice;
        }

        if (!AppSession.selctedMaxPrice.equals("0")){
            maximumSelectedPrice = AppSession.selctedMaxPrice;
        }else {
            maximumSelectedPrice = AppSession.maxPrice;
        }
        tvMinPrice.setText(AppSession.currency + " " + minimumSelectedPrice);
        tvMaxPrice.setText(AppSession.currency + " " + maximumSelectedPrice);

        // The listener is attached before setValue, so the handle positions from setValue also
        // update the selected prices and labels.
        rangeSeekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // After any move the selected prices hold the float text, such as "150.0", and
                // this is what Apply stores.
                minimumSelectedPrice = String.valueOf(min);
                maximumSelectedPrice = String.valueOf(max);

                tvMinPrice.setText(AppSession.currency+ " "+String.valueOf(min));

                tvMaxPrice.setText(AppSession.currency + " "+String.valueOf(max));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });

        rangeSeekbar.setRange(Float.parseFloat(minimumPrice), Float.parseFloat(maximumPrice));
        rangeSeekbar.setValue(Float.parseFloat(minimumSelectedPrice),Float.parseFloat(maximumSelectedPrice));
    }

    private void getId() {

        iv_back = findViewById(R.id.iv_back);
        tv_clear = findViewById(R.id.tv_clear);
        tvMaxPrice = findViewById(R.id.tvMaxPrice);
        tvMinPrice = findViewById(R.id.tvMinPrice);
        tvCategoryName = findViewById(R.id.tvCategoryName);
        tv_apply = findViewById(R.id.tv_apply);
        rl_category = findViewById(R.id.rl_category);
        llCategory = findViewById(R.id.llCategory);
        llBrand = findViewById(R.id.llBrand);
        llPrice = findViewById(R.id.llPrice);
        rvFilterAttribute = findViewById(R.id.rvFilterAttribute);
        rangeSeekbar = findViewById(R.id.rangeSeekbar);
    }

    // Loads the available categories, brands, price range and attributes for the filter
    private void callFilterDataService() {

        // Only a non-null response is processed; otherwise the screen keeps what onCreate loaded
        // from AppSession.
        APIClient.getResponse(APIClient.getClient().getFilterPram(catgID, searchTerm, AppSession.locale), curr_activity, null, true, new RetrofitResponse() {

            @Override
            public void onResponse(String message, Object response) {

                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response.toString());
                        // All four arrays are read before any is used, so a response missing any
                        // of these keys throws JSONException here and changes nothing on screen.
                        JSONArray jsonCatgArray = object.getJSONArray("category");
                        JSONArray jsonBrandArray = object.getJSONArray("brands");
                        JSONArray priceArray = object.getJSONArray("price");
                        JSONArray attributesAray = object.getJSONArray("attributes");

                        // A non-empty category array shows the category row and rebuilds
                        // categoryArrayList, marking items whose id as a string is in
                        // selectedCategories; for example, id 7 matches "7".
                        if (jsonCatgArray != null && jsonCatgArray.length() > 0) {
                            llCategory.setVisibility(View.VISIBLE);
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<ParentCategoryAhli>>() {}.getType();
                            ArrayList<ParentCategoryAhli> categories = gson.fromJson(jsonCatgArray.toString(), type);
                            if (categories != null) {
                                categoryArrayList.clear();
                            }

                            categoryArrayList.addAll(categories);

                            for (ParentCategoryAhli cat : categoryArrayList){
                                if (selectedCategories.contains(String.valueOf(cat.getId()))){
                                    cat.setSelected(true);
                                }
                            }

                        } else {
                            // With no categories the row is hidden, so FilterDataActivity cannot
                            // be opened for them.
                            llCategory.setVisibility(View.GONE);
                        }

                        // Brands follow the same steps as categories, matched against
                        // selectedBrands.
                        if (jsonBrandArray != null && jsonBrandArray.length() > 0) {
                            llBrand.setVisibility(View.VISIBLE);
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<Brands>>() {}.getType();
                            ArrayList<Brands> brands = gson.fromJson(jsonBrandArray.toString(), type);
                            if (brands != null) {
                                arrayListBrands.clear();
                            }

                            arrayListBrands.addAll(brands);

                            for (Brands brand : arrayListBrands){
                                if (selectedBrands.contains(String.valueOf(brand.getId()))){
                                    brand.setSelected(true);
                                }
                            }

                        } else {
                            llBrand.setVisibility(View.GONE);
                        }

                        if (attributesAray != null && attributesAray.length() > 0) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<ProductAttribute>>() {}.getType();


                            ArrayList<ProductAttribute> productAttributes = gson.fromJson(attributesAray.toString(), type);
                            if (productAttributes != null) {
                                arrayListAttribute.clear();
                            }

                            arrayListAttribute.addAll(productAttributes);

                            // Only groups with an entry in selectedAttributes are touched. Inside
                            // such a group, each option is selected exactly when its id is in the
                            // stored list; for example, "3" -> ["11","12"] selects options 11 and
                            // 12 and unselects the rest of group 3.
                            for (ProductAttribute attributeGroup : arrayListAttribute){

                                if (selectedAttributes.containsKey(String.valueOf(attributeGroup.getGroupId()))){

                                    ArrayList<String> selectedAttributeOptionsIds = new ArrayList<>();
                                    selectedAttributeOptionsIds.addAll(selectedAttributes.get(String.valueOf(attributeGroup.getGroupId())));

                                    for (AttributeOption attr : attributeGroup.getChildren()){
                                        if (selectedAttributeOptionsIds.contains(String.valueOf(attr.getId()))){
                                            attr.setSelected(true);
                                        }else {
                                            attr.setSelected(false);
                                        }
                                    }
                                }
                            }
                        }

                        // Only the attribute groups are listed on this screen, so theirs is the
                        // only adapter refreshed.
                        filterAttributeAdapter.notifyDataSetChanged();

                        // The first price object sets the session range as well as the local one,
                        // so the new range stays in AppSession even without Apply.
                        if (priceArray != null && priceArray.length() > 0) {
                            JSONObject jsonObject = priceArray.getJSONObject(0);
                            AppSession.maxPrice = jsonObject.getString("max_price");
                            AppSession.minPrice = jsonObject.getString("min_price");

                            minimumPrice = jsonObject.getString("min_price");
                            maximumPrice = jsonObject.getString("max_price");

                            // A single price value has no range to pick, so the price block is
                            // hidden and the selected prices stay "0".
                            if (minimumPrice.equalsIgnoreCase(maximumPrice)){
                                llPrice.setVisibility(View.GONE);
                            }else {
                                updateSeekbar();
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error after the four arrays are read leaves the sections already
                        // handled as they are.
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_apply:
                // Apply copies the local state into AppSession. The selected prices come from the
                // seek bar, or stay "0" when it was never set up.
                AppSession.maxPrice = maximumPrice;
                AppSession.minPrice = minimumPrice;
                AppSession.selectedBrands = selectedBrands;
                AppSession.selectedCategories = selectedCategories;
                AppSession.selectedAttributes = selectedAttributes;
                AppSession.currentCatgeoryId = catgID;
                AppSession.currentCategoryName = catgName;

                AppSession.selctedMinPrice = minimumSelectedPrice;
                AppSession.selctedMaxPrice = maximumSelectedPrice;



                // The caller gets an empty Intent; the filter values travel only through
                // AppSession.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;

            case R.id.tv_clear:
                // Clear resets AppSession and this screen's selection at once.
                AppSession.selectedBrands = selectedBrands = new ArrayList<>();
                // The loaded items are unmarked as well, so reopening a list in FilterDataActivity
                // shows nothing selected.
                for (Brands brand : arrayListBrands){
                    if (brand.isSelected()){
                        brand.setSelected(false);
                    }
                }

                AppSession.selectedCategories = selectedCategories = new ArrayList<>();
                for (ParentCategoryAhli cat : categoryArrayList){
                    if (cat.isSelected()){
                        cat.setSelected(false);
                    }
                }

                AppSession.currentCatgeoryId = catgID = new ArrayList<>();
                AppSession.currentCategoryName = catgName = "";

                // AppSession's attributes are reset before the loop, but the loop still needs the
                // old local map to find the groups to unmark, so the local map is replaced only
                // after it.
                AppSession.selectedAttributes = new HashMap<>();

                for (ProductAttribute attributeGroup : arrayListAttribute){

                    if (selectedAttributes.containsKey(String.valueOf(attributeGroup.getGroupId()))){

                        ArrayList<String> selectedAttributeOptionsIds = new ArrayList<>();
                        selectedAttributeOptionsIds.addAll(selectedAttributes.get(String.valueOf(attributeGroup.getGroupId())));

                        for (AttributeOption attr : attributeGroup.getChildren()){
                            if (selectedAttributeOptionsIds.contains(String.valueOf(attr.getId()))){
                                attr.setSelected(false);
                            }else {
                                attr.setSelected(false);
                            }
                        }
                    }
                }
                selectedAttributes = new HashMap<>();

                // With the stored prices back at "0", updateSeekbar puts the handles at the range
                // ends.
                AppSession.selctedMinPrice = "0";
                AppSession.selctedMaxPrice = "0";
                // The seek bar is set again only when there is a price range, as for the response;
                // a hidden or not yet loaded price block has none.
                if (!minimumPrice.equalsIgnoreCase(maximumPrice)) updateSeekbar();

                break;

            case R.id.llCategory:
                // The loaded list is passed with its current marks; the chosen ids come back in
                // onActivityResult under REQUEST_CATEGORY_FILTER.
                Intent intent = new Intent(curr_activity, FilterDataActivity.class);
                intent.putExtra("checkString","category");
                intent.putExtra("catgArray",categoryArrayList);
                startActivityForResult(intent,REQUEST_CATEGORY_FILTER);
                break;
            case R.id.llBrand:
                Intent intentBrand = new Intent(curr_activity, FilterDataActivity.class);
                intentBrand.putExtra("checkString","brands");
                intentBrand.putExtra("brandArray",arrayListBrands);
                startActivityForResult(intentBrand,REQUEST_BRAND_FILTER);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used. Back in FilterDataActivity gives no OK result, so the
        // earlier selection stays.
        if (requestCode == REQUEST_CATEGORY_FILTER && resultCode == Activity.RESULT_OK){
            // The returned ids replace the selection, and each loaded category is marked exactly
            // when its id is among them.
            selectedCategories = data.getStringArrayListExtra("categories");

            for (ParentCategoryAhli category : categoryArrayList){
                if (selectedCategories.contains(String.valueOf(category.getId()))){
                    category.setSelected(true);
                }else {
                    category.setSelected(false);
                }
            }

        }else if (requestCode == REQUEST_BRAND_FILTER && resultCode == Activity.RESULT_OK){
            selectedBrands = data.getStringArrayListExtra("brands");

            for (Brands brand : arrayListBrands){
                if (selectedBrands.contains(String.valueOf(brand.getId()))){
                    brand.setSelected(true);
                }else {
                    brand.setSelected(false);
                }
            }
        }else if (requestCode == REQUEST_CODE_ATTRIBUTE_PICK && resultCode == Activity.RESULT_OK){
            ArrayList<String> selAttributeOptions = data.getStringArrayListExtra("attributes");
            // The returned ids, even an empty list, become the entry for the current group. A key
            // with an empty list stays in the map, so the next response unselects every option of
            // that group.
            selectedAttributes.put(String.valueOf(currentProductAttribute.getGroupId()),selAttributeOptions);

            for (AttributeOption attributeChild : currentProductAttribute.getChildren()){

                if (selAttributeOptions.contains(String.valueOf(attributeChild.getId()))){
                    attributeChild.setSelected(true);
                }else {
                    attributeChild.setSelected(false);
                }
            }
        }
    }

    /**
     * Remembers the group for onActivityResult and sends only that group's options to
     * FilterDataActivity in attribute mode.
     */
    public void openAttributeSelection(ProductAttribute attribute){
        currentProductAttribute = attribute;
        ArrayList<AttributeOption> arrayListAttributeOption = attribute.getChildren();

        Intent intentAttribute = new Intent(FilterActivity.this, FilterDataActivity.class);
        intentAttribute.putExtra("checkString", "attribute");
        intentAttribute.putExtra("listAttribute", arrayListAttributeOption);
        startActivityForResult(intentAttribute, REQUEST_CODE_ATTRIBUTE_PICK);
    }
}
