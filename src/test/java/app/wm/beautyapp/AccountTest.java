/*
 * Robolectric tests of the account area, run against the local store server that each test starts
 * again. They launch the app from Splash, open each screen it starts with AppTestSupport.next, and
 * use until to wait for content that comes from the server. The guest test enters through the skip
 * link. The signed-in tests first write a user into AppPreferences, so the start leads straight to
 * HomeActivity. The checks cover which screen each profile entry opens, the text pages, FAQ
 * filtering, the profile edit and password change round trips, and deleting a saved card.
 */
package app.wm.beautyapp;

import static app.wm.beautyapp.AppTestSupport.toast;
import static app.wm.beautyapp.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import app.wm.beautyapp.activities.AccountInformationActivity;
import app.wm.beautyapp.activities.BankListingActivity;
import app.wm.beautyapp.activities.CMSActivity;
import app.wm.beautyapp.activities.ChangePasswordActivity;
import app.wm.beautyapp.activities.EditProfileActivity;
import app.wm.beautyapp.activities.FAQActivity;
import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.activities.LoginActivity;
import app.wm.beautyapp.activities.MyOrdersActivity;
import app.wm.beautyapp.activities.MyReviewsActivity;
import app.wm.beautyapp.activities.NotificationsActivity;
import app.wm.beautyapp.activities.SelectAddressActivity;
import app.wm.beautyapp.activities.SignUpActivity;
import app.wm.beautyapp.fragments.MyAccountFragment;
import app.wm.beautyapp.fragments.MyAccountInfoFragment;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.utils.AppPreferences;

