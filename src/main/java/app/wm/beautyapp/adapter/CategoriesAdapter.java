/*
 * Lists top-level categories by name and image; tapping one on the home screen records it in
 * shared AppSession state and opens the product list for it. Before starting AllProductActivity
 * the click handler clears the session's type and price filter values and passes the session's
 * category id list together with the tapped name. Taps made while the adapter's context is not a
 * HomeActivity do nothing.
 */
package app.wm.beautyapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.AllProductActivity;
import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.modal.Category;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.SUtil;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {


    private static LayoutInflater inflater = null;
    private Context context;
    private ArrayList<Category> arr_Categories;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_cate;
        private ImageView iv_categr,arrow;

        public MyViewHolder(View view) {
            super(view);

            tv_cate = view.findViewById(R.id.tv_cate);
            iv_categr = view.findViewById(R.id.iv_categr);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The category is looked up at tap time through getAdapterPosition.
                    final Category category = arr_Categories.get(getAdapterPosition());
                    if (context instanceof HomeActivity) {
                        Intent intent = new Intent(context, AllProductActivity.class);
                        // The id is added to the shared list rather than replacing it, so ids from
                        // earlier taps stay and all of them go into the intent.
                        AppSession.currentCatgeoryId.add(category.getId());
                        AppSession.currentCategoryName = category.getCategory_name();

                        // Filter values left from an earlier listing are cleared: type and price
                        // bounds become empty, selected prices become "0".
                        AppSession.type = "";
                        AppSession.maxPrice = "";
                        AppSession.minPrice = "";
                        AppSession.selctedMaxPrice = "0";
                        AppSession.selctedMinPrice = "0";
                        intent.putExtra("catgId", AppSession.currentCatgeoryId);
                        intent.putExtra("catgName", category.getCategory_name());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }


    public CategoriesAdapter(Context context, ArrayList<Category> arr_Categories) {
        this.arr_Categories = arr_Categories;
        this.context = context;
    }

    @Override
    public CategoriesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoriesAdapter.MyViewHolder holder, int position) {
        Category category = arr_Categories.get(position);

        holder.tv_cate.setText(category.getCategory_name());
        // The category image is loaded at 110 by 110, with a placeholder until it arrives.
        SUtil.loadImage(context, category.getCategory_image(), holder.iv_categr, R.drawable.placeholder_catg, 110, 110);

    }

    @Override
    public int getItemCount() {
        return arr_Categories.size();
    }
}
