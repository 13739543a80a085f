/*
 * Shows a full-screen splash for a fixed delay, then routes to one of three screens based on
 * stored preferences. The delayed Runnable checks first launch before auto-login, so a first
 * launch goes to the welcome screen even when auto-login is set. Every branch clears the task and
 * finishes the splash, so it is never left on the back stack. Signing-certificate hashes are
 * logged once per creation, independently of the navigation.
 */
package app.wm.beautyapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.wm.beautyapp.activities.HomeActivity;
import app.wm.beautyapp.activities.LoginActivity;
import app.wm.beautyapp.activities.WelcomeActivity;
import app.wm.beautyapp.utils.AppPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Splash extends AppCompatActivity {

    private TextView tvAr, tvEn;
    private Activity currActivity;
    private LinearLayout llLang;

    // Splash screen timer
    private static int SPLASH_TIME_OUT = 3000;
    /**
     * Kept as a field so onDestroy can cancel the navigation on the same Handler it was posted to.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        currActivity = this;
        tvAr = findViewById(R.id.tvAr);
        tvEn = findViewById(R.id.tvEn);
        llLang = findViewById(R.id.llLang);

        // The Handler is bound to the main looper, so the navigation below runs on the UI thread
        // after SPLASH_TIME_OUT ms, unless this activity has been closed by then (onDestroy).
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // This method will be executed once the timer is over

                if (AppPreferences.getInstance(currActivity).isFirstTimeLaunch()) {
                    Intent welcomeIntent = new Intent(currActivity, WelcomeActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the existing task, so Back from
                    // the next screen does not return to the splash.
                    welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(welcomeIntent);
                    finish();
                } else if (AppPreferences.getInstance(currActivity).isAutoLogin()) {
                    Intent homeIntent = new Intent(currActivity, HomeActivity.class);
                    // Forwards any notification payload the splash was launched with; if the
                    // launching intent had none, a null extra is stored under the same key.
                    homeIntent.putExtra("notification_data", getIntent().getSerializableExtra("notification_data"));
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(homeIntent);
                    finish();
                } else {
                    Intent loginIntent = new Intent(currActivity, LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);

        printHashKey();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, including the delayed
        // navigation Runnable.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hashes each certificate that signed the package named here with a SHA digest, Base64-encodes
     * it and logs it at debug level under the tag "KeyHash:". If that package is not found or the
     * algorithm is unavailable, the exception is caught and nothing is logged.
     */
    private void printHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("app.wm.beautyapp", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }
}
