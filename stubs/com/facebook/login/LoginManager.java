// Stand-in for the Facebook Login SDK: no Facebook server can be reached here.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static Map<String, String> account;
    private static String error;
    private FacebookCallback<LoginResult> callback;

    static {
        setTestAccount("fb-1001", "Sara Ali", "sara@example.com");
    }

    public static LoginManager getInstance() {
        return instance;
    }

    // The account the next log-in hands back (a null email is left out); a null id makes it a cancelled log-in.
    public static void setTestAccount(String id, String name, String email) {
        error = null;
        account = null;
        if (id != null) {
            account = new HashMap<>();
            account.put("id", id);
            account.put("name", name);
            if (email != null) account.put("email", email);
        }
    }

    // Makes the next log-ins fail with this message, until setTestAccount is called.
    public static void setTestError(String message) {
        error = message;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Does nothing here; the SDK's logOut clears the current access token and profile.
     */
    public void logOut() {
    }

    // No Facebook activity: the outcome is posted to the main looper.
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        final Map<String, String> me = account;
        final String err = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (err != null) cb.onError(new FacebookException(err));
            else if (me == null) cb.onCancel();
            else cb.onSuccess(new LoginResult(new AccessToken(me)));
        });
    }
}
