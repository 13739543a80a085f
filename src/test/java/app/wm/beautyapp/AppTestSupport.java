package app.wm.beautyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.wm.beautyapp.netutils.APIClient;
import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;

import storeserver.StoreServer;

/** Runs the app as the host does: the store server stand-in, the main looper, and the screens each one starts. */
public final class AppTestSupport {

    /**
     * At most one server runs at a time, on a fixed port, so each start stops the last one first.
     */
    private static StoreServer server;

    private AppTestSupport() {
    }

    /** Classes whose static state lives as long as the app's process. */
    private static final Class<?>[] PROCESS_STATE = {AppSession.class, AppPreferences.class, AppUtils.class,
            APIClient.class, Picasso.class, LoginManager.class, GoogleSignIn.class};
    /**
     * Filled once, on the first start, so it holds the values from before any test ran.
     */
    private static Map<Field, Object> processStart;

    /** A fresh store for each test (the data file is read again), and a fresh app process. */
    public static void startServer() {
        stopServer();
        newProcess();
        server = StoreServer.start(8765);
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Robolectric keeps one class loader across tests: set the app's statics back to their first values. */
    private static void newProcess() {
        try {
            if (processStart == null) {
                processStart = new HashMap<>();
                for (Class<?> type : PROCESS_STATE) {
                    for (Field field : type.getDeclaredFields()) {
                        // Only static fields that are not final. Final ones cannot be set back.
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                            field.setAccessible(true);
                            // A copy, so that later changes the app makes to a list or map do not
                            // reach the snapshot.
                            processStart.put(field, copy(field.get(null)));
                        }
                    }
                }
            }
            for (Map.Entry<Field, Object> entry : processStart.entrySet()) {
                // Copied again on each restore, so each test gets its own collection.
                entry.getKey().set(null, copy(entry.getValue()));
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        // The host creates the manifest's providers before the app starts.
        Robolectric.setupContentProvider(PicassoProvider.class, "app.wm.beautyapp.com.squareup.picasso");
    }

    /**
     * Only ArrayList and HashMap are copied, and only shallowly. Their elements and any other
     * object are shared with the snapshot.
     */
    private static Object copy(Object value) {
        if (value instanceof ArrayList) {
            return new ArrayList<>((ArrayList<?>) value);
        }
        if (value instanceof HashMap) {
            return new HashMap<>((HashMap<?, ?>) value);
        }
        return value;
    }

    /** Runs the main looper until the app's requests to the server have been answered and handled. */
    public static void settle() {
        // Replies come back on other threads. Twelve rounds of idle plus 40 ms, about half a
        // second, give them time to post to the main looper. The last idle handles what was posted
        // at the end.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Server replies can come late on a busy host: runs the looper until done (or about a minute). */
    public static void until(BooleanSupplier done) {
        // At most 100 settles of about 0.5 s each, roughly 48 s. It returns quietly if never done,
        // so the caller's assertions must check.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settle();
        }
    }

    /** The text of the latest toast, plain or in AppUtils' own view. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // A toast with AppUtils' custom view carries its text in that view, not as plain toast
        // text.
        return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** A pull on the screen's swipeRefresh, as the finger's gesture would end. */
    public static void pullToRefresh(Activity screen) throws Exception {
        // The listener sits in a private field of the support library's SwipeRefreshLayout.
        // Calling onRefresh is what the end of a real pull does.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(screen.findViewById(R.id.swipeRefresh))).onRefresh();
        settle();
    }

    /** Starts the launcher screen and lets its timer run. */
    public static Activity startApp() {
        // An installed app is signed: the host gives the package its certificate.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("app.wm.beautyapp").signatures =
                new Signature[]{new Signature("3082010a0282010100")};
        // The host certificate must be set before Splash starts.
        Robolectric.buildActivity(Splash.class).setup();
        // Splash's timer must run out within these 3000 ms, or no next screen will be found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // No class is checked here: Splash decides where to go from the saved preferences.
        return next(null);
    }

    /** Opens the screen the app started last (checking its class when given), as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        // Taking the intent removes it, so each call needs its own started screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        if (expected != null) {
            assertEquals(expected.getName(), intent.getComponent().getClassName());
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Built from the started intent so that its extras reach the screen.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
