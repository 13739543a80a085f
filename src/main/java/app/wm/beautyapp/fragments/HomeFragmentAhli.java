/*
 * Builds an alternate home screen with an auto-advancing banner pager above a vertical list of
 * parent categories. onCreateView binds the two views, shows the categories saved in preferences,
 * then fetches slider data. Each slider response ends in setupBanner, which makes one
 * HomePagerFragment per slider and starts a Timer that advances the pager every five seconds.
 * onResume refetches parent categories into the list the adapter holds and saves them back to
 * preferences. The Timer posts page changes through a Handler, and onDestroyView cancels it.
 */
package app.wm.beautyapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.wm.beautyapp.R;
import app.wm.beautyapp.adapter.HomeCategoryAdapter;
import app.wm.beautyapp.adapter.HomePagerAdapter;
import app.wm.beautyapp.adapter.ViewPagerAdapter;
import app.wm.beautyapp.modal.ParentCategoryAhli;
import app.wm.beautyapp.modal.Slider;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeFragmentAhli extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context curr_context;
    private Activity curr_activity;
    private RecyclerView rv_categories;
    private HomeCategoryAdapter parentCategoryAdapter;
    private ViewPagerAdapter bannerAdapter;
    private ViewPager view_pager_banner;
    private LinearLayout ll_scroll;
    private ImageView[] dots;
    private int dotsCount;
    private HomePagerAdapter sliderPagerAdapter;
    private ArrayList<Slider> sliderArrayList = new ArrayList<Slider>();
    private ArrayList<ParentCategoryAhli> categoryArrayList = new ArrayList<ParentCategoryAhli>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_ahli, container, false);
        curr_context = getContext();
        curr_activity = getActivity();
        getIds();

        setRecycler();
        callHomeSliderService();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
    }

    private void setRecycler() {
        rv_categories.setLayoutManager(new LinearLayoutManager(curr_context));
        // Starts empty and is replaced by the saved parent categories when preferences hold any;
        // the adapter keeps whichever list this leaves in the field.
        categoryArrayList = new ArrayList<>();
        if (AppPreferences.getInstance(curr_context).getParentCatg() != null) {
            categoryArrayList = AppPreferences.getInstance(curr_context).getParentCatg();
        }
        parentCategoryAdapter = new HomeCategoryAdapter(curr_context, categoryArrayList, curr_activity);
        rv_categories.setAdapter(parentCategoryAdapter);
        rv_categories.setEnabled(false);
    }

    /**
     * Index of the next page the timer moves to; it wraps to 0 once it reaches the slider count.
     */
    int currentPage = 0;
    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 5000; // time in milliseconds between successive task executions.

    /**
     * Rebuilds the banner adapter from sliderArrayList, passing each Slider to its page as the
     * serializable "banner" argument that HomePagerFragment reads, then starts the auto-scroll
     * timer.
     */
    private void setupBanner() {
        bannerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        for (Slider banners : sliderArrayList) {
            HomePagerFragment homePagerFragment = new HomePagerFragment();
            Bundle args = new Bundle();
            args.putSerializable("banner", banners);
            homePagerFragment.setArguments(args);

            bannerAdapter.addFragment(homePagerFragment, "");
        }

        // Views must not be changed from the Timer thread, so the task posts Update through this
        // Handler, which is bound to the thread that ran setupBanner.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Example with 3 sliders: pages 0, 1 and 2 are shown, then currentPage reaches 3
                // and resets, so page 0 follows.
                if (currentPage == sliderArrayList.size()) {
                    currentPage = 0;
                }
                view_pager_banner.setCurrentItem(currentPage++, true);
            }
        };

        // A new Timer starts for each created view; onDestroyView cancels it, so none keeps
        // running after its view is gone.
        timer = new Timer(); // This will create a new Thread
        // First move after DELAY_MS (0.5 s), then one every PERIOD_MS (5 s).
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);

        view_pager_banner.setAdapter(bannerAdapter);

    }

    /**
     * Set by setupBanner and read by onDestroyView; it stays null until the first slider response.
     */
    Timer timer;

    /**
     * Returns early when the fragment is not attached, because the request uses its activity and
     * context.
     */
    private void callHomeSliderService() {
        if (!isAdded()) {
            return;
        }
        // True only while no sliders are held; it is passed as the isReload argument.
        boolean isReload = sliderArrayList == null || sliderArrayList.isEmpty();
        AppSession.currentCatgeoryId = new ArrayList<>();
        APIClient.getResponse(APIClient.getClient().getHomeSliderParam(AppSession.locale), curr_activity, null, isReload, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object responseObject) {
                if (responseObject != null) {
                    try {
                        // The body must be a JSON array of sliders; a parse error is logged and
                        // the banner is not rebuilt.
                        JSONArray jsonArray = new JSONArray(responseObject.toString());
                        Type type = new TypeToken<ArrayList<Slider>>() {
                        }.getType();
                        ArrayList<Slider> sliders = new Gson().fromJson(jsonArray.toString(), type);
                        if (sliders != null) {
                            sliderArrayList.clear();
                        }
                        sliderArrayList.addAll(sliders);

                        getActionDone();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so parent categories are refetched whenever the screen returns.
        callParentCategoriesService();
    }

    private void callParentCategoriesService() {
        if (!isAdded()) {
            return;
        }
        // True only while the category list is empty; it is passed as the isReload argument.
        boolean isReload = categoryArrayList == null || categoryArrayList.isEmpty();
        AppSession.currentCatgeoryId = new ArrayList<>();
        APIClient.getResponse(APIClient.getClient().getAllPrarentCatgParam(AppSession.locale), curr_activity, null, isReload, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object responseObject) {
                if (responseObject != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(responseObject.toString());
                        Type type = new TypeToken<ArrayList<ParentCategoryAhli>>() {
                        }.getType();
                        ArrayList<ParentCategoryAhli> categories = new Gson().fromJson(jsonArray.toString(), type);
                        if (categories != null) {
                            categoryArrayList.clear();
                        }
                        // Refilled in place because parentCategoryAdapter holds this same list
                        // object.
                        categoryArrayList.addAll(categories);

                        // Stores the latest list so setRecycler can show it straight away the next
                        // time a view is created.
                        AppPreferences.getInstance(curr_context).saveParentCategory(categoryArrayList);
                        parentCategoryAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * When preferences hold banners, that saved list replaces the one just filled from the
     * response, and the pager is then built from it.
     */
    private void getActionDone() {
        if (AppPreferences.getInstance(curr_context).getBanners() != null) {
            sliderArrayList = AppPreferences.getInstance(curr_context).getBanners();
        }
        setupBanner();
    }

    private void setUiPageViewController() {
        ll_scroll = rootView.findViewById(R.id.ll_scroll);
        ll_scroll.removeAllViews();
        dotsCount = sliderPagerAdapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(curr_context);
            dots[i].setPadding(6, 6, 6, 6);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.default_dot));

            ll_scroll.addView(dots[i]);
        }
        if (dots.length > 0)
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));
    }


    /**
     * Binds only the category list and the pager; ll_scroll is looked up separately where it is
     * used.
     */
    private void getIds() {
        rv_categories = rootView.findViewById(R.id.rv_categories);
        view_pager_banner = rootView.findViewById(R.id.view_pager_banner);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
