/*
 * Hosts the app's main screen: one fragment container driven by a five-tab bottom bar, a top
 * search bar, a menu icon and a language icon. onCreate binds the views, wires their clicks to
 * this activity and shows the home fragment. It opens order details when launched from a
 * notification carrying an order id, and reports the stored push token. Each click swaps the
 * container through changeFragment, toggles rl_top and highlights a tab with selectTab. The
 * language and token calls read the stored user from AppPreferences and skip guests;
 * LocalizeActivity applies the locale when a new HomeActivity starts.
 */
package app.wm.beautyapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;
import app.wm.beautyapp.fragments.CartFragment;
import app.wm.beautyapp.fragments.CategoryDetailsFragments;
import app.wm.beautyapp.fragments.HomeFragment;
import app.wm.beautyapp.fragments.MyAccountFragment;
import app.wm.beautyapp.fragments.MyAccountInfoFragment;
import app.wm.beautyapp.fragments.SearchProductsFragments;
import app.wm.beautyapp.fragments.WishListFragment;
import app.wm.beautyapp.modal.Notification;
import app.wm.beautyapp.modal.Orders;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.netutils.RetrofitResponse;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;

import com.google.android.gms.analytics.Tracker;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

public class HomeActivity extends LocalizeActivity
        implements View.OnClickListener {
    private ImageView iv_menu,iv_lang, iv_home, iv_searchs, iv_wishlist, iv_cart, iv_profile;
    private TextView tv_home, tv_search, tv_wishlist, tv_cart, tv_profile,et_search;
    /**
     * Time of the last back press that showed the exit toast. Being static, it is shared by every
     * HomeActivity instance and outlives the relaunch after a language change.
     */
    private static long back_pressed;
    private Activity curr_activity;
    private Context curr_context;
    public RelativeLayout rl_top;
    private LinearLayout ll_home, ll_search, ll_wishlist, ll_cart, ll_my_profile,ll_search_products;
    private AppUpdateManager appUpdateManager;
    /**
     * Request code passed to startUpdateFlowForResult in updateAppFromPlayStore.
     */
    private int REQUEST_CODE_UPDATE = 987;
    private com.google.android.gms.analytics.Tracker mTracker;
    RadioButton rb_arabic;
    RadioButton rb_english;
    /**
     * Push token read from preferences in onCreate; while it is the empty string, updateFcmID is
     * not called.
     */
    private String fcmID = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        curr_activity = this;
        curr_context = this;
        // Views must be bound before getActionDone attaches listeners, or those fields would still
        // be null.
        getId();
        getActionDone();
        // Initial content. changeFragment also puts this first transaction on the back stack,
        // which onBackPressed counts.
        changeFragment("", new HomeFragment());
        // A notification tap passes its payload as a Serializable extra. An order id other than
        // "0" opens that order's details on top of the home screen; for example "42" becomes an
        // Orders with id 42. parseInt throws on an id that is not a number.
        Notification notification = (Notification) getIntent().getSerializableExtra("notification_data");
        if (notification != null && notification.getOrderId() != null && !"0".equals(notification.getOrderId())) {
            Orders orders = new Orders();
            orders.setId(Integer.parseInt(notification.getOrderId()));
            startActivity(new Intent(curr_context, OrderDetailsActivity.class).putExtra("currentOrder", orders));
        }
        AppPreferences.getInstance(getApplicationContext()).getFromPreference("fcm_token");
        fcmID = AppPreferences.getInstance(getApplicationContext()).getFromPreference("fcm_token");
        // A stored token is reported to the server; with none there is nothing to send.
        if (!fcmID.equals("")) {
            updateFcmID();

        }
    }


    /**
     * Sends the stored token, platform, device ANDROID_ID and current locale to the server. The
     * reply is ignored; a guest has no user to update.
     */
    private void updateFcmID() {
        User user = AppPreferences.getInstance(curr_context).getUserDetails();
        if (user == null) return;

        // AppSession.locale holds the language that LocalizeActivity.onCreate applied when this
        // activity was created.
        APIClient.getResponse(APIClient.getClient().fcmTokenUpdate(user.getId(),
                AppPreferences.getInstance(curr_activity).getFromPreference("fcm_token"),
                "android",
                Settings.Secure.getString(curr_activity.getContentResolver(),
                        Settings.Secure.ANDROID_ID), AppSession.locale),
                curr_activity, null, false, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object data) {


            }
        });
    }


    /**
     * Routes the five bottom-bar items, the language and menu icons and the search bar to onClick.
     * The tab icons and labels get no listener of their own.
     */
    private void getActionDone() {
        ll_home.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        ll_wishlist.setOnClickListener(this);
        ll_cart.setOnClickListener(this);
        ll_my_profile.setOnClickListener(this);
        iv_lang.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        ll_search_products.setOnClickListener(this);


    }

    /**
     * Shows a full-screen language picker. Choosing a language saves it, notifies the server and
     * starts a fresh HomeActivity so LocalizeActivity applies the new locale in its onCreate.
     */
    private void changeLanguage() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(curr_activity);
        LayoutInflater layoutInflater = curr_activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_change_language, null);
        builder.setView(view);
        builder.setCancelable(true);
        // show() creates the dialog before the row listeners exist; those listeners capture this
        // instance to dismiss it.
        final AlertDialog dialog = builder.show();
        builder.setView(view);

        // The Arabic choice is the row with id rl_kuwait.
        RelativeLayout ll_arabic = view.findViewById(R.id.rl_kuwait);
        RelativeLayout ll_english = view.findViewById(R.id.rl_english);
        rb_arabic = view.findViewById(R.id.rb_arabic);
        rb_english = view.findViewById(R.id.rb_english);


        // Pre-checks the radio button for the language currently in force.
        if (AppSession.isLocaleEnglish) {
            rb_english.setChecked(true);
        } else {
            rb_arabic.setChecked(true);
        }



        // arabic
        ll_arabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written only when the language actually changes.
                // AppSession.locale is set either way, so picking the current language still
                // notifies the server and relaunches the activity.
                if (AppSession.isLocaleEnglish) {
                    AppPreferences.getInstance(curr_context).saveSelectedLanguage("ar");
                }
                AppSession.locale = "ar";
                callChangeLanguageService(AppSession.locale);
                // The current activity is finished, so the relaunched one replaces it in the
                // task.
                Intent i = new Intent(curr_context, HomeActivity.class);
                startActivity(i);
                finish();
                dialog.dismiss();

            }
        });


        // english
        ll_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the Arabic handler: the preference is saved only when leaving Arabic,
                // and the server call and relaunch always happen.
                if (!AppSession.isLocaleEnglish) {
                    AppPreferences.getInstance(curr_context).saveSelectedLanguage("en");
                }
                AppSession.locale = "en";
                callChangeLanguageService(AppSession.locale);
                Intent i = new Intent(curr_context, HomeActivity.class);
                startActivity(i);
                finish();
                rb_arabic.setChecked(false);
                rb_english.setChecked(true);

                dialog.dismiss();

            }
        });


        // Sizing is done after show(), once the dialog has a window. MATCH_PARENT with a
        // transparent background lets the inflated layout fill the screen.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();


    }

    /**
     * Reports the chosen language together with the token and device id; like updateFcmID, it
     * skips a guest and ignores the reply.
     */
    private void callChangeLanguageService(String language) {

        User user = AppPreferences.getInstance(curr_context).getUserDetails();
        if (user == null) return;
        String mId = user.getId();


        // The language arrives as a parameter rather than being read from AppSession, though both
        // callers pass AppSession.locale.
        APIClient.getResponse(APIClient.getClient().changeUserLanguage(language, mId,
                AppPreferences.getInstance(curr_activity).getFromPreference("fcm_token"),
                "android",
                Settings.Secure.getString(curr_activity.getContentResolver(), Settings.Secure.ANDROID_ID)),
                curr_activity, null, false, new RetrofitResponse() {
            @Override
            public void onResponse(String message, Object data) {

            }
        });

    }


    /**
     * Replaces whatever is in R.id.container and pushes every transaction onto the back stack, so
     * each tab tap adds one entry. The title becomes the activity title, and every caller here
     * passes an empty string.
     */
    public void changeFragment(String title, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
        setTitle(title);
    }

    /**
     * Binds every field from activity_home, so it must run after setContentView.
     */
    private void getId() {
        iv_menu = findViewById(R.id.iv_menu);
        iv_lang = findViewById(R.id.iv_lang);
        iv_home = findViewById(R.id.iv_home);
        iv_searchs = findViewById(R.id.iv_searchs);
        iv_wishlist = findViewById(R.id.iv_wishlist);
        iv_cart = findViewById(R.id.iv_cart);
        iv_profile = findViewById(R.id.iv_profile);

        tv_home = findViewById(R.id.tv_home);
        tv_search = findViewById(R.id.tv_search);
        tv_wishlist = findViewById(R.id.tv_wishlist);
        tv_cart = findViewById(R.id.tv_cart);
        tv_profile = findViewById(R.id.tv_profile);
        et_search = findViewById(R.id.et_search);

        ll_search_products = findViewById(R.id.ll_search_products);
        ll_home = findViewById(R.id.ll_home);
        ll_search = findViewById(R.id.ll_search);
        ll_wishlist = findViewById(R.id.ll_wishlist);
        ll_cart = findViewById(R.id.ll_cart);
        ll_my_profile = findViewById(R.id.ll_my_profile);
        rl_top = findViewById(R.id.rl_top);

    }

    /**
     * With more than one back-stack entry: if the first fragment in the manager's list is a
     * CategoryDetailsFragments, one entry is popped and the search bar shown again. Otherwise the
     * first press shows the exit toast and stores its time, and a second press within 2000 ms
     * sends the user to the home screen and finishes. Presses at t=0 and t=1500 leave; presses at
     * t=0 and t=2500 only re-arm the toast. With one entry or none, the press does nothing, so the
     * starting HomeFragment is never popped here.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            if (getSupportFragmentManager().getFragments().get(0) instanceof CategoryDetailsFragments) {
                getSupportFragmentManager().popBackStack();

                rl_top.setVisibility(View.VISIBLE);
            } else if (back_pressed + 2000 > System.currentTimeMillis()) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), R.string.exit, Toast.LENGTH_SHORT).show();
                back_pressed = System.currentTimeMillis();
            }
        }
    }

    /**
     * Each case follows one pattern: a new fragment via changeFragment, the rl_top visibility,
     * then selectTab with a number (1 home, 2 search, 3 wishlist, 4 cart, 5 profile). Only the
     * home tab leaves the top bar visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                // MyAccountInfoFragment is used when a user is stored, MyAccountFragment when
                // getUserDetails returns null; the profile tab below makes the same choice.
                if (AppPreferences.getInstance(getApplicationContext()).getUserDetails()!=null) {
                    changeFragment("", new MyAccountInfoFragment());
                }
                else {
                   changeFragment("", new MyAccountFragment());
               }
                rl_top.setVisibility(View.GONE);
                selectTab(5);

            break;

            case R.id.iv_lang:
                changeLanguage();

                break;
            case R.id.ll_home:
               changeFragment("", new HomeFragment());
                rl_top.setVisibility(

                        View.VISIBLE);
                selectTab(1);

                break;

            case R.id.ll_search:
                changeFragment("", new SearchProductsFragments());
                rl_top.setVisibility(
                        View.GONE);
                selectTab(2);


                break;

            case R.id.ll_wishlist:
                changeFragment("", new WishListFragment());
                rl_top.setVisibility(View.GONE);
                selectTab(3);

                break;

            case R.id.ll_cart:
                changeFragment("", new CartFragment());
                rl_top.setVisibility(View.GONE);
                selectTab(4);
                break;
            case R.id.ll_my_profile:
                if (AppPreferences.getInstance(getApplicationContext()).getUserDetails()!=null) {
                    changeFragment("", new MyAccountInfoFragment());

                }
                else {
                    changeFragment("", new MyAccountFragment());

                }
                rl_top.setVisibility(
                        View.GONE);
                selectTab(5);


                break;

            // Tapping the top search bar opens the same search fragment as tab 2 and hides the bar
            // itself.
            case R.id.ll_search_products:
                changeFragment("", new SearchProductsFragments());
                rl_top.setVisibility(
                        View.GONE);
                selectTab(2);
                break;
        }
    }

    /**
     * Asks Play for update info asynchronously; the success callback decides whether to launch the
     * update flow.
     */
    private void updateAppFromPlayStore() {
        appUpdateManager = AppUpdateManagerFactory.create(this);

        InstallStateUpdatedListener listener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState installState) {
            }
        };

        appUpdateManager.registerListener(listener);

        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Start an immediate update when one is available and allowed.
                if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                curr_activity,
                                REQUEST_CODE_UPDATE);

                    } catch (IntentSender.SendIntentException e) {
                        // A failed launch is only logged, and the activity carries on as before.
                        e.printStackTrace();
                    }
                }
            }
        });


        appUpdateManager.unregisterListener(listener);

    }


    /**
     * Resets all five icons and labels to their unselected drawable and colorText, then marks tabs
     * 1 to 5 with the highlighted drawable and colorPink. Any other number leaves every tab
     * unselected.
     */
    private void selectTab(int tab) {

        iv_home.setImageResource(R.drawable.home_uncheck);
        iv_searchs.setImageResource(R.drawable.menu_search);
        iv_wishlist.setImageResource(R.drawable.menu_wish);
        iv_cart.setImageResource(R.drawable.menu_cart);
        iv_profile.setImageResource(R.drawable.menu_profile);
        tv_home.setTextColor(getResources().getColor(R.color.colorText));
        tv_search.setTextColor(getResources().getColor(R.color.colorText));
        tv_wishlist.setTextColor(getResources().getColor(R.color.colorText));
        tv_cart.setTextColor(getResources().getColor(R.color.colorText));
        tv_profile.setTextColor(getResources().getColor(R.color.colorText));
        if (tab == 1) {
            iv_home.setImageResource(R.drawable.home);
            tv_home.setTextColor(getResources().getColor(R.color.colorPink));

        } else if (tab == 2) {
            iv_searchs.setImageResource(R.drawable.menu_search_on);
            tv_search.setTextColor(getResources().getColor(R.color.colorPink));
        } else if (tab == 3) {
            iv_wishlist.setImageResource(R.drawable.menu_wish_on);
            tv_wishlist.setTextColor(getResources().getColor(R.color.colorPink));
        } else if (tab == 4) {
            iv_cart.setImageResource(R.drawable.menu_cart_on);
            tv_cart.setTextColor(getResources().getColor(R.color.colorPink));
        } else if (tab == 5) {
            iv_profile.setImageResource(R.drawable.menu_profile_on);
            tv_profile.setTextColor(getResources().getColor(R.color.colorPink));
        }
    }
    /**
     * Public so code holding this activity can hide the top search bar; the home tab and the
     * CategoryDetailsFragments back path show it again.
     */
    public void hide_searchBar() {
        rl_top.setVisibility(View.GONE);

    }

}
