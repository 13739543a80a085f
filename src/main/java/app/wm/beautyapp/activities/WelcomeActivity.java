/*
 * Runs a full-screen, three-page welcome carousel. As the user swipes, the page indicator dots
 * update, and the Skip button gives way to a Start button on the last page. Either button records
 * in AppPreferences that the first launch is over, opens LoginActivity and finishes this screen so
 * Back does not return to it. onCreate must look up the views before it attaches listeners or
 * builds the pager, because both of those steps use the view fields.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.wm.beautyapp.R;
import app.wm.beautyapp.adapter.ViewPagerAdapter;
import app.wm.beautyapp.fragments.WelcomeFragment1;
import app.wm.beautyapp.fragments.WelcomeFragment2;
import app.wm.beautyapp.fragments.WelecomeFragment3;
import app.wm.beautyapp.utils.AppPreferences;

public class WelcomeActivity extends LocalizeActivity implements View.OnClickListener{

    private ViewPager viewpager_welecome;
    private TextView tv_start, tv_skp;
    private ImageView iv_dotOne, iv_dotTwo, iv_dotThree;
    private int[] layouts;
    private Activity curr_activity;
    private int currentItem;
    /**
     * Only ever set to false, just before it is saved as the first-launch flag.
     */
    boolean isFirstTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome__activiyy);
        curr_activity=this;
        // Must run first: getActionDone and the page listener use the views found here, and
        // calling them earlier throws a NullPointerException.
        getId();
        getActionDone();
        setupViewPager(viewpager_welecome);
    }
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new WelcomeFragment1(), "");
        adapter.addFragment(new WelcomeFragment2(), "");
        // Page order fixes the indexes the listener checks: 0, 1 and 2 map to the first, second
        // and third dot.
        adapter.addFragment(new WelecomeFragment3(), "");
        viewPager.setAdapter(adapter);
        // Highlighting happens in onPageScrolled rather than onPageSelected, so the dots and
        // buttons change during the drag, not only after the page settles.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each dot is tinted with colorAccent when its page is the current position and
                // with textColor otherwise, so only one dot is accented at a time.
                if (position == 0) {
                    iv_dotOne.setColorFilter(getResources().getColor(R.color.colorAccent));

                } else {
                    iv_dotOne.setColorFilter(getResources().getColor(R.color.textColor));
                }
                if (position == 1) {
                    iv_dotTwo.setColorFilter(getResources().getColor(R.color.colorAccent));

                } else {
                    iv_dotTwo.setColorFilter(getResources().getColor(R.color.textColor));
                }
                // Index 2 is the final page, so only there is Start shown and Skip hidden.
                if (position == 2) {
                    tv_start.setVisibility(View.VISIBLE);
                    tv_skp.setVisibility(View.GONE);
                    iv_dotThree.setColorFilter(getResources().getColor(R.color.colorAccent));
                } else {
                    tv_start.setVisibility(View.GONE);
                    tv_skp.setVisibility(View.VISIBLE);
                    iv_dotThree.setColorFilter(getResources().getColor(R.color.textColor));
                }
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void getId() {
        viewpager_welecome = findViewById(R.id.viewpager_welecome);
        tv_start = findViewById(R.id.tv_start);
        tv_skp = findViewById(R.id.tv_skp);
        iv_dotOne = findViewById(R.id.iv_dotOne);
        iv_dotTwo = findViewById(R.id.iv_dotTwo);
        iv_dotThree = findViewById(R.id.iv_dotThree);
    }

    private void getActionDone() {
        tv_start.setOnClickListener(this);
        tv_skp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons do the same thing: save the flag as false, open login and close this
        // screen.
        switch (v.getId())
        {
            case R.id.tv_skp:
                isFirstTime=false;
                AppPreferences.getInstance(curr_activity).setFirstTimeLaunch(isFirstTime);
                startActivity(new Intent(curr_activity, LoginActivity.class));
                finish();
                break;

            case R.id.tv_start:
                isFirstTime=false;
                AppPreferences.getInstance(curr_activity).setFirstTimeLaunch(isFirstTime);
                startActivity(new Intent(curr_activity, LoginActivity.class));
                finish();
                break;


        }
    }
}
