/*
 * Shows a full-screen, swipeable gallery of the image strings passed in under "arrPhotos", with
 * previous/next arrows and a row of bullet dots that mark the current page. onCreate must run
 * getIds before initActions, because initActions hides the arrows and dots that getIds looks up.
 * After that, the page-change listener keeps the dots and arrows in step with the ViewPager.
 * dispatchTouchEvent hides the soft keyboard when a touch lands outside a focused EditText.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.adapter.PhotosZoomImagesSliderAdapter;

import java.util.ArrayList;

public class PhotosZoomImageActivity extends AppCompatActivity{
    ViewPager viewPager;
    PhotosZoomImagesSliderAdapter adapter;
    ArrayList<String> arrImages;
    ImageView IVPrev, IVNext ,iv_unzoom_button;
    TextView tv_bottom_phototitle;


    private int dotsCount;
    private TextView[] dots;
    private LinearLayout dotsLayout;
    /**
     * Recolours every dot grey, then colours the selected one with the accent colour, and shows an
     * arrow only where there is a page to move to. With three images, position 0 hides Prev,
     * position 1 shows both, and position 2 (size - 1) hides Next.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < dotsCount; i++) {
                dots[i].setTextColor(getResources().getColor(android.R.color.darker_gray));
            }
            dots[position].setTextColor(getResources().getColor(R.color.colorAccent));

            if (position == 0) {
                IVPrev.setVisibility(View.GONE);
                IVNext.setVisibility(View.VISIBLE);
            } else if (position == arrImages.size() - 1) {
                IVPrev.setVisibility(View.VISIBLE);
                IVNext.setVisibility(View.GONE);
            } else {
                IVPrev.setVisibility(View.VISIBLE);
                IVNext.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_zoom_image);
        getIds();
        initActions();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View currentFocusedView = getCurrentFocus();
        if (currentFocusedView != null) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                if (currentFocusedView instanceof EditText && !currentFocusedView.getClass().getName().startsWith("android.webkit.")) {
                    int scrcoords[] = new int[2];
                    currentFocusedView.getLocationOnScreen(scrcoords);
                    // Converts the raw screen touch into the focused view's parent coordinates so
                    // it can be compared with getLeft/getRight/getTop/getBottom. For a field at
                    // screen x 100 with left 20, a touch at raw x 50 gives 50 + 20 - 100 = -30,
                    // which is left of 20, so the keyboard is hidden.
                    float x = event.getRawX() + currentFocusedView.getLeft() - scrcoords[0];
                    float y = event.getRawY() + currentFocusedView.getTop() - scrcoords[1];
                    if (x < currentFocusedView.getLeft() || x > currentFocusedView.getRight() || y < currentFocusedView.getTop() || y > currentFocusedView.getBottom())
                        hideKeyboard(this);
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Hides the soft keyboard through the window token of the given activity's decor view; a null
     * activity, window or decor view makes it do nothing.
     */
    private void hideKeyboard(Activity context) {
        if (context != null) {
            if (context.getWindow() != null) {
                if (context.getWindow().getDecorView() != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        }
    }

    private void getIds(){
        IVPrev = findViewById(R.id.IVPrev);
        IVNext = findViewById(R.id.IVNext);
        iv_unzoom_button = findViewById(R.id.iv_unzoom_button);
        dotsLayout = findViewById(R.id.viewPagerCountDots);


        // The arrows step the pager by one page. They read viewPager only when clicked, so it is
        // fine that initActions assigns it after this method runs.
        IVPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        IVNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });


        iv_unzoom_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initActions(){
        viewPager = findViewById(R.id.viewPager_ProductImages);
        arrImages = (ArrayList<String>) getIntent().getSerializableExtra("arrPhotos");
        // With a single image there is nowhere to page to, so the arrows and dots are hidden
        // before the adapter is set.
        if (arrImages.size() == 1){
            IVPrev.setVisibility(View.GONE);
            IVNext.setVisibility(View.GONE);
            dotsLayout.setVisibility(View.GONE);
        }
        adapter = new PhotosZoomImagesSliderAdapter(this, arrImages);
        viewPager.setAdapter(adapter);
        // The dots are built from the adapter's count, so the adapter must be set before
        // setUiPageViewController runs.
        viewPager.setOnPageChangeListener(viewPagerPageChangeListener);
        setUiPageViewController();
        adapter.notifyDataSetChanged();
    }

    /**
     * Public and taking a View, so it has the shape of a layout click handler; it behaves as the
     * system back action.
     */
    public void goBack(View view) {
        onBackPressed();
    }

    /**
     * Rebuilds the dot row from scratch: one 30sp bullet TextView per adapter page, all grey
     * except page 0 in the accent colour. It clears dotsLayout first so a second call does not
     * double the dots. It needs at least one page, because dots[0] is set unconditionally.
     */
    private void setUiPageViewController() {

        dotsLayout.removeAllViews();
        dotsCount = adapter.getCount();
        dots = new TextView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(30);
            dots[i].setTextColor(getResources().getColor(android.R.color.darker_gray));
            dotsLayout.addView(dots[i]);
        }
        dots[0].setTextColor(getResources().getColor(R.color.colorAccent));
    }
}
