/*
 * Shows one attribute group's options as text chips inside a parent row. Each bind reads the host
 * ProductDetailsActivity's selectedGroups map, keyed by group id as a string, to highlight the
 * chosen option, and it dims options that are not active. A click on an active option passes it to
 * the activity's setValue and rebinds every chip; an inactive option only shows a toast. The host
 * activity must be a ProductDetailsActivity, or the casts throw ClassCastException.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.ProductDetailsActivity;
import app.wm.beautyapp.modal.AttributeOption;
import app.wm.beautyapp.utils.AppUtils;

import java.util.HashMap;
import java.util.List;

public class SelectProductAttributeOptionAdapter extends RecyclerView.Adapter<SelectProductAttributeOptionAdapter.MyViewHolder> {
    private List<AttributeOption> options;
    private Context context;
    private Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOption;

        public MyViewHolder(View view) {
            super(view);
            tvOption = view.findViewById(R.id.tvOption);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so the
                    // option matches the row's current place in the list.
                    AttributeOption option = options.get(getAdapterPosition());
                    if(option.isActive()){
                        ((ProductDetailsActivity) activity).setValue(option);
                        // Rebinding all rows lets each chip read selectedGroups again, so the
                        // highlight follows whatever setValue leaves in that map.
                        notifyDataSetChanged();
                    }else{
                        // The "|x|" marker in the string resource is replaced with the option's
                        // attribute name.
                        Toast.makeText(context,context.getString(R.string.not_avaliable_option).replace("|x|",option.getAttributeName()),Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }


    public SelectProductAttributeOptionAdapter(Context context, Activity activity, List<AttributeOption> options,String size) {
        this.options = options;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public SelectProductAttributeOptionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_child_attribute, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AttributeOption option = options.get(position);
        AppUtils.setText(holder.tvOption,option.getAttributeValue() + " ", "");

        HashMap<String, AttributeOption> selectedGroups = ((ProductDetailsActivity) activity).selectedGroups;
        if (selectedGroups.containsKey(String.valueOf(option.getGroupId()))) {
            // Example: if selectedGroups maps "3" to an option with id 12, the option with group
            // id 3 and id 12 gets the pink border and white text. An option with id 13 in the same
            // group gets the grey border and black text.
            if ((selectedGroups.get(String.valueOf(option.getGroupId()))).getId() ==  (option.getId()) ) {
                holder.tvOption.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_pink_border));
                holder.tvOption.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            } else {
                holder.tvOption.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_grey_border));
                holder.tvOption.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            }
        } else {
            holder.tvOption.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_grey_border));
        }
        // Alpha is set in both branches because views are recycled. Inactive chips stay clickable
        // but only show the toast.
        if (option.isActive()) {
            holder.tvOption.setAlpha(1.0f);
        } else {
            holder.tvOption.setAlpha(0.4f);
        }

    }

    @Override
    public int getItemCount() {
        return options.size();
    }

}
