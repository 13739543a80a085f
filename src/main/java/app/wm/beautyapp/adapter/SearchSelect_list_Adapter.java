/*
 * Shows categories as checkbox rows, where tapping a row flips that category's selected flag and
 * rebinds the list. Selection lives on each Category object rather than in the views, so after any
 * taps the list passed in holds the user's choices.
 */
package app.wm.beautyapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.modal.Category;
import app.wm.beautyapp.utils.SUtil;

import java.util.ArrayList;

public class SearchSelect_list_Adapter extends RecyclerView.Adapter<SearchSelect_list_Adapter.MyViewHolder> {

    /**
     * The caller's list. Its Category objects are changed in place when rows are tapped.
     */
    private ArrayList<Category> select_lists;
    private static LayoutInflater inflater = null;
    private Context context;

    public SearchSelect_list_Adapter(Context context, ArrayList<Category> select_lists) {
        this.select_lists = select_lists;
        this.context = context;
    }

    @NonNull
    @Override
    public SearchSelect_list_Adapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_selected_search_, parent, false);
        return new SearchSelect_list_Adapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchSelect_list_Adapter.MyViewHolder holder, int position) {
        Category category = select_lists.get(position);
        // The checkbox is set from the model on every bind, so a recycled row never shows the tick
        // of the category it held before.
        holder.cb_check.setChecked(category.isSelected());
        SUtil.setText(holder.tv_select_cat, category.getCategory_name(), "");

    }

    @Override
    public int getItemCount() {
        return select_lists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_select_cat;
        private CheckBox cb_check;

        public MyViewHolder(View view) {
            super(view);
            tv_select_cat = view.findViewById(R.id.tv_select_cat);
            cb_check = view.findViewById(R.id.cb_check);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Category category = select_lists.get(getAdapterPosition());
                    // Only the tapped category is toggled and nothing clears the others, so
                    // several can be selected at once. An unticked category becomes selected and
                    // shows ticked after the rebind.
                    category.setSelected(!category.isSelected());
                    // The whole list is rebound even though one row changed, which redraws every
                    // checkbox from its model.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
