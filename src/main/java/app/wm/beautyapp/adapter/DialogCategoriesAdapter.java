/*
 * Binds a list of Category objects to RecyclerView rows, showing each category's name in a row
 * inflated from row_dialog_category. The adapter keeps the caller's list by reference, so row
 * count and contents follow that list, and the caller must notify the adapter after changing it.
 * Each holder attaches one click listener when it is created, and that listener looks up the
 * tapped category by adapter position.
 */
package app.wm.beautyapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.FilterActivity;
import app.wm.beautyapp.modal.Category;

import java.util.ArrayList;

public class DialogCategoriesAdapter extends RecyclerView.Adapter<DialogCategoriesAdapter.MyViewHolder> {

    private Context context;
    private static LayoutInflater inflater = null;
    /**
     * This is the list passed to the constructor, assigned as is, and getItemCount and
     * onBindViewHolder read it directly on every call.
     */
    private ArrayList<Category> arr_Categories;

    public DialogCategoriesAdapter(Context context, ArrayList<Category> arr_Categories) {
        this.arr_Categories = arr_Categories;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte row layout here...
        // assign xml to view here...
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_dialog_category, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // take current row pos and set your data

        final Category category = arr_Categories.get(position);
        // Only the name is bound, and it is set on every bind, so a recycled row always shows its
        // new item's name.
        holder.tvCategoryName.setText(category.getCategory_name());

    }


    @Override
    public int getItemCount() {
        // howmany items to show ?
        // size of your array list
        return arr_Categories.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCategoryName;

        public MyViewHolder(View itemView) {
            // The listener is created once per holder, not once per bind, so it finds the row at
            // click time through getAdapterPosition instead of capturing a fixed position.
            super(itemView);
            // do here..all your work...assign ids and click listener here
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Category category = arr_Categories.get(getAdapterPosition());

                    if (context instanceof FilterActivity) {
                    }
                }
            });

        }

    }
}
