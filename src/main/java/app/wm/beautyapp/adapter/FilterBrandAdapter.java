/*
 * Lists brands as multi-select filter rows, each showing the brand name and a check image that is
 * visible only while that brand's selected flag is set. A tap inverts the flag on the Brands
 * object in the caller's list and redraws every row, so the chosen brands stay in that list for
 * later reading. Any number of brands may be selected at once, since a tap never clears other
 * entries.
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
import app.wm.beautyapp.modal.Brands;
import app.wm.beautyapp.utils.AppUtils;

import java.util.ArrayList;

public class FilterBrandAdapter extends RecyclerView.Adapter<FilterBrandAdapter.MyViewHolder> {

    private Activity activity;
    private Context context;
    private static LayoutInflater inflater = null;
    /**
     * Caller's list, kept by reference. The selection state is stored in its elements.
     */
    private ArrayList<Brands> allBrands;

    public FilterBrandAdapter(Activity activity, Context context, ArrayList<Brands> allBrands) {
        this.allBrands = allBrands;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte row layout here...
        // assign xml to view here...
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_filter_data, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // take current row pos and set your data

        Brands brands = allBrands.get(position);
        if (brands != null) {
            AppUtils.setText(holder.tvName, brands.getBrandName(), "");
        }

        // Both visibility branches are needed because holders are recycled, and a reused row must
        // drop the previous brand's check mark.
        if (brands.isSelected()) {
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return allBrands.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView ivSelected;

        public MyViewHolder(View itemView) {
            super(itemView);


            tvName = itemView.findViewById(R.id.tvName);
            ivSelected = itemView.findViewById(R.id.ivSelected);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Brands brands = allBrands.get(getAdapterPosition());
                    // Tapping flips only this brand, for example from unselected to selected, and
                    // tapping it again clears it.
                    brands.setSelected(!brands.isSelected());

                    // Redrawing all rows rebinds the check image from the updated flag.
                    notifyDataSetChanged();

                }
            });

        }

    }
}
