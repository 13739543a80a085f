/*
 * Lists product attribute groups by name, and each row leads to a selection screen for that
 * group's options. The adapter keeps no selection state of its own. A tap looks up the
 * ProductAttribute at the clicked position and passes it to the hosting FilterActivity's
 * openAttributeSelection, which handles everything after that. If the activity given to the
 * constructor is not a FilterActivity, taps do nothing.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.FilterActivity;
import app.wm.beautyapp.modal.ProductAttribute;
import app.wm.beautyapp.utils.AppUtils;

import java.util.ArrayList;

public class FilterAttributeGroupAdapter extends RecyclerView.Adapter<FilterAttributeGroupAdapter.MyViewHolder> {

    private Activity activity;
    private Context context;
    private static LayoutInflater inflater = null;
    /**
     * Caller's list, read directly for both the row count and each row's group name.
     */
    private ArrayList<ProductAttribute> allAttribute;

    public FilterAttributeGroupAdapter(Activity activity, Context context, ArrayList<ProductAttribute> allAttribute) {
        this.allAttribute = allAttribute;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte row layout here...
        // assign xml to view here...
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_filter_attribute, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // take current row pos and set your data

        ProductAttribute attribute = allAttribute.get(position);
        if (attribute != null) {
            // Only the group name is shown here, and the group's options are not read by this
            // adapter.
            AppUtils.setText(holder.tvAttributeName, attribute.getGroupName(), "");
        }

    }


    @Override
    public int getItemCount() {
        return allAttribute.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAttributeName;

        public MyViewHolder(View itemView) {
            super(itemView);
            // do here..all your work...assign ids and click listener here


            tvAttributeName = itemView.findViewById(R.id.tvAttributeName);

            // The listener is attached once per holder and reads the adapter position at click
            // time, so it always refers to the row currently bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ProductAttribute attribute = allAttribute.get(getAdapterPosition());

                    // The check is made against the activity passed to the constructor, not the
                    // context, so a FilterActivity must be supplied as the activity argument.
                    if (activity instanceof FilterActivity) {
                        ((FilterActivity) activity).openAttributeSelection(attribute);
                    }

                }
            });

        }

    }
}
