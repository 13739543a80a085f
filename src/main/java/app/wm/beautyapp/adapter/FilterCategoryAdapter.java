/*
 * Lists parent categories as multi-select filter rows, each showing the category name and a check
 * image that is visible only while the ParentCategoryAhli's selected flag is set. A tap inverts
 * the flag on the object in the caller's list and calls notifyDataSetChanged, so onBindViewHolder
 * redraws the checks from the stored flags. Selections accumulate, since a tap never clears other
 * categories, and they remain in the shared list after the adapter is gone.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.modal.ParentCategoryAhli;
import app.wm.beautyapp.utils.AppUtils;

import java.util.ArrayList;

public class FilterCategoryAdapter extends RecyclerView.Adapter<FilterCategoryAdapter.MyViewHolder> {

    private Activity activity;
    private Context context;
    private static LayoutInflater inflater = null;
    /**
     * Caller's list, kept by reference. Both the displayed names and the selection flags come from
     * its elements.
     */
    private ArrayList<ParentCategoryAhli> allCategory;

    public FilterCategoryAdapter(Activity activity, Context context, ArrayList<ParentCategoryAhli> allCategory) {
        this.allCategory = allCategory;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte row layout here...
        // assign xml to view here...
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_filter_data, parent, false);
        return new FilterCategoryAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // take current row pos and set your data

        ParentCategoryAhli ahli = allCategory.get(position);
        if (ahli != null) {
            AppUtils.setText(holder.tvName, ahli.getCategoryName(), "");
        }

        // Setting visibility in both branches keeps a recycled holder from showing the previous
        // category's check mark.
        if (ahli.isSelected()) {
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return allCategory.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView ivSelected;

        public MyViewHolder(View itemView) {
            super(itemView);
            // do here..all your work...assign ids and click listener here

            tvName = itemView.findViewById(R.id.tvName);
            ivSelected = itemView.findViewById(R.id.ivSelected);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The category is looked up from the holder's position at the moment of the
                    // click, not at bind time.
                    ParentCategoryAhli ahli = allCategory.get(getAdapterPosition());
                    // A simple toggle: selected becomes unselected and the reverse, with no limit
                    // on how many categories end up selected.
                    ahli.setSelected(!ahli.isSelected());

                    notifyDataSetChanged();

                }
            });

        }

    }
}
