/*
 * Checks which screen the app's start opens, based on the first-launch flag and any user stored in
 * AppPreferences, with the test server running around each test. A fresh install opens the welcome
 * pages. With the flag off, the start opens login, and once a user is saved it opens home. The
 * last test leaves only a connected Wi-Fi network and expects home to load its products.
 */
package app.wm.beautyapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.activities.LoginActivity;
import app.wm.beautyapp.activities.WelcomeActivity;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.utils.AppPreferences;

/** The start: Splash opens onboarding on a first launch, home for a stored user, login otherwise. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void firstLaunchOpensWelcome() {
        // Nothing is set here, so the start runs as a first launch.
        Activity screen = AppTestSupport.startApp();
        assertEquals(WelcomeActivity.class, screen.getClass());
    }

    @Test
    public void laterLaunchOpensLoginOrHome() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFirstTimeLaunch(false);
        assertEquals(LoginActivity.class, AppTestSupport.startApp().getClass());

        // Saving a user turns the next start from login into home.
        prefs.saveUserDetails(new Gson().fromJson("{\"id\":\"1\",\"first_name\":\"Demo\",\"email\":\"demo@example.com\"}", User.class));
        assertEquals(HomeActivity.class, AppTestSupport.startApp().getClass());
    }

    @Test
    public void wifiOnlyDeviceOpensHomeWithItsProducts() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile info is set to null and only Wi-Fi is reported connected, so home must still
        // fetch over Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFirstTimeLaunch(false);
        prefs.saveUserDetails(new Gson().fromJson("{\"id\":\"1\",\"first_name\":\"Demo\",\"email\":\"demo@example.com\"}", User.class));
        RecyclerView products = AppTestSupport.startApp().findViewById(R.id.rv_products);
        // Waits for products to arrive before asserting that exactly five are shown.
        AppTestSupport.until(() -> products.getAdapter().getItemCount() > 0);
        assertEquals(5, products.getAdapter().getItemCount());
    }
}
