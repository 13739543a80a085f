/*
 * Lists the options of one product attribute as multi-select rows, each showing the option's name
 * and a check image that is visible only while the option's selected flag is set. Tapping a row
 * inverts that flag on the AttributeOption itself and redraws the list. Any number of options can
 * be selected, and the choices stay in the caller's list for it to read back later. The row layout
 * row_filter_data is the same one the brand and category filter adapters inflate.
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
import app.wm.beautyapp.modal.AttributeOption;
import app.wm.beautyapp.utils.AppUtils;

import java.util.ArrayList;

public class FilterAttributeAdapter extends RecyclerView.Adapter<FilterAttributeAdapter.MyViewHolder> {

    private Activity activity;
    private Context context;
    private static LayoutInflater inflater = null;
    /**
     * Caller's list, kept by reference. Selections are written into its elements rather than into
     * the adapter.
     */
    private ArrayList<AttributeOption> allAttribute;

    public FilterAttributeAdapter(Activity activity, Context context, ArrayList<AttributeOption> allAttribute) {
        this.allAttribute = allAttribute;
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

        AttributeOption option = allAttribute.get(position);
        if (option != null) {
            AppUtils.setText(holder.tvName, option.getAttributeName(), "");
        }

        // Visibility is set in both branches so a recycled row never shows a stale check mark.
        if (option.isSelected()) {
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return allAttribute.size();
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

                    AttributeOption option = allAttribute.get(getAdapterPosition());
                    // This is a plain toggle: an unselected option becomes selected, and a second
                    // tap clears it again. Other options are not touched.
                    option.setSelected(!option.isSelected());

                    // The redraw makes onBindViewHolder show or hide the check image to match the
                    // new flag.
                    notifyDataSetChanged();

                }
            });

        }

    }
}
