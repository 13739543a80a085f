/*
 * Lists categories as search suggestions that show only the name. A tap opens
 * SelectedSearchFragment for that category inside HomeActivity. The category reaches the fragment
 * as a Serializable argument under "selectedCatg", so the activity given to the constructor must
 * be a HomeActivity for taps to work.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.fragments.SelectedSearchFragment;
import app.wm.beautyapp.modal.Category;
import app.wm.beautyapp.utils.SUtil;

import java.util.ArrayList;

public class SearchProductsAdapter extends RecyclerView.Adapter<SearchProductsAdapter.MyViewHolder> {

    private ArrayList<Category> categoryArrayList;
    private static LayoutInflater inflater = null;
    private Context context;
    /**
     * Cast to HomeActivity on every tap, which throws ClassCastException if the adapter is built
     * with any other activity.
     */
    private Activity curr_activity;
    private HomeActivity homeActivity;

    public SearchProductsAdapter(Context context, ArrayList<Category> categories, Activity curr_activity) {
        this.categoryArrayList = categories;
        this.context = context;
        this.curr_activity = curr_activity;
    }

    @NonNull
    @Override
    public SearchProductsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_products, parent, false);
        return new SearchProductsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchProductsAdapter.MyViewHolder holder, int position) {
        Category category = categoryArrayList.get(position);
        // Only the category name is bound; the row holds nothing else.
        SUtil.setText(holder.tv_product, category.getCategory_name(), "");
    }

    @Override
    public int getItemCount() {
        return categoryArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_product;

        public MyViewHolder(View view) {
            super(view);
            tv_product = view.findViewById(R.id.tv_product);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, so it reflects the row's current
                    // place in the list.
                    Category category = categoryArrayList.get(getAdapterPosition());

                    homeActivity = (HomeActivity) curr_activity;
                    SelectedSearchFragment fragment = new SelectedSearchFragment();
                    Bundle bundle = new Bundle();
                    // The key must match the one SelectedSearchFragment reads from its arguments.
                    bundle.putSerializable("selectedCatg", category);
                    fragment.setArguments(bundle);
                    // The fragment is passed with an empty string as the first argument, and
                    // HomeActivity performs the swap.
                    homeActivity.changeFragment("", fragment);

                }
            });
        }
    }
}
