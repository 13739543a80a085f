/*
 * Shows one color attribute group's options as round swatches in a parent row. A swatch displays
 * the option's image when it has one, or else a circle tinted from its hex color value. The
 * selected ring comes from the host ProductDetailsActivity's selectedGroups map, keyed by group id
 * as a string. Clicks follow the same path as the text chip adapter: active options go to the
 * activity's setValue followed by a full rebind, and inactive ones show a toast. The host activity
 * must be a ProductDetailsActivity for the casts to succeed.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.ProductDetailsActivity;
import app.wm.beautyapp.modal.AttributeOption;
import app.wm.beautyapp.utils.AppUtils;

import java.util.HashMap;
import java.util.List;

public class SelectProductColorAttributeOptionAdapter extends RecyclerView.Adapter<SelectProductColorAttributeOptionAdapter.MyViewHolder> {
    private List<AttributeOption> options;
    private Context context;
    private Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvColors;private ImageView ivColorAttribute,ivColorAttribute1;private LinearLayout llColor;
        public MyViewHolder(View view) {
            super(view);
            ivColorAttribute = view.findViewById(R.id.ivColorAttribute);
            ivColorAttribute1 = view.findViewById(R.id.ivColorAttribute1);
            llColor = view.findViewById(R.id.llColor);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time, so the option matches the row's
                    // current place.
                    AttributeOption option = options.get(getAdapterPosition());
                    if(option.isActive()){
                        ((ProductDetailsActivity) activity).setValue(option);
                        // The full rebind redraws every ring from selectedGroups, moving the
                        // selection to whatever setValue stored.
                        notifyDataSetChanged();
                    }else{
                        Toast.makeText(context,context.getString(R.string.not_avaliable_option).replace("|x|",option.getAttributeName()),Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }


    public SelectProductColorAttributeOptionAdapter(Context context, Activity activity, List<AttributeOption> options) {
        this.options = options;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public SelectProductColorAttributeOptionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_color_child_attribute, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SelectProductColorAttributeOptionAdapter.MyViewHolder holder, final int position) {
        final AttributeOption option = options.get(position);
        // An image takes precedence over the color value. The two image views are switched between
        // visible and gone, so a recycled swatch shows only one of them.
        if (option.getAttributeImages() != null) {
            holder.ivColorAttribute1.setVisibility(View.VISIBLE);
            holder.ivColorAttribute.setVisibility(View.GONE);

            AppUtils.loadImageInside(activity, option.getAttributeImages(), holder.ivColorAttribute1, R.drawable.bg_circle, 40,40);

        } else {
            holder.ivColorAttribute1.setVisibility(View.GONE);
            holder.ivColorAttribute.setVisibility(View.VISIBLE);
            // Only a 7-character value such as "#FF0000" is parsed and multiplied over the circle;
            // other lengths, such as "#F00", fall back to black. getAttributeValue() must be
            // non-null. A 7-character string that Color.parseColor cannot read, such as "#12345Z",
            // makes it throw IllegalArgumentException.
            if (option.getAttributeValue().length() == 7) {
                holder.ivColorAttribute.setColorFilter(Color.parseColor(option.getAttributeValue()), PorterDuff.Mode.MULTIPLY);
            } else {
                holder.ivColorAttribute.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            }
        }

        HashMap<String, AttributeOption> selectedGroups = ((ProductDetailsActivity) activity).selectedGroups;
        if (selectedGroups.containsKey(String.valueOf(option.getGroupId()))) {
            if ((selectedGroups.get(String.valueOf(option.getGroupId()))).getId() ==  (option.getId()) ) {
                holder.llColor.setBackgroundResource(R.drawable.btn_selected_round);
            } else {
                holder.llColor.setBackgroundResource(R.drawable.btn_unselected_round);
            }
        } else {
            holder.llColor.setBackgroundResource(R.drawable.btn_unselected_round);
        }
        // Both image views get the alpha, since which one is visible depends on the image branch
        // above.
        if (option.isActive()) {
            holder.ivColorAttribute.setAlpha(1.0f);
            holder.ivColorAttribute1.setAlpha(1.0f);
        } else {
            holder.ivColorAttribute.setAlpha(0.4f);
            holder.ivColorAttribute1.setAlpha(0.4f);
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

}
