package app.wm.beautyapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.activities.LoginActivity;
import app.wm.beautyapp.activities.WelcomeActivity;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.utils.AppPreferences;

/** Job: the start. Splash opens onboarding on a first launch, home for a stored user, login otherwise. */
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
        Activity screen = AppTestSupport.startApp();
        assertEquals(WelcomeActivity.class, screen.getClass());
    }

    @Test
    public void laterLaunchOpensLoginOrHome() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFirstTimeLaunch(false);
        assertEquals(LoginActivity.class, AppTestSupport.startApp().getClass());

        prefs.saveUserDetails(new Gson().fromJson("{\"id\":\"1\",\"first_name\":\"Demo\",\"email\":\"demo@example.com\"}", User.class));
        assertEquals(HomeActivity.class, AppTestSupport.startApp().getClass());
    }
}
