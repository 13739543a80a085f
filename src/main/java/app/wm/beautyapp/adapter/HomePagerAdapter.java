package app.wm.beautyapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.wm.beautyapp.R;
import app.wm.beautyapp.modal.Slider;
import app.wm.beautyapp.utils.SUtil;

import java.util.ArrayList;

/**
 * Pages banner images from Slider items for a ViewPager; each page is one inflated row_banner
 * view.
 */
public class HomePagerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<Slider> dataSlider;


    public HomePagerAdapter(Context context, ArrayList<Slider> sliders) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataSlider = sliders;

    }

    // This is used to decide the size of the list
    @Override
    public int getCount() {
        return dataSlider.size();
    }

    // Used to decide whether the object is associated with a view or not
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the root view itself, so the cast expects row_banner's root to be a
        // RelativeLayout.
        return view == ((RelativeLayout) object);
    }


    // Inflates the banner page, loads its image and adds it to the container
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // attachToRoot is false because the view is added to the container by hand below.
        final View view = mLayoutInflater.inflate(R.layout.row_banner, container, false);


        ImageView imageView = view.findViewById(R.id.iv_banner);

        Slider data = dataSlider.get(position);

        // Images are requested at 700x1500 with a placeholder while loading.
        SUtil.loadImage(mContext, data.getImage(), imageView, R.drawable.placeholder, 700, 1500);

        container.addView(view);

        // Returning the view makes it the page key that isViewFromObject and destroyItem compare
        // against.
        return view;
    }


    // Used to destroy the item when it goes out of the ViewPagers acceptable range.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view returned by instantiateItem; it again relies on the root being a
        // RelativeLayout.
        container.removeView((RelativeLayout) object);
    }
}
