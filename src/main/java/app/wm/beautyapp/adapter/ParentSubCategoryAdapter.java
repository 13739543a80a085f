/*
 * Shows sub-categories as rows with a name and a cropped icon, and sends a tap down one of two
 * paths. A category whose count is above zero opens a details fragment inside the host
 * HomeActivity. Any other category starts AllProductActivity, limited to that single category id.
 * Binding and taps both read the caller's list by position, so the list and the adapter must
 * change together.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.AllProductActivity;
import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.fragments.CategoryDetailsFragments;
import app.wm.beautyapp.modal.ParentCategoryAhli;
import app.wm.beautyapp.utils.AppUtils;

import java.util.ArrayList;

public class ParentSubCategoryAdapter extends RecyclerView.Adapter<ParentSubCategoryAdapter.MyViewHolder> {

    private ArrayList<ParentCategoryAhli> categoryArrayList;
    private static LayoutInflater inflater = null;
    private Context context;
    /**
     * Used to load images, to start activities and to reach HomeActivity. For a category whose
     * count is above zero it must be a HomeActivity, or the cast in the click handler throws
     * ClassCastException.
     */
    private Activity curr_activity;
    private HomeActivity homeActivity;

    public ParentSubCategoryAdapter(Context context, ArrayList<ParentCategoryAhli> categories, Activity curr_activity) {
        this.categoryArrayList = categories;
        this.context = context;
        this.curr_activity = curr_activity;
    }

    @NonNull
    @Override
    public ParentSubCategoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_parent_sub_category_ahli, parent, false);
        return new ParentSubCategoryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ParentSubCategoryAdapter.MyViewHolder holder, int position) {
        ParentCategoryAhli category = categoryArrayList.get(position);
        // A null entry leaves the row showing whatever text and icon the recycled holder held
        // before.
        if (category != null) {
            AppUtils.setText(holder.tvParentSubCatg, category.getCategoryName(), "");
            // The icon is loaded through the activity, cropped to 500 by 500, with the category
            // placeholder shown until it arrives.
            AppUtils.loadImageCrop(curr_activity, category.getCategoryIcon(), holder.ivParentCatgImg, R.drawable.placeholder_catg, 500, 500);
        }
    }

    @Override
    public int getItemCount() {
        return categoryArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvParentSubCatg;
        private ImageView ivParentCatgImg;

        public MyViewHolder(View view) {
            super(view);
            tvParentSubCatg = view.findViewById(R.id.tvParentSubCatg);
            ivParentCatgImg = view.findViewById(R.id.ivParentCatgImg);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, so it matches the row's current
                    // place in the list, not its place at bind time.
                    ParentCategoryAhli category = categoryArrayList.get(getAdapterPosition());
                    // The count chooses the path: a count of 3 opens the details fragment, while 0
                    // or any negative value opens the product list.
                    if(category.getCount() > 0) {
                        CategoryDetailsFragments fragment = new CategoryDetailsFragments();

                        Bundle b = new Bundle();
                        // The whole category travels as a Serializable under the key
                        // "currentCatg". The model must stay Serializable, and the fragment must
                        // read the same key.
                        b.putSerializable("currentCatg", category);
                        fragment.setArguments(b);

                        homeActivity = (HomeActivity) curr_activity;
                        // The home top bar is hidden before the fragment is swapped in, so the
                        // details screen shows without it.
                        homeActivity.rl_top.setVisibility(View.GONE);
                        homeActivity.changeFragment("", fragment);
                    } else {
                        //open all product screen
                        Intent intent = new Intent(curr_activity, AllProductActivity.class);
                        ArrayList<String> catgIdList = new ArrayList<>();
                        // The "catgId" extra is a list of strings even for one category, so an id
                        // of 12 is sent as ["12"].
                        catgIdList.add(String.valueOf(category.getId()));
                        intent.putExtra("catgId", catgIdList);
                        intent.putExtra("catgName", category.getCategoryName());
                        curr_activity.startActivity(intent);
                    }

                }
            });
        }
    }
}
