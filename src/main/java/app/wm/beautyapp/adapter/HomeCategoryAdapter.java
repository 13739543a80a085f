/*
 * Shows the home screen's category banners, loading one image per ParentCategoryAhli with Picasso.
 * A tap on a banner branches on the category's count. A count above zero opens a
 * CategoryDetailsFragments inside HomeActivity with the category passed as the "currentCatg"
 * argument. A count of zero or less starts AllProductActivity for that one category id and its
 * name. The fragment branch casts the activity given to the constructor to HomeActivity, so that
 * activity must be a HomeActivity whenever a category with a positive count can be tapped.
 */
package app.wm.beautyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.AllProductActivity;
import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.fragments.CategoryDetailsFragments;
import app.wm.beautyapp.modal.ParentCategoryAhli;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.MyViewHolder> {

    private Context context;
    /**
     * Activity used both to start AllProductActivity and, when cast, to reach HomeActivity's views
     * and fragment switching.
     */
    private Activity currActivity;
    private static LayoutInflater inflater = null;
    private ArrayList<ParentCategoryAhli> ahliCatgList;
    /**
     * Set only when a tap opens the detail fragment, and it holds the cast currActivity.
     */
    private HomeActivity homeActivity;

    public HomeCategoryAdapter(Context context, ArrayList<ParentCategoryAhli> ahliCatgList, Activity currActivity) {
        this.ahliCatgList = ahliCatgList;
        this.context = context;
        this.currActivity = currActivity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // infalte row layout here...
        // assign xml to view here...
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_home_ahli_categories, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // take current row pos and set your data

        ParentCategoryAhli ahli;
        ahli = ahliCatgList.get(position);
        if (ahli != null) {
            // An empty image string loads nothing: the placeholder replaces a recycled view's banner.
            if (!ahli.getCategoryImage().equals("")) {

                // Remote banners are resized to 1024 by 312 pixels, and the placeholder is shown
                // while the image loads.
                Picasso.get().load(ahli.getCategoryImage())
                        .resize(1024, 312)
                        .placeholder(R.drawable.placeholder)
                        .into(holder.ivHomeCategoryImage);
            } else {
                Picasso.get().load((String) null).placeholder(R.drawable.placeholder).into(holder.ivHomeCategoryImage);
            }
        }

    }

    @Override
    public int getItemCount() {
        // howmany items to show ?
        // size of your array list
        return ahliCatgList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivHomeCategoryImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // do here..all your work...assign ids and click listener here
            ivHomeCategoryImage = itemView.findViewById(R.id.ivHomeCategoryImage);
            // The listener sits on the image view rather than the whole row, so only taps on the
            // banner image react.
            ivHomeCategoryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ParentCategoryAhli ahli = ahliCatgList.get(getAdapterPosition());

                    // For example, a category with count 3 opens the detail fragment, while one
                    // with count 0 goes straight to the product list.
                    if (ahli.getCount() > 0) {
                        CategoryDetailsFragments fragment = new CategoryDetailsFragments();

                        Bundle bundle = new Bundle();
                        // The category object itself is passed through putSerializable, so
                        // ParentCategoryAhli has to be Serializable for this argument to work.
                        bundle.putSerializable("currentCatg", ahli);
                        fragment.setArguments(bundle);
                        homeActivity = ((HomeActivity) currActivity);
                        // HomeActivity's rl_top view is hidden before the fragment is swapped in.
                        homeActivity.rl_top.setVisibility(View.GONE);
                        homeActivity.changeFragment("", fragment);

                    } else {

                        Intent intent = new Intent(currActivity, AllProductActivity.class);
                        // The extra is an ArrayList of strings holding a single element, for
                        // example id 12 becomes the list ["12"].
                        ArrayList<String> arrStrings = new ArrayList<>();
                        arrStrings.add(String.valueOf(ahli.getId()));
                        intent.putExtra("catgId", arrStrings);
                        intent.putExtra("catgName", ahli.getCategoryName());
                        // The activity is started from currActivity rather than the stored
                        // context.
                        currActivity.startActivity(intent);
                    }

                }
            });
        }

    }
}
