/*
 * Pages through a list of image URLs in a ViewPager, loading each one into its page with Picasso
 * and showing a placeholder until it arrives. Tapping any page opens PhotosZoomImageActivity with
 * the whole URL list under "arrPhotos".
 */
package app.wm.beautyapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.wm.beautyapp.R;
import app.wm.beautyapp.activities.PhotosZoomImageActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BannerItemSelectedAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Overwritten by each instantiateItem call, so it only ever refers to the most recently built
     * page.
     */
    private ImageView iv_product;
    private ArrayList<String> bannerSelected_items;
    private LayoutInflater mLayoutInflater;

    public BannerItemSelectedAdapter(Context context, ArrayList<String> imageUrls) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bannerSelected_items = imageUrls;
    }

    @Override
    public int getCount() {
        return bannerSelected_items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // ViewPager calls this method often, and each call swaps in an identical click listener
        // for the page.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, PhotosZoomImageActivity.class);
                intent.putExtra("arrPhotos", bannerSelected_items);
                mContext.startActivity(intent);
            }
        });
        // instantiateItem returns the page view itself as the key, so a page matches only by
        // identity.
        return view == (object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without attaching, then added by hand, because instantiateItem must put the
        // page into the container itself.
        View itemView = mLayoutInflater.inflate(R.layout.row_banner_selected_item, container, false);
        iv_product = itemView.findViewById(R.id.iv_product);

        Picasso.get().load(bannerSelected_items.get(position)).placeholder(R.drawable.app_listing_placeholder).into(iv_product);
        container.addView(itemView);

        return itemView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Assumes the root of row_banner_selected_item is a LinearLayout; any other root type
        // makes this cast throw.
        container.removeView((LinearLayout) object);
    }

}
