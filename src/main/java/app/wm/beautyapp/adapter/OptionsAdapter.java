/*
 * Shows a product's attribute options as tappable text rows and hands the chosen option back to
 * the host screen. Each tap casts the stored activity to ProductDetailsActivity and calls
 * setValue, so the activity passed to the constructor must be a ProductDetailsActivity.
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
import app.wm.beautyapp.activities.ProductDetailsActivity;
import app.wm.beautyapp.modal.AttributeOption;
import app.wm.beautyapp.utils.AppUtils;

import java.util.ArrayList;

public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.MyViewHolder> {

    /**
     * Held by reference, so the rows show whatever the caller's list holds when the adapter binds.
     */
    private ArrayList<AttributeOption> optionsList;
    private static LayoutInflater inflater = null;
    private Context context;
    private Activity activity;

    public OptionsAdapter(Context context, ArrayList<AttributeOption> optionsList, Activity activity) {
        this.optionsList = optionsList;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_options, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AttributeOption option = optionsList.get(position);
        // Each row shows only the option's attribute name.
        AppUtils.setText(holder.tvOptions, option.getAttributeName(), "");
    }

    @Override
    public int getItemCount() {
        return optionsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOptions;


        public MyViewHolder(View itemView) {
            super(itemView);
            tvOptions = itemView.findViewById(R.id.tvOptions);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The option is read at the adapter position current at click time, not the
                    // position the row was bound at.
                    AttributeOption option = optionsList.get(getAdapterPosition());
                    ((ProductDetailsActivity) activity).setValue(option);
                }
            });
        }
    }
}
