/*
 * Drives the welcome, login and sign-up screens from the app's start against a test server. The
 * shared AppPreferences singleton is set by tests before the start and read afterwards to see who
 * signed in. The package-level helpers click, type, text and noScreenStarted are also imported by
 * SignUpTest. click and type take either an Activity or a Dialog, and click calls settle after
 * each tap. Email sign-in, forgot password, both social logins and the language switch begin with
 * login(), which turns the first-launch flag off so the start is cast to the login screen.
 */
package app.wm.beautyapp;

import static app.wm.beautyapp.AppTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.activities.LoginActivity;
import app.wm.beautyapp.activities.SignUpActivity;
import app.wm.beautyapp.activities.WelcomeActivity;
import app.wm.beautyapp.utils.AppPreferences;

/** Onboarding, email sign-in, forgot password, Facebook and Google sign-in, the login screen's language switch. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Taken from getInstance in setUp. The same object is written before the app starts and read
     * after taps.
     */
    private AppPreferences prefs;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    static void click(Object on, int id) {
        // Anything that is not an Activity is cast to Dialog, so any other object throws
        // ClassCastException.
        View v = on instanceof Activity ? ((Activity) on).findViewById(id) : ((Dialog) on).findViewById(id);
        v.performClick();
        AppTestSupport.settle();
    }

    static void type(Object on, int id, String text) {
        // The generic findViewById result is assigned to EditText, so an id naming another kind of
        // view throws ClassCastException.
        EditText e = on instanceof Activity ? ((Activity) on).findViewById(id) : ((Dialog) on).findViewById(id);
        e.setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    static void noScreenStarted() {
        // peekNextStartedActivity looks without removing, so a later next() can still take the
        // queued screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    private LoginActivity login() {
        // With the flag off and no stored user, the start opens login, which the cast below relies
        // on.
        prefs.setFirstTimeLaunch(false);
        return (LoginActivity) AppTestSupport.startApp();
    }

    @Test
    public void onboardingPagesThenSkipOrStartOpenLogin() {
        WelcomeActivity welcome = (WelcomeActivity) AppTestSupport.startApp();
        ViewPager pager = welcome.findViewById(R.id.viewpager_welecome);
        // Three onboarding pages, with the start button hidden until the last one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, welcome.findViewById(R.id.tv_start).getVisibility());
        // Index 2 is the last of the three pages. The jump skips the animation.
        pager.setCurrentItem(2, false);
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.tv_start).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.tv_skp).getVisibility());
        // Tapping start clears the first-launch flag and opens login.
        click(welcome, R.id.tv_start);
        assertFalse(prefs.isFirstTimeLaunch());
        AppTestSupport.next(LoginActivity.class);

        // Turning the flag back on shows onboarding again, this time to check the skip path.
        prefs.setFirstTimeLaunch(true);
        welcome = (WelcomeActivity) AppTestSupport.startApp();
        click(welcome, R.id.tv_skp);
        assertFalse(prefs.isFirstTimeLaunch());
        assertTrue(welcome.isFinishing());
        AppTestSupport.next(LoginActivity.class);
    }

    @Test
    public void emailSignInChecksFieldsThenServerThenOpensHome() {
        // English is saved so that the error strings and server toasts below match.
        prefs.saveSelectedLanguage("en");
        LoginActivity login = login();
        // Both fields are empty, so both errors show.
        click(login, R.id.tv_btn_signIn);
        assertEquals(login.getString(R.string.email_error), text(login, R.id.tv_username_error));
        assertEquals(login.getString(R.string.password_required), text(login, R.id.tv_password_error));
        type(login, R.id.et_email, "demo@example");
        type(login, R.id.et_passwrd, "wrong");
        click(login, R.id.tv_btn_signIn);
        // The address lacks a dot in its domain, so it fails the format check. The password error
        // hides because a password is now typed, and no request opens a screen.
        assertEquals(login.getString(R.string.invalid_email), text(login, R.id.tv_username_error));
        assertEquals(View.GONE, login.findViewById(R.id.tv_password_error).getVisibility());
        noScreenStarted();

        // With a valid address and a wrong password, the server's toast shows and no user is
        // stored.
        type(login, R.id.et_email, "demo@example.com");
        click(login, R.id.tv_btn_signIn);
        assertEquals("Wrong email or password", toast());
        assertNull(prefs.getUserDetails());
        noScreenStarted();

        type(login, R.id.et_passwrd, "Demo@123");
        click(login, R.id.tv_btn_signIn);
        // The right password stores user 1 with its email and opens home.
        assertEquals("1", prefs.getUserDetails().getId());
        assertEquals("demo@example.com", prefs.getUserDetails().getEmail());
        AppTestSupport.next(HomeActivity.class);
    }

    @Test
    public void forgotPasswordChecksEmailThenShowsServerMessage() {
        prefs.saveSelectedLanguage("en");
        LoginActivity login = login();
        click(login, R.id.tv_forgot_pass);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A malformed address gives a local toast and leaves the dialog open.
        type(dialog, R.id.et_reg_email, "demo");
        click(dialog, R.id.tv_btn_submit);
        assertEquals(login.getString(R.string.forget_password_error), toast());
        assertTrue(dialog.isShowing());

        type(dialog, R.id.et_reg_email, "nobody@example.com");
        click(dialog, R.id.tv_btn_submit);
        // An unknown address closes the dialog before the server's message shows.
        assertFalse(dialog.isShowing());
        assertEquals("No account has this email", toast());

        // The dialog was closed, so it is opened again for the known address.
        click(login, R.id.tv_forgot_pass);
        dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.et_reg_email, "demo@example.com");
        click(dialog, R.id.tv_btn_submit);
        assertEquals("A link to reset your password has been sent to your email", toast());
    }

    @Test
    public void facebookKnownAccountOpensHome() {
        // The server already knows this test account, so sign-in goes straight to home as user 1.
        LoginManager.setTestAccount("fb-1001", "Demo User", "demo@example.com");
        click(login(), R.id.ll_btn_fb);
        assertEquals("1", prefs.getUserDetails().getId());
        AppTestSupport.next(HomeActivity.class);
    }

    @Test
    public void googleUnknownAccountOpensFilledSignUp() {
        GoogleSignIn.setTestAccount("g-2002", "Nora Saad", "nora@example.com");
        LoginActivity login = login();
        click(login, R.id.ll_btn_google);
        // The Google tap starts an activity for a result. That same intent is handed back below as
        // a successful result.
        Intent google = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(google, Activity.RESULT_OK, google);
        AppTestSupport.settle();
        // The account is unknown, so nobody is stored. Sign-up opens with the name split into
        // first and last and the email filled in and locked.
        assertNull(prefs.getUserDetails());
        SignUpActivity signUp = AppTestSupport.next(SignUpActivity.class);
        assertEquals("Nora", text(signUp, R.id.et_name));
        assertEquals("Saad", text(signUp, R.id.etLastName));
        assertEquals("nora@example.com", text(signUp, R.id.et_email));
        assertFalse(signUp.findViewById(R.id.et_email).isEnabled());
    }

    // A Facebook account may give no email: the sign-up form must let the user type one.
    @Test
    public void socialSignUpWithoutEmailCanBeCompleted() {
        prefs.saveSelectedLanguage("en");
        // The test account has a null email.
        LoginManager.setTestAccount("fb-2002", "Nora Saad", null);
        click(login(), R.id.ll_btn_fb);
        SignUpActivity signUp = AppTestSupport.next(SignUpActivity.class);
        assertTrue(signUp.findViewById(R.id.et_email).isEnabled());
        type(signUp, R.id.et_email, "nora@example.com");
        type(signUp, R.id.et_phone, "0500000002");
        type(signUp, R.id.et_password, "Nora@123");
        type(signUp, R.id.et_confrm_password, "Nora@123");
        // The terms box must be ticked before register is accepted.
        click(signUp, R.id.cb_check);
        click(signUp, R.id.tv_btn_register);
        assertEquals("nora@example.com", prefs.getUserDetails().getEmail());
        AppTestSupport.next(HomeActivity.class);

        // With the stored user cleared, the same social account now signs straight in, because the
        // server keeps the email typed above.
        prefs.clearUserDetails();
        click(login(), R.id.ll_btn_fb);
        assertEquals("nora@example.com", prefs.getUserDetails().getEmail());
        AppTestSupport.next(HomeActivity.class);
    }

    @Test
    public void loginLanguageSwitchChangesStringsAndServerLocale() {
        LoginActivity login = login();
        // No language is saved in this test, so the screen and the server's error come in Arabic.
        assertEquals("تسجيل الدخول", text(login, R.id.tv_btn_signIn));
        type(login, R.id.et_email, "demo@example.com");
        type(login, R.id.et_passwrd, "wrong");
        click(login, R.id.tv_btn_signIn);
        assertEquals("البريد الإلكتروني أو كلمة المرور غير صحيحة", toast());

        // Tapping the language already in use starts nothing.
        click(login, R.id.tvAr);
        noScreenStarted();
        click(login, R.id.tvEn);
        // The English choice asks for confirmation first. Answering no keeps the screen and starts
        // nothing.
        click(ShadowDialog.getLatestDialog(), R.id.tv_no);
        noScreenStarted();
        click(login, R.id.tvEn);
        click(ShadowDialog.getLatestDialog(), R.id.tv_yes);
        // Answering yes saves en and restarts login, and later server replies come in English.
        assertEquals("en", prefs.getSelectedLang());
        login = AppTestSupport.next(LoginActivity.class);
        assertEquals("Sign In", text(login, R.id.tv_btn_signIn));
        type(login, R.id.et_email, "demo@example.com");
        type(login, R.id.et_passwrd, "wrong");
        click(login, R.id.tv_btn_signIn);
        assertEquals("Wrong email or password", toast());
    }
}