/** The profile tab and its menus, account information, the text pages, FAQs and saved cards. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AppPreferences prefs;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // Set before every app start: the first launch is marked as done, and English is fixed so
        // that the English titles and toasts asserted below match.
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFirstTimeLaunch(false);
        prefs.saveSelectedLanguage("en");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    private HomeActivity signedInHome() {
        // A stored user makes the start signed in, so the started screen is HomeActivity, which
        // the cast relies on.
        prefs.saveUserDetails(new Gson().fromJson("{\"id\":\"1\",\"first_name\":\"Demo\",\"last_name\":\"User\","
                + "\"email\":\"demo@example.com\",\"phone\":\"0500000001\",\"cart_sid\":\"demo-cart\"}", User.class));
        return (HomeActivity) AppTestSupport.startApp();
    }

    private static void click(Activity a, int id) {
        // settle runs the main looper so that any server request the click starts, and its
        // handling, finish before the caller asserts.
        a.findViewById(id).performClick();
        AppTestSupport.settle();
    }


    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Fragment shown(HomeActivity home) {
        // The fragment in the home container, which tells the test which tab is showing.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Measuring and laying out at a 1080x1920 phone size makes the RecyclerView bind its rows,
        // so findViewHolderForAdapterPosition can return them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }


    @Test
    public void guestProfileTabOpensSignInSignUpAndPages() {
        prefs.saveInPreference("fcm_token", "tok");
        Activity login = AppTestSupport.startApp();
        // Skip continues as a guest, so the profile tab shows the sign-in and register fragment
        // rather than the account info.
        click(login, R.id.tv_skip);
        HomeActivity home = AppTestSupport.next(HomeActivity.class);
        click(home, R.id.ll_my_profile);
        assertTrue(shown(home) instanceof MyAccountFragment);
        click(home, R.id.tv_btn_signIn);
        AppTestSupport.next(LoginActivity.class);
        // next builds each started screen on its own, so the same home views stay clickable
        // afterwards.
        click(home, R.id.tv_btn_register);
        AppTestSupport.next(SignUpActivity.class);

        // Each row pairs a profile entry with the string resource expected as the page heading.
        // titles and words hold what the loaded page must show for the same index.
        int[][] pages = {{R.id.tvAboutUs, R.string.about_us}, {R.id.tvTerms, R.string.terms}, {R.id.tvPrivacy, R.string.privacy_plcy}};
        String[] titles = {"About us", "Terms and conditions", "Privacy policy"};
        String[] words = {"delivered to your door", "Returns are accepted", "only to deliver your orders"};
        for (int i = 0; i < 3; i++) {
            click(home, pages[i][0]);
            CMSActivity cms = AppTestSupport.next(CMSActivity.class);
            // The description arrives from the server, so the test waits until it is filled before
            // comparing.
            until(() -> text(cms, R.id.tvDesc).length() > 0);
            assertEquals(home.getString(pages[i][1]), text(cms, R.id.tvMainTitle));
            assertEquals(titles[i], text(cms, R.id.tvTittle));
            assertTrue(text(cms, R.id.tvDesc).contains(words[i]));
        }

        click(home, R.id.tvFaq);
        FAQActivity faq = AppTestSupport.next(FAQActivity.class);
        // Waits for the first load, which is expected to hold 2 questions under 3 categories.
        until(() -> ((RecyclerView) faq.findViewById(R.id.rvFaqQuestion)).getAdapter().getItemCount() == 2);
        RecyclerView categories = list(faq, R.id.rvFaqCategory);
        assertEquals(3, categories.getAdapter().getItemCount());
        RecyclerView questions = list(faq, R.id.rvFaqQuestion);
        assertEquals(2, questions.getAdapter().getItemCount());
        // Tapping the second category reloads the questions, which then number one.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        until(() -> ((RecyclerView) faq.findViewById(R.id.rvFaqQuestion)).getAdapter().getItemCount() == 1);
        questions = list(faq, R.id.rvFaqQuestion);
        assertEquals(1, questions.getAdapter().getItemCount());
        View row = questions.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("How do I return an item?", ((TextView) row.findViewById(R.id.tvQuestion)).getText().toString());
        TextView answer = row.findViewById(R.id.tvAnswer);
        assertEquals(View.GONE, answer.getVisibility());
        // Tapping the question expands it. The row is fetched again after a fresh layout so that
        // the check sees the row as it is now bound.
        row.findViewById(R.id.rlQuestion).performClick();
        row = list(faq, R.id.rvFaqQuestion).findViewHolderForAdapterPosition(0).itemView;
        answer = row.findViewById(R.id.tvAnswer);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(answer.getText().toString().contains("within 7 days"));
    }

    @Test
    public void signedInMenuOpensEachEntryAndLogsOut() {
        HomeActivity home = signedInHome();
        // For a signed-in user, the menu icon and the profile tab both show the account info
        // fragment. Going home in between shows that the tab opens it again.
        click(home, R.id.iv_menu);
        assertTrue(shown(home) instanceof MyAccountInfoFragment);
        click(home, R.id.ll_home);
        click(home, R.id.ll_my_profile);
        assertTrue(shown(home) instanceof MyAccountInfoFragment);
        assertEquals("Demo User", text(home, R.id.tvName));
        assertEquals("demo@example.com", text(home, R.id.tvEmail));

        // Each profile entry id with the screen it must start; the last three entries share
        // CMSActivity.
        Object[][] entries = {{R.id.tvAccountInfo, AccountInformationActivity.class}, {R.id.tvMyOrders, MyOrdersActivity.class},
                {R.id.tvMyReviews, MyReviewsActivity.class}, {R.id.tvNotifications, NotificationsActivity.class},
                {R.id.tvMyAddresses, SelectAddressActivity.class}, {R.id.tvBanks, BankListingActivity.class},
                {R.id.tvFaq, FAQActivity.class}, {R.id.tvAboutUs, CMSActivity.class}, {R.id.tvTerms, CMSActivity.class},
                {R.id.tvPrivacy, CMSActivity.class}};
        for (Object[] e : entries) {
            click(home, (Integer) e[0]);
            // next asserts the started class, and that is the whole check for each entry.
            AppTestSupport.next((Class<? extends Activity>) e[1]);
        }

        click(home, R.id.tvLogout);
        AppTestSupport.next(LoginActivity.class);
        // Logout must both return to the login screen and clear the stored user.
        assertNull(prefs.getUserDetails());
    }

    @Test
    public void editProfileAndChangePassword() {
        HomeActivity home = signedInHome();
        click(home, R.id.ll_my_profile);
        click(home, R.id.tvAccountInfo);
        AccountInformationActivity info = AppTestSupport.next(AccountInformationActivity.class);
        assertEquals("Demo", text(info, R.id.tvName));
        assertEquals("0500000001", text(info, R.id.tvPhone));

        click(info, R.id.tv_btn_edit_pro);
        // Edit profile is started for a result. The test builds the editor from that intent and
        // later hands the result back to the info screen itself.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class, edit).setup().get();
        assertEquals("demo@example.com", text(editor, R.id.et_email));
        ((EditText) editor.findViewById(R.id.et_email)).setText("dana@");
        click(editor, R.id.tv_btn_save);
        // An incomplete email shows its error and keeps the editor open.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tv_email_error).getVisibility());
        assertTrue(!editor.isFinishing());
        ((EditText) editor.findViewById(R.id.et_name)).setText("Dana");
        ((EditText) editor.findViewById(R.id.et_email)).setText("dana@example.com");
        click(editor, R.id.tv_btn_save);
        // The save goes to the server, and the editor finishes once the reply is handled. The
        // stored user then holds the new name and email.
        until(editor::isFinishing);
        assertTrue(editor.isFinishing());
        assertEquals("Dana", prefs.getUserDetails().getFirst_name());
        assertEquals("dana@example.com", prefs.getUserDetails().getEmail());
        // Delivers RESULT_OK to the info screen, as the system would when the editor finishes, and
        // the screen then shows the updated details.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("Dana", text(info, R.id.tvName));
        assertEquals("dana@example.com", text(info, R.id.tvEmail));

        click(info, R.id.tv_btn_change_pass);
        ChangePasswordActivity change = AppTestSupport.next(ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.et_old_password)).setText("Wrong@123");
        ((EditText) change.findViewById(R.id.et_password)).setText("Newpass@1");
        ((EditText) change.findViewById(R.id.et_confrm_password)).setText("Newpass@1");
        // Counting toasts before the click lets until wait for a new toast instead of matching an
        // older one.
        int toasts = ShadowToast.shownToastCount();
        click(change, R.id.tv_btn_save);
        until(() -> ShadowToast.shownToastCount() > toasts);
        // A wrong current password brings the server's error message, and the screen stays open.
        assertEquals("Your current password is wrong", toast());
        assertTrue(!change.isFinishing());
        ((EditText) change.findViewById(R.id.et_old_password)).setText("Demo@123");
        click(change, R.id.tv_btn_save);
        until(change::isFinishing);
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
    }

    @Test
    public void savedCardsShowSamplesAndDeleteOne() {
        HomeActivity home = signedInHome();
        click(home, R.id.ll_my_profile);
        click(home, R.id.tvBanks);
        BankListingActivity banks = AppTestSupport.next(BankListingActivity.class);
        RecyclerView rv = list(banks, R.id.rv_banks);
        // Eleven sample cards are listed. Deleting the first one shows in the adapter at once,
        // without settling the looper.
        assertEquals(11, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("ICICI Bank", ((TextView) row.findViewById(R.id.tv_bank)).getText().toString());
        // Card numbers show only their last four digits.
        assertEquals("**** **** 7867", ((TextView) row.findViewById(R.id.tv_acc_number)).getText().toString());
        row.findViewById(R.id.iv_del).performClick();
        assertEquals(10, list(banks, R.id.rv_banks).getAdapter().getItemCount());
    }
}
