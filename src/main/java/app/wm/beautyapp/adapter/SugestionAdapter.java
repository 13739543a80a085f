/*
 * Shows search suggestions as rows of product name, category name, price with the session
 * currency, and an image. Tapping a row clears the search text in the hosting AhliSearchFragments
 * and opens ProductDetailsActivity with the tapped Suggestions item as the
 * "currentSuggestedProduct" extra.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.ProductDetailsActivity;
import app.wm.beautyapp.fragments.AhliSearchFragments;
import app.wm.beautyapp.modal.Suggestions;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;

import java.util.ArrayList;

public class SugestionAdapter extends RecyclerView.Adapter<SugestionAdapter.MyViewHolder> {

    private ArrayList<Suggestions> suggestions;
    private final Context context;
    private Activity activity;
    private Fragment fragment;
    /**
     * Set on each row tap by casting the constructor's fragment, so that fragment must be an
     * AhliSearchFragments or the cast throws ClassCastException.
     */
    private AhliSearchFragments ahliSearchFragments;
    private static LayoutInflater inflater = null;

    public SugestionAdapter(Context context, ArrayList<Suggestions> suggestions, Activity activity, Fragment fragment) {
        this.suggestions = suggestions;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_suggestion_options, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Suggestions model = suggestions.get(position);
        AppUtils.setText(holder.tvOptions, model.getProductName(), "");
        AppUtils.setText(holder.tvOptionsCategory, model.getCategoryName(), "");
        AppUtils.setText(holder.tvPrice, AppSession.currency + " " + model.getProductPrice(), "");
        // The image loads through the activity with the 105 and 100 size arguments and
        // placeholder_catg as the fallback.
        AppUtils.loadImageInsideWithoutSize(activity, model.getProductImage(), holder.ivProductImage, R.drawable.placeholder_catg, 105, 100);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list given to the constructor; changes to that list need a
        // notify call before they show.
        return suggestions.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvOptions, tvOptionsCategory, tvPrice;
        private ImageView ivProductImage;

        public MyViewHolder(View view) {
            super(view);
            tvOptions = view.findViewById(R.id.tvOptions);
            tvOptionsCategory = view.findViewById(R.id.tvOptionsCategory);
            tvPrice = view.findViewById(R.id.tvPrice);
            ivProductImage = view.findViewById(R.id.ivProductImage);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while the list is being refreshed (NO_POSITION) is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The search box is cleared before the details screen starts, so the old query
                    // is gone from the field while the user is away.
                    ahliSearchFragments = (AhliSearchFragments) fragment;
                    ahliSearchFragments.et_search.setText("");
                    // Position is read again after the check, and the suggestion at that index is
                    // the one passed to the details screen.
                    Suggestions item = suggestions.get(getAdapterPosition());
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("currentSuggestedProduct", item);
                    context.startActivity(intent);
                }
            });
        }
    }

}
