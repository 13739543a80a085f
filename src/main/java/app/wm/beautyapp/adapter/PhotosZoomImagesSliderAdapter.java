/*
 * Pages through product image URLs in a ViewPager, one zoomable image per page, loaded by Picasso
 * with a listing placeholder while it downloads. Each page's root view is its own key:
 * instantiateItem attaches it and returns it, isViewFromObject matches it by identity, and
 * destroyItem detaches it.
 */
package app.wm.beautyapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.utils.TouchImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PhotosZoomImagesSliderAdapter extends PagerAdapter {
    Context context;
    private LayoutInflater mLayoutInflater;
    LayoutInflater inflater;
    TextView tv_bottom_phototitle;
    private TouchImageView image;
    ArrayList<String> productImages;

    public PhotosZoomImagesSliderAdapter(Context context, ArrayList<String> productImages) {
        this.context = context;
        // The inflater comes from the system service once and is reused for every page.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.productImages = productImages;
    }

    @Override
    public int getCount() {
        return productImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.row_zoom_adapter, container, false);
        // This field always points at the image view of the page created most recently.
        image = itemView.findViewById(R.id.ivzoom);
        Picasso.get().load(productImages.get(position)).placeholder(R.drawable.app_listing_placeholder).into(image);
        // The page is attached here because the ViewPager expects instantiateItem to add its view
        // to the container.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the inflated view itself as the page key.
        return view == object;
    }
}
