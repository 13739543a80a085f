/*
 * Base activity that applies the saved language in onCreate, before a subclass inflates its
 * layout. It reads the stored choice, sets the configuration locale, copies it into
 * AppSession.locale and AppSession.isLocaleEnglish, and saves it back. It also gets the
 * GoogleAnalytics instance and offers check, a helper that shows or hides a field's validation
 * message.
 */
package app.wm.beautyapp.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import app.wm.beautyapp.utils.AppPreferences;
import app.wm.beautyapp.utils.AppSession;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public class LocalizeActivity extends AppCompatActivity {
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;
    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sAnalytics = GoogleAnalytics.getInstance(this);
        final Resources res = getResources();
        // Change locale settings in the app.
        final DisplayMetrics dm = res.getDisplayMetrics();
        final android.content.res.Configuration conf = res.getConfiguration();
        String selectedLang = "";

        selectedLang = AppPreferences.getInstance(this).getSelectedLang();


        // A null preference leaves the configuration and AppSession untouched. Any value other
        // than "en" or "ar" falls back to Arabic and is overwritten with "ar", so "fr" becomes
        // Arabic.
        if (selectedLang != null) {
            if (selectedLang.equals("en")) {
                conf.setLocale(new Locale("en"));
                AppSession.locale = "en";
                AppPreferences.getInstance(this).saveSelectedLanguage("en");
                AppSession.isLocaleEnglish = true;
            } else if (selectedLang.equals("ar")) {
                conf.setLocale(new Locale("ar"));
                AppPreferences.getInstance(this).saveSelectedLanguage("ar");
                AppSession.locale = "ar";
                AppSession.isLocaleEnglish = false;
            } else {
                conf.setLocale(new Locale("ar"));
                AppSession.locale = "ar";
                AppPreferences.getInstance(this).saveSelectedLanguage("ar");
                AppSession.isLocaleEnglish = false;
            }
            // This runs inside super.onCreate, before HomeActivity calls setContentView, so its
            // layouts resolve resources in the chosen locale.
            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * Shows the error (or hides the label when error is 0) and returns whether the field passed.
     */
    protected boolean check(TextView errorView, int error) {
        // For example, error 0 hides the label and returns true, while a string resource id sets
        // that text, shows the label and returns false.
        errorView.setVisibility(error == 0 ? View.GONE : View.VISIBLE);
        if (error != 0) {
            errorView.setText(getString(error));
        }
        return error == 0;
    }
}
