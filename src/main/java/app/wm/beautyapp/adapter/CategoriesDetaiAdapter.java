/*
 * Shows the child categories of a parent as rows of icon and name, and drills down on tap. A row
 * whose count is above zero opens another CategoryDetailsFragments inside HomeActivity, with that
 * category as its "currentCatg" argument, and hides the home top bar. A row with a count of zero
 * or less opens AllProductActivity with a one-item id list and the category name. The drill-down
 * path casts the stored activity to HomeActivity, so this adapter expects to be built with one.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class CategoriesDetaiAdapter extends RecyclerView.Adapter<CategoriesDetaiAdapter.MyViewHolder> {


    private Context context;
    private Activity activity;
    private ArrayList<ParentCategoryAhli> arr_Categories;
    /**
     * Set only on a drill-down tap, from the cast activity.
     */
    private HomeActivity homeActivity;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvSubCatg;
        private ImageView ivCatgImg, arrow;

        public MyViewHolder(View view) {
            super(view);

            tvSubCatg = view.findViewById(R.id.tvSubCatg);
            ivCatgImg = view.findViewById(R.id.ivCatgImg);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at tap time through getAdapterPosition, so the current category in this
                    // row is the one opened.
                    final ParentCategoryAhli category = arr_Categories.get(getAdapterPosition());

                    // categories with children open another level, leaf categories open their products
                    if (category.getCount() > 0) {
                        CategoryDetailsFragments fragment = new CategoryDetailsFragments();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("currentCatg", category);
                        fragment.setArguments(bundle);
                        // The cast requires the activity passed to the constructor to be a
                        // HomeActivity whenever a category with children is tapped.
                        homeActivity = (HomeActivity) activity;
                        homeActivity.rl_top.setVisibility(View.GONE);
                        homeActivity.changeFragment("", fragment);
                    } else {
                        Intent intent = new Intent(activity, AllProductActivity.class);
                        // The single id is wrapped as a string in a list, matching the list-shaped
                        // "catgId" extra that CategoriesAdapter sends for the same screen.
                        ArrayList list = new ArrayList<String>();
                        list.add(String.valueOf(category.getId()));
                        intent.putExtra("catgId", list);
                        intent.putExtra("catgName", category.getCategoryName());
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }


    public CategoriesDetaiAdapter(Context context, ArrayList<ParentCategoryAhli> arr_Categories, Activity activity) {
        this.arr_Categories = arr_Categories;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public CategoriesDetaiAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category_details, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoriesDetaiAdapter.MyViewHolder holder, int position) {
        ParentCategoryAhli model = arr_Categories.get(position);

        // A null entry leaves the row's views as they were, so a recycled row may keep earlier
        // text and icon.
        if (model != null) {
            AppUtils.setText(holder.tvSubCatg, model.getCategoryName(), "");
            // The icon is cropped into 110 by 110, with the category placeholder until it loads.
            AppUtils.loadImageCrop(activity, model.getCategoryIcon(), holder.ivCatgImg, R.drawable.placeholder_catg, 110, 110);
        }
    }

    @Override
    public int getItemCount() {
        return arr_Categories.size();
    }
}
