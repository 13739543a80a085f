/*
 * Static helpers shared by the app's screens. They turn server date and time text into display
 * text, show and hide a blocking spinner dialog, fill and read text fields, load images with
 * Picasso, hide the soft keyboard and check for a mobile or wifi connection. Each date helper
 * parses with one server formatter and formats with one display formatter. If parsing fails, it
 * returns the input unchanged. The spinner helpers work as a pair: keep the dialog that
 * showProgressDailog returns and pass it to hideProgressDialog.
 */
package app.wm.beautyapp.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.wm.beautyapp.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SUtil {

    /**
     * Parses the server's date-time text; HH is the 0-23 hour field, so "12:30:00" is half past
     * noon. These formatters are shared statics, so calls must stay on one thread at a time.
     */
    public static SimpleDateFormat serverDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Parses date-only text. DateFormat.parse needs only a matching prefix, so full date-time text
     * also parses here and its time part is dropped.
     */
    public static SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Time-only text parses onto the epoch day in the default zone. Only the time fields matter,
     * because the result is printed with displayTimeformat.
     */
    public static SimpleDateFormat serverTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

    public static SimpleDateFormat displayDateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * MMM gives the English short month name, so month 3 prints as Mar.
     */
    public static SimpleDateFormat displayBookingDateformat = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);
    public static SimpleDateFormat displayDayformat = new SimpleDateFormat("dd", Locale.ENGLISH);
    public static SimpleDateFormat displayMonthformat = new SimpleDateFormat("MMM", Locale.ENGLISH);
    /**
     * hh is the 12-hour clock and a adds the marker, so hour 14 prints as 02 with PM.
     * Locale.ENGLISH keeps AM and PM in English whatever the device language.
     */
    public static SimpleDateFormat displayDateTimeformat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
    public static SimpleDateFormat displayTimeformat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

    /**
     * Turns yyyy-MM-dd text into dd-MM-yyyy. A null input makes parse throw, the catch swallows
     * it, and null is returned. Text that does not parse is returned as given.
     */
    public static String getDateFromServerDate(String dateVal) {
        String out = dateVal;
        try {
            Date date = serverDateFormat.parse(dateVal);
            out = displayDateformat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwables) {
        }
        return out;
    }

    /**
     * Both formatters use the default time zone, so the clock time is not shifted: 14:05:00 in the
     * input prints as 02:05 PM after the dd-MM-yyyy date.
     */
    public static String getDateTimeFromServerDateTime(String dateTimeVal) {
        String out = dateTimeVal;
        try {
            Date date = serverDateTimeFormat.parse(dateTimeVal);
            out = displayDateTimeformat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwables) {
        }
        return out;
    }

    /**
     * Needs full date-time text even though only the time is kept. Plain time text such as
     * 14:05:00 fails to parse and comes back as is; getTimeFromServerTime handles that form.
     */
    public static String getTimeFromServerDateTime(String dateTimeVal) {
        String out = dateTimeVal;
        try {
            Date date = serverDateTimeFormat.parse(dateTimeVal);
            out = displayTimeformat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwables) {
        }
        return out;
    }


    /**
     * Keeps only the date part of server date-time text and drops the clock time.
     */
    public static String getDateFromServerDateTime(String dateVal) {
        String out = dateVal;
        try {
            Date date = serverDateTimeFormat.parse(dateVal);
            out = displayDateformat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwables) {
        }
        return out;
    }

    /**
     * Two-digit day of the month, so the fifth prints as 05.
     */
    public static String getDayFromServerDate(String dateVal) {
        String out = dateVal;
        try {
            Date date = serverDateFormat.parse(dateVal);
            out = displayDayformat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwables) {
        }
        return out;
    }

    public static String getMonthFromServerDate(String dateVal) {
        String out = dateVal;
        try {
            Date date = serverDateFormat.parse(dateVal);
            out = displayMonthformat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwables) {
        }
        return out;
    }

    /**
     * Turns 14:05:00 into 02:05 PM.
     */
    public static String getTimeFromServerTime(String dateVal) {
        String out = dateVal;
        try {
            Date date = serverTimeFormat.parse(dateVal);
            out = displayTimeformat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwables) {
        }
        return out;
    }


    /**
     * Shows a spinner at once and makes it non-cancelable, so back presses cannot close it and the
     * caller must pass it to hideProgressDialog. If an exception is thrown, the result is null
     * when construction failed, or a dialog that is not showing when show failed.
     */
    public static ProgressDialog showProgressDailog(Context context, String msg) {

        ProgressDialog pDialog = null;
        try {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(msg);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
            pDialog.setCancelable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return pDialog;
    }

    /**
     * Same as the two-argument form, with the message taken from R.string.loading.
     */
    public static ProgressDialog showProgressDailog(Context context) {

        ProgressDialog pDialog = null;
        try {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(context.getString(R.string.loading));
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();
            pDialog.setCancelable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return pDialog;
    }

    /**
     * Accepts null and dialogs that are already closed, so it can follow a failed show or be
     * called twice in a row.
     */
    public static void hideProgressDialog(ProgressDialog pDialog) {
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A Java null and the text "null" in any case, such as "NULL", both show as empty. Any other
     * value, blanks included, is set unchanged.
     */
    public static void setText(TextView etxt, String val) {
        if (val != null && !val.equalsIgnoreCase("null")) {
            etxt.setText(val);
        } else {
            etxt.setText("");
        }
    }

    /**
     * Same rule, but falls back to defaultvalval instead of empty text.
     */
    public static void setText(TextView etxt, String val, String defaultvalval) {
        if (val != null && !val.equalsIgnoreCase("null")) {
            etxt.setText(val);
        } else {
            etxt.setText(defaultvalval);
        }
    }

    public static void setText(EditText etxt, String val) {
        if (val != null && !val.equalsIgnoreCase("null")) {
            etxt.setText(val);
        } else {
            etxt.setText("");
        }
    }
    public static void setText(EditText etxt, String val, String defaultvalval) {
        if (val != null && !val.equalsIgnoreCase("null")) {
            etxt.setText(val);
        } else {
            etxt.setText(defaultvalval);
        }
    }

    /**
     * String.valueOf writes Java's double form, so 2 shows as 2.0 and 12345678.0 as 1.2345678E7.
     */
    public static void setText(EditText etxt, Double val) {
        if (val != null ) {
            etxt.setText(String.valueOf(val));
        } else {
            etxt.setText("");
        }
    }

    /**
     * Returns the trimmed text, or empty for a null view, so callers can test isEmpty without a
     * null check.
     */
    public static String getText(TextView etxt) {
        String val="";
        if (etxt != null) {
            val = etxt.getText().toString().trim();
        }
        return  val;
    }

    public static String getText(EditText etxt) {
        String val="";
        if (etxt != null) {
            val = etxt.getText().toString().trim();
        }
        return  val;
    }

    /**
     * Picasso's resize takes width then height, so w is the target width. Null or empty input
     * loads R.drawable.facebook. Text starting with http, which also covers https and is
     * case-sensitive here, loads from the network. Anything else is read as a local file path.
     * centerCrop fills the box and cuts off the overflow.
     */
    public static void loadImage(Context context, String ImageUrl, ImageView imgview,int h,int w) {
        System.out.println("IMAGE URL IS= "+ImageUrl);
        if (ImageUrl == null || ImageUrl.isEmpty()) {
            Picasso.get().load(R.drawable.facebook).resize(w, h).centerCrop().into(imgview);
        } else {
            if (ImageUrl.startsWith("http")) {
                Picasso.get().load(ImageUrl).resize(w, h).centerCrop().placeholder(R.drawable.facebook).into(imgview);
            } else {
                Picasso.get().load(new File(ImageUrl)).resize(w, h).centerCrop().placeholder(R.drawable.facebook).into(imgview);
            }
        }
    }

    /**
     * Same routing with a default image chosen by the caller. Here the http test ignores case and
     * leading spaces.
     */
    public static void loadImage(Context context, String ImageUrl, ImageView imgview,int defaultimg,int h,int w) {
        System.out.println("IMAGE URL IS= "+ImageUrl);
        if (ImageUrl == null || ImageUrl.isEmpty()) {
            Picasso.get().load(defaultimg).resize(w, w).centerCrop().into(imgview);
        } else {
            if (ImageUrl.trim().toLowerCase().startsWith("http")) {
                Picasso.get().load(ImageUrl).resize(w, h).centerCrop().placeholder(defaultimg).into(imgview);
            } else {
                Picasso.get().load(new File(ImageUrl)).resize(w, h).centerCrop().placeholder(defaultimg).into(imgview);
            }
        }
    }

    /**
     * Passes every non-empty string straight to Picasso, with no file-path branch. centerInside
     * fits the whole image inside the box without cropping.
     */
    public static void loadImage(String ImageUrl, ImageView imgview,int defaultimg,int h,int w) {
        System.out.println("IMAGE URL IS= "+ImageUrl);
        if (ImageUrl == null || ImageUrl.isEmpty()) {
            Picasso.get().load(defaultimg).resize(w, w).centerInside().into(imgview);
        } else {
                Picasso.get().load(ImageUrl).resize(w, h).centerInside().placeholder(defaultimg).into(imgview);
        }
    }
    /**
     * Unlike the other helpers this is an instance method, so it needs an SUtil object. It closes
     * the keyboard tied to the window of the focused view.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Only the TYPE_MOBILE and TYPE_WIFI networks are checked. A network that is still
     * connecting already counts as connected. Any other state leaves the result false, as does a
     * type the device has no radio for (getNetworkInfo gives null, as for mobile on a wifi-only
     * tablet).
     */
    public static boolean isInternetOn(Activity controller) {
        boolean connected = false;
        ConnectivityManager connectivity = (ConnectivityManager) controller.getSystemService(controller.CONNECTIVITY_SERVICE);
        // Each state stays null when the device reports no network of that type, and null matches
        // none of the states tested below.
        NetworkInfo.State mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null : connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        NetworkInfo.State wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null : connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // One of the two networks being up is enough. For example, mobile DISCONNECTED with wifi
        // CONNECTED returns true, because this branch is tested first.
        if (mobile == android.net.NetworkInfo.State.CONNECTED
                || mobile == android.net.NetworkInfo.State.CONNECTING
                || wifi == android.net.NetworkInfo.State.CONNECTING
                || wifi == android.net.NetworkInfo.State.CONNECTED) {
            connected = true;
        } else if (mobile == android.net.NetworkInfo.State.DISCONNECTED
                || wifi == android.net.NetworkInfo.State.DISCONNECTED) {
            connected = false;
        }
        return connected;
    }
}
