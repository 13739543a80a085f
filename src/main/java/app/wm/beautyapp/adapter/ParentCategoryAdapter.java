/*
 * Shows parent categories as circular images with names and marks one as selected with an accent
 * border, while the others get a white border. Tapping a row records its position, passes that
 * category to the hosting fragment and rebinds every row so the border moves. The selection starts
 * at the first row and is not tied to the list contents.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.fragments.AhliSearchFragments;
import app.wm.beautyapp.modal.ParentCategoryAhli;
import app.wm.beautyapp.utils.AppUtils;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

public class ParentCategoryAdapter extends RecyclerView.Adapter<ParentCategoryAdapter.MyViewHolder> {

    private Context context;
    private Activity curr_activity;

    private static LayoutInflater inflater = null;
    /**
     * Starts at 0, so the first row is highlighted before any tap. It is not reset when the list
     * changes.
     */
    private int selectedPostion = 0;

    private ArrayList<ParentCategoryAhli> categoryArrayList;
    private AhliSearchFragments ahliFragment;
    /**
     * Must be an AhliSearchFragments, because the click handler casts it; any other fragment
     * throws ClassCastException on the first tap.
     */
    private Fragment fragment;
    private HomeActivity homeActivity;

    public ParentCategoryAdapter(Context context, ArrayList<ParentCategoryAhli> categoryArrayList, Activity curr_activity, Fragment fragment) {
        this.categoryArrayList = categoryArrayList;
        this.context = context;
        this.curr_activity = curr_activity;
        this.fragment = fragment;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvParentCategoryName;
        private CircularImageView ivParentCatgImg;

        public MyViewHolder(View view) {
            super(view);

            tvParentCategoryName = view.findViewById(R.id.tvParentCategoryName);
            ivParentCatgImg = view.findViewById(R.id.ivParentCatgImg);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A tap while the rows are being rebound (NO_POSITION) is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ParentCategoryAhli mCatg = categoryArrayList.get(getAdapterPosition());
                    // The position is recorded before the fragment is told, and both happen before
                    // the rebind, which reads selectedPostion.
                    selectedPostion = getAdapterPosition();
                    ahliFragment = (AhliSearchFragments) fragment;
                    ahliFragment.setCurrentParentCategory(mCatg);
                    // Both the old and the new selected rows change border, so every row is
                    // rebound instead of a single item.
                    notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public ParentCategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_parent_category_ahli, parent, false);

        return new ParentCategoryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ParentCategoryAdapter.MyViewHolder holder, int position) {
        ParentCategoryAhli mCatg = categoryArrayList.get(position);

        // A null entry leaves the recycled row's previous name, image and border in place.
        if (mCatg != null) {

            // A missing name shows as empty.
            AppUtils.setText(holder.tvParentCategoryName, mCatg.getCategoryName(), "");
            // Loaded cropped at 500 by 500, with the placeholder shown while loading or on
            // failure.
            AppUtils.loadImageCrop(curr_activity, mCatg.getCategoryIcon(), holder.ivParentCatgImg, R.drawable.placeholder_catg, 500, 500);

            // Exactly one border colour is set on each bind, so recycled rows never keep a stale
            // highlight.
            if (selectedPostion == position) {
                holder.ivParentCatgImg.setBorderColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                holder.ivParentCatgImg.setBorderColor(ContextCompat.getColor(context, R.color.colorWhite));
            }

        }
    }

    @Override
    public int getItemCount() {
        return categoryArrayList.size();
    }

}
