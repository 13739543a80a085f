/*
 * Shows one list handed over by FilterActivity, picked by the "checkString" extra: "attribute",
 * "brands" or "category", each with its own extra key, title and adapter. The items' isSelected
 * flags hold the state. Apply collects the ids of the selected items as strings and returns them
 * with RESULT_OK under "attributes", "brands" or "categories", while Clear unsets every flag and
 * refreshes the list. onCreate, Apply and Clear each compare checkString without regard to case,
 * so the same mode decides all three.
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
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.adapter.FilterAttributeAdapter;
import app.wm.beautyapp.adapter.FilterBrandAdapter;
import app.wm.beautyapp.adapter.FilterCategoryAdapter;
import app.wm.beautyapp.modal.AttributeOption;
import app.wm.beautyapp.modal.Brands;
import app.wm.beautyapp.modal.ParentCategoryAhli;

import java.util.ArrayList;

public class FilterDataActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity curr_activity;
    private ImageView iv_back;
    private TextView tv_clear;
    private TextView tv_apply;
    private TextView tvTititle;

    private LinearLayout llCategory;
    private LinearLayout llBrand;
    ArrayList<Brands> arrayListBrands = new ArrayList<>();
    /**
     * Unlike the other two lists, this one starts null and is set only in attribute mode.
     */
    ArrayList<AttributeOption> arrayListAttribute;
    ArrayList<ParentCategoryAhli> arrayListCategory = new ArrayList<>();
    private RecyclerView rvFilterAttribute;
    FilterBrandAdapter filterBrandAdapter;
    FilterCategoryAdapter filterCategoryAdapter;
    FilterAttributeAdapter filterAttributeAdapter;

    /**
     * Mode read from the intent; Apply and Clear use it to choose which list to read or reset.
     */
    private String checkString = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_data);

        curr_activity = this;

        getId();

        // initRecycler runs after getId because it sets the title and list views that getId looks
        // up.
        initRecycler();

        getActionDone();
    }

    private void initRecycler() {

        rvFilterAttribute.setLayoutManager(new LinearLayoutManager(curr_activity));
        if (getIntent() != null) {
            checkString = getIntent().getStringExtra("checkString");
            // An unknown mode, or an empty or missing list, leaves the list without an adapter and
            // the title unset.
            if (!checkString.isEmpty()) {
                if (checkString.equalsIgnoreCase("attribute")) {
                    arrayListAttribute = (ArrayList<AttributeOption>) getIntent().getSerializableExtra("listAttribute");
                    if (arrayListAttribute != null && !arrayListAttribute.isEmpty()) {
                        // The title comes from the first option's group name, because all options
                        // passed in belong to one group.
                        tvTititle.setText(arrayListAttribute.get(0).getGroupName());
                        // With an empty or missing list no adapter is created, so Clear has no
                        // list to refresh.
                        filterAttributeAdapter = new FilterAttributeAdapter(curr_activity, getApplicationContext(),
                                arrayListAttribute);
                        rvFilterAttribute.setAdapter(filterAttributeAdapter);
                    }
                } else if (checkString.equalsIgnoreCase("brands")) {
                    arrayListBrands = (ArrayList<Brands>) getIntent().getSerializableExtra("brandArray");
                    if (arrayListBrands != null && !arrayListBrands.isEmpty()) {
                        tvTititle.setText(R.string.brands);
                        filterBrandAdapter = new FilterBrandAdapter(curr_activity, getApplicationContext(),
                                arrayListBrands);
                        rvFilterAttribute.setAdapter(filterBrandAdapter);
                    }
                } else if (checkString.equalsIgnoreCase("category")) {
                    arrayListCategory = (ArrayList<ParentCategoryAhli>) getIntent().getSerializableExtra("catgArray");
                    if (arrayListCategory != null && !arrayListCategory.isEmpty()) {
                        tvTititle.setText(R.string.category_title);
                        filterCategoryAdapter = new FilterCategoryAdapter(curr_activity, getApplicationContext(),
                                arrayListCategory);
                        rvFilterAttribute.setAdapter(filterCategoryAdapter);
                    }
                }

            }

        }


    }

    private void getActionDone() {

        iv_back.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
    }

    private void getId() {

        iv_back = findViewById(R.id.iv_back);
        tv_clear = findViewById(R.id.tv_clear);
        tv_apply = findViewById(R.id.tv_apply);
        tvTititle = findViewById(R.id.tvTititle);
        rvFilterAttribute = findViewById(R.id.rvFilterAttribute);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Going back sets no result, so FilterActivity ignores any changes made here.
                onBackPressed();
                break;

            case R.id.tv_apply:
                // Ids are turned into strings with String.valueOf, the same form FilterActivity
                // compares against; for example, selected options 11 and 14 return ["11","14"].
                if (checkString.equalsIgnoreCase("attribute")) {
                    ArrayList<String> selAttributeOptions = new ArrayList<>();
                    for (AttributeOption attributeOption : arrayListAttribute) {
                        if (attributeOption.isSelected()) {
                            selAttributeOptions.add(String.valueOf(attributeOption.getId()));
                        }
                    }

                    Intent intentA = new Intent();
                    intentA.putStringArrayListExtra("attributes", selAttributeOptions);
                    setResult(Activity.RESULT_OK, intentA);
                    finish();
                } else if (checkString.equalsIgnoreCase("brands")) {
                    ArrayList<String> selBrands = new ArrayList<>();
                    for (Brands brands : arrayListBrands) {
                        if (brands.isSelected()) {
                            selBrands.add(String.valueOf(brands.getId()));
                        }
                    }

                    Intent intentB = new Intent();
                    intentB.putStringArrayListExtra("brands", selBrands);
                    setResult(Activity.RESULT_OK, intentB);
                    finish();
                } else if (checkString.equalsIgnoreCase("category")) {
                    ArrayList<String> selCategories = new ArrayList<>();
                    for (ParentCategoryAhli ahli : arrayListCategory) {
                        if (ahli.isSelected()) {
                            selCategories.add(String.valueOf(ahli.getId()));
                        }
                    }

                    Intent intentC = new Intent();
                    intentC.putStringArrayListExtra("categories", selCategories);
                    setResult(Activity.RESULT_OK, intentC);
                    finish();
                }

                // If no mode matches, Apply sets no result and the screen stays open.
                break;

            case R.id.tv_clear:
                // Clear only unsets the flags and refreshes the list; nothing is returned until
                // Apply.
                if (checkString.equalsIgnoreCase("attribute")) {
                    for (AttributeOption attributeOption : arrayListAttribute) {
                        attributeOption.setSelected(false);
                    }

                    if (filterAttributeAdapter != null) filterAttributeAdapter.notifyDataSetChanged();
                } else if (checkString.equalsIgnoreCase("brands")) {
                    for (Brands brands : arrayListBrands) {
                        brands.setSelected(false);
                    }

                    if (filterBrandAdapter != null) filterBrandAdapter.notifyDataSetChanged();
                } else if (checkString.equalsIgnoreCase("category")) {
                    for (ParentCategoryAhli ahli : arrayListCategory) {
                        ahli.setSelected(false);
                    }

                    if (filterCategoryAdapter != null) filterCategoryAdapter.notifyDataSetChanged();
                }

                break;

        }
    }
}
