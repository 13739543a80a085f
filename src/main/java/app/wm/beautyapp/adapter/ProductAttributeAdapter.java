/*
 * Lists product attributes as name and value pairs, one row for each attribute, with a colon and a
 * space after the name. Binding reads straight from the list passed in, and each holder only
 * caches its two text views.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.modal.AttributeProduct;
import app.wm.beautyapp.utils.AppUtils;

import java.util.ArrayList;

public class ProductAttributeAdapter extends RecyclerView.Adapter<ProductAttributeAdapter.MyViewHolder> {

    /**
     * This is the caller's own list. Adding or removing entries needs a matching notify call
     * before the RecyclerView sees them.
     */
    private ArrayList<AttributeProduct> attributes;
    private Context context;
    private Activity activity;

    public ProductAttributeAdapter(Context context, Activity activity, ArrayList<AttributeProduct> attributes) {
        this.attributes = attributes;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ProductAttributeAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attribute, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductAttributeAdapter.MyViewHolder holder, int position) {
        AttributeProduct attribute = attributes.get(position);

        // The suffix is added before display. An attribute "Size" with value "50 ml" shows "Size:
        // " in the name view and "50 ml" in the value view.
        AppUtils.setText(holder.tvAttributeName, attribute.getAttribute() + ": ", "");
        AppUtils.setText(holder.tvAttributeValue, attribute.getValue(), "");

    }

    @Override
    public int getItemCount() {
        return attributes.size();
    }

    /**
     * Caches the row's two text views so that binding does not look them up again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        private TextView tvAttributeValue;
        private TextView tvAttributeName;

        public MyViewHolder(View view) {
            super(view);

            tvAttributeValue = view.findViewById(R.id.tvAttributeValue);
            tvAttributeName = view.findViewById(R.id.tvAttributeName);


        }

    }
}
