/*
 * Lists return reasons as plain text rows, reusing the dialog category row layout. The reason the
 * user taps is passed back to the hosting ReturnsOrderActivity. Binding and taps both read the
 * caller's list by position.
 */
package app.wm.beautyapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.ReturnsOrderActivity;
import app.wm.beautyapp.modal.Reason;
import app.wm.beautyapp.utils.AppUtils;

import java.util.ArrayList;

public class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.MyViewHolder> {

    private ArrayList<Reason> reasonsList;
    private static LayoutInflater inflater = null;
    private Context context;

    /**
     * The context is later cast to ReturnsOrderActivity on every tap, so it must be that activity
     * rather than any other context.
     */
    public ReasonAdapter(Context context, ArrayList<Reason> reasons) {
        this.reasonsList = reasons;
        this.context = context;
    }

    @NonNull
    @Override
    public ReasonAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dialog_category, parent, false);
        return new ReasonAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReasonAdapter.MyViewHolder holder, int position) {
        Reason reason = reasonsList.get(position);

        // A null reason leaves the text from whatever row the recycled holder showed before.
        if (reason != null) {
            AppUtils.setText(holder.tvCategoryName, reason.getReason(), "");
        }

    }

    @Override
    public int getItemCount() {
        return reasonsList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategoryName;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvCategoryName = itemView.findViewById(R.id.tvCategoryName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time. The cast that follows throws
                    // ClassCastException if the context is not a ReturnsOrderActivity.
                    Reason reason = reasonsList.get(getAdapterPosition());
                    ((ReturnsOrderActivity) context).selectedReturnReason(reason);
                }
            });
        }
    }
}
