/*
 * Robolectric tests of the messaging service, with a test server running around each test. Pushes
 * become notifications whose title follows the language saved when they arrive. Each
 * notification's content intent leads through Splash and HomeActivity to the OrderDetailsActivity
 * for its own order. A second test swaps APIClient's static apiInterface for a recording proxy to
 * check that a token given to the service is sent at sign-in.
 */
package app.wm.beautyapp;

import static app.wm.beautyapp.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.activities.OrderDetailsActivity;
import app.wm.beautyapp.fcm.MyFirebaseMessagingService;
import app.wm.beautyapp.modal.User;
import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.utils.AppPreferences;

/** Push messages become notifications that open the app on their order; the messaging token reaches sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Shared app preferences; the tests write language and user here before pushing or signing in.
     */
    private AppPreferences prefs;
    /**
     * Built and created through Robolectric in each setUp, so onMessageReceived and onNewToken run
     * on a created service.
     */
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFirstTimeLaunch(false);
        // An installed app is signed (Splash logs its key hash).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("app.wm.beautyapp").signatures = new Signature[]{new Signature("3082010a0282010100")};
        // The service is created after preferences and the signature are set, so it sees them.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    private void push(String title, String arTitle, String orderId) {
        // The payload is one data entry, extra_data, whose JSON holds English and Arabic title and
        // message plus the order id.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("extra_data", "{\"title\":\"" + title
                + "\",\"arTitle\":\"" + arTitle + "\",\"message\":\"m\",\"arMessage\":\"am\",\"orderId\":\"" + orderId + "\"}")));
        // Idles the main looper for 5 seconds of fake time so work the service posted there runs
        // before notifications are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }


    private static String orderShown(Notification n) throws Exception {
        // Sending the content intent starts Splash, and 3000 ms of fake time lets Splash move on
        // to HomeActivity, which then opens OrderDetailsActivity.
        n.contentIntent.send();
        AppTestSupport.next(Splash.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        AppTestSupport.next(HomeActivity.class);
        TextView code = AppTestSupport.next(OrderDetailsActivity.class).findViewById(R.id.tv_order_id);
        // The order id text fills in later, so the test waits until it is nonempty.
        until(() -> code.length() > 0);
        return code.getText().toString();
    }

    @Test
    public void notificationsFollowLanguageAndEachOpensItsOrder() throws Exception {
        prefs.saveUserDetails(new Gson().fromJson("{\"id\":\"1\",\"first_name\":\"Demo\",\"email\":\"demo@example.com\"}", User.class));
        prefs.saveSelectedLanguage("en");
        // The language changes between pushes, so the first notification is titled in English and
        // the second in Arabic.
        push("Order shipped", "تم شحن الطلب", "7");
        prefs.saveSelectedLanguage("ar");
        push("Order confirmed", "تم تأكيد الطلب", "2");

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(2, posted.size());
        Notification older = null, newer = null;
        // Notifications are matched by title, not by their order in the list.
        for (Notification n : posted) {
            if ("Order shipped".equals(n.extras.getString(Notification.EXTRA_TITLE))) older = n;
            if ("تم تأكيد الطلب".equals(n.extras.getString(Notification.EXTRA_TITLE))) newer = n;
        }
        // Order ids 7 and 2 show as ORD-1007 and ORD-1002, so each notification opens its own
        // order and not only the latest.
        assertEquals("ORD-1007", orderShown(older));
        assertEquals("ORD-1002", orderShown(newer));
    }

    @Test
    public void tokenGivenToTheServiceIsSentAtSignIn() throws Exception {
        final String[] sent = new String[1];
        // Keeps the current client so the proxy can forward each call to it.
        final APIClient.ApiInterface real = APIClient.getClient();
        // Replaces the static apiInterface field by reflection, so later code that reads the field
        // gets the proxy.
        Field field = APIClient.class.getDeclaredField("apiInterface");
        field.setAccessible(true);
        field.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{APIClient.ApiInterface.class},
                (proxy, method, args) -> {
                    // For signInPram the third argument is recorded as the token sent; every call,
                    // recorded or not, is forwarded to the real client with the same arguments.
                    if (method.getName().equals("signInPram")) sent[0] = (String) args[2];
                    return method.invoke(real, args);
                }));

        // The token is delivered before the app starts, and sign-in happens later, so the service
        // has to keep it until then.
        service.onNewToken("token-42");
        Activity login = AppTestSupport.startApp();
        ((EditText) login.findViewById(R.id.et_email)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.et_passwrd)).setText("Demo@123");
        login.findViewById(R.id.tv_btn_signIn).performClick();
        // Sign-in completes asynchronously: the test waits until any activity has been started,
        // then requires it to be HomeActivity.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AppTestSupport.next(HomeActivity.class);
        assertEquals("token-42", sent[0]);
    }
}
