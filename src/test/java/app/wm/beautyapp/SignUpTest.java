/*
 * Covers sign-up reached from the login screen, its terms pages, guest entry and home's language
 * dialog, using SignInTest's click, type, text and noScreenStarted. Each test turns the
 * first-launch flag off and saves English before starting. As a result, the app starts on login,
 * or on home when a user is stored, and messages match the English strings. The test server is
 * started before each test and stopped after it.
 */
package app.wm.beautyapp;

import static app.wm.beautyapp.SignInTest.click;
import static app.wm.beautyapp.SignInTest.noScreenStarted;
import static app.wm.beautyapp.SignInTest.text;
import static app.wm.beautyapp.AppTestSupport.toast;
import static app.wm.beautyapp.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.wm.beautyapp.activities.CMSActivity;
import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.activities.LoginActivity;
import app.wm.beautyapp.activities.SignUpActivity;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;

/** Sign up with its terms pages, skipping as a guest, and home's language dialog. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private AppPreferences prefs;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFirstTimeLaunch(false);
        prefs.saveSelectedLanguage("en");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    private SignUpActivity signUp() {
        // No user is stored, so the start is login, whose sign-up link opens the form.
        click(AppTestSupport.startApp(), R.id.tv_signup);
        return AppTestSupport.next(SignUpActivity.class);
    }

    /**
     * Both names are fixed, and each case varies only the email, phone and the two passwords.
     */
    private void fill(SignUpActivity s, String email, String phone, String password, String confirm) {
        type(s, R.id.et_name, "Nora");
        type(s, R.id.etLastName, "Saad");
        type(s, R.id.et_email, email);
        type(s, R.id.et_phone, phone);
        type(s, R.id.et_password, password);
        type(s, R.id.et_confrm_password, confirm);
    }

    @Test
    public void signUpChecksFieldsAndTermsThenOpensHome() {
        SignUpActivity s = signUp();
        // On an empty form every field shows its error, and both name fields share name_error.
        click(s, R.id.tv_btn_register);
        assertEquals(s.getString(R.string.email_error), text(s, R.id.tv_email_error));
        assertEquals(s.getString(R.string.name_error), text(s, R.id.tv_name_error));
        assertEquals(s.getString(R.string.name_error), text(s, R.id.tv_last_name_error));
        assertEquals(s.getString(R.string.phone_error), text(s, R.id.tv_phone_error));
        assertEquals(s.getString(R.string.password_required), text(s, R.id.tv_pass_error));
        assertEquals(s.getString(R.string.password_required), text(s, R.id.tv_confrm_pass_error));

        // Each value fails differently: an email with no domain, a phone with letters, a password
        // too short for passwrd_shld, and a confirmation that differs.
        fill(s, "nora@", "12ab", "123", "1234");
        click(s, R.id.tv_btn_register);
        assertEquals(s.getString(R.string.invalid_email), text(s, R.id.tv_email_error));
        assertEquals(s.getString(R.string.invalid_phone), text(s, R.id.tv_phone_error));
        assertEquals(s.getString(R.string.passwrd_shld), text(s, R.id.tv_pass_error));
        assertEquals(s.getString(R.string.notmatch), text(s, R.id.tv_confrm_pass_error));

        // With valid fields but terms unticked, the privacys toast shows and nothing opens.
        fill(s, "demo@example.com", "0500000002", "Nora@123", "Nora@123");
        click(s, R.id.tv_btn_register);
        assertEquals(s.getString(R.string.privacys), toast());
        noScreenStarted();
        click(s, R.id.cb_check);
        click(s, R.id.tv_btn_register);
        // The server rejects an email it already has, and no user is saved.
        assertEquals("This email is already registered", toast());
        assertNull(prefs.getUserDetails());

        // Only the email changes, and the other typed fields carry over into the successful
        // register.
        type(s, R.id.et_email, "nora@example.com");
        click(s, R.id.tv_btn_register);
        assertEquals("Nora", prefs.getUserDetails().getFirst_name());
        assertEquals("nora@example.com", prefs.getUserDetails().getEmail());
        AppTestSupport.next(HomeActivity.class);
    }

    @Test
    public void termsAndPrivacyPagesShowServerText() {
        SignUpActivity s = signUp();
        click(s, R.id.tvTermOfUse);
        CMSActivity cms = AppTestSupport.next(CMSActivity.class);
        // The page title comes from local strings and the text title from the server.
        assertEquals(s.getString(R.string.terms), text(cms, R.id.tvMainTitle));
        assertEquals("Terms and conditions", text(cms, R.id.tvTittle));
        // The sign-up screen stays usable after the first page opens, so its second link is tapped
        // on it directly.
        click(s, R.id.tvPrivacyPolicy);
        cms = AppTestSupport.next(CMSActivity.class);
        assertEquals(s.getString(R.string.privacy_plcy), text(cms, R.id.tvMainTitle));
        assertEquals("Privacy policy", text(cms, R.id.tvTittle));
    }

    // Each password field has its own eye: tapping one must not change what the other's taps do.
    @Test
    public void eachEyeTogglesItsOwnField() {
        SignUpActivity s = signUp();
        click(s, R.id.iv_eye);
        // After one tap on the first eye, two taps on the confirm eye must leave the confirm field
        // masked again.
        click(s, R.id.iv_confrm_eye);
        click(s, R.id.iv_confrm_eye);
        assertTrue(((EditText) s.findViewById(R.id.et_confrm_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void guestSkipsFromLoginAndSignUpToHome() {
        LoginActivity login = (LoginActivity) AppTestSupport.startApp();
        click(login, R.id.tv_skip);
        AppTestSupport.next(HomeActivity.class);
        // The login activity is still used after home opens, to reach sign-up and its own skip.
        click(login, R.id.tv_signup);
        SignUpActivity s = AppTestSupport.next(SignUpActivity.class);
        click(s, R.id.tv_skip);
        HomeActivity home = AppTestSupport.next(HomeActivity.class);

        click(home, R.id.iv_lang);
        // Picking rl_kuwait saves ar and restarts home in Arabic, and the guest stays without a
        // stored user.
        click(ShadowDialog.getLatestDialog(), R.id.rl_kuwait);
        assertEquals("ar", prefs.getSelectedLang());
        assertEquals("الرئيسية", text(AppTestSupport.next(HomeActivity.class), R.id.tv_home));
        assertNull(prefs.getUserDetails());
    }

    @Test
    public void homeLanguageDialogChangesStringsAndServerLocale() {
        // Storing a user makes the start open home.
        prefs.saveUserDetails(new Gson().fromJson("{\"id\":\"1\",\"first_name\":\"Demo\",\"email\":\"demo@example.com\"}", User.class));
        HomeActivity home = (HomeActivity) AppTestSupport.startApp();
        assertEquals("Home", text(home, R.id.tv_home));
        // The first category comes from the server in English.
        assertEquals("Make-up", prefs.getCategory().get(0).getCategory_name());
        click(home, R.id.iv_lang);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.rb_english)).isChecked());
        click(dialog, R.id.rl_kuwait);
        // AppSession.locale switches to ar, and categories read after the restart come in Arabic.
        assertEquals("ar", AppSession.locale);
        home = AppTestSupport.next(HomeActivity.class);
        assertEquals("الرئيسية", text(home, R.id.tv_home));
        assertEquals("مكياج", prefs.getCategory().get(0).getCategory_name());
    }
}
