/*
 * UI and formatting helpers: a progress dialog, coloured toasts, a connectivity check that can
 * open the system settings, hiding the keyboard, Picasso image loading with a fallback image, text
 * setters that accept null, and date conversion between shared SimpleDateFormat patterns. Instance
 * methods are reached through a singleton that getInstance creates on first use. The image
 * loaders, text setters and convertDateFormat are static. The literal string "null", in any letter
 * case, counts as a missing value, the same as a Java null. The singleton keeps the last
 * connectivity dialog, so a new one replaces it instead of stacking on top.
 */
package app.wm.beautyapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.wm.beautyapp.R;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    /**
     * Created on the first getInstance call.
     */
    private static AppUtils mInstance = null;
    /**
     * These shared SimpleDateFormat instances are not thread-safe. Use them from one thread only.
     * The server's times are read with "HH", the 24-hour field, so "12:30:00" is half past noon.
     */
    public static SimpleDateFormat originalDate = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat originalTime = new SimpleDateFormat("HH:mm:ss");
    public static SimpleDateFormat targetDate = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * "hh" with "a" gives 12-hour output, so a time parsed by originalTime as 13:05:00 prints as
     * "01:05 PM" (the AM/PM text follows the default locale).
     */
    public static SimpleDateFormat targetTime = new SimpleDateFormat("hh:mm a");
    /**
     * Prints the full month name followed by the four-digit year.
     */
    public static SimpleDateFormat targetYear = new SimpleDateFormat("MMMM yyyy");
    /**
     * Reads date and time together, as a source pattern for convertDateFormat.
     */
    public static SimpleDateFormat serverDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat orderStatusDate = new SimpleDateFormat("EEE, dd MMM, hh:mm a");
    /**
     * DecimalFormat uses only the last grouping interval, which here is three digits, and keeps at
     * most two fraction digits, so 1234567.891 prints as "1,234,567.89" with default-locale
     * symbols.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("#,##,##,###.##");

    public static AppUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AppUtils();
        }
        return mInstance;
    }

    /**
     * Returns the dialog even when the activity is finishing and it was never shown, so the caller
     * can always pass it to hideProgress. Only touches outside the dialog are blocked; the back
     * key can still cancel it.
     */
    public Dialog showProgress(Activity context) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Panel);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCanceledOnTouchOutside(false);
        if (!context.isFinishing())
            dialog.show();

        return dialog;
    }

    public double roundTwoDecimals(double d) {
        // Scales by 100, rounds half toward positive infinity, then scales back: 3.14159 gives
        // 314.159, then 314, then 3.14, and -0.125 gives -12.5, then -12, then -0.12.
        double rounded = Math.round(d * 100.0);
        return rounded / 100.0;
    }

    public void hideProgress(Dialog progressDialog) {
        // A dialog that was never shown is left alone; a null argument throws
        // NullPointerException.
        if (progressDialog.getContext() != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(Activity activity, String message, boolean isError) {
        // With a null activity nothing is shown.
        if (activity != null) {
            Toast toast = new Toast(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f);
            TextView tv = new TextView(activity);
            tv.setPadding(15, 15, 15, 15);
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
            tv.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            // The message is read as HTML, so tags such as <b> are rendered and a literal "<" must
            // be escaped.
            tv.setText(Html.fromHtml(message));
            // Errors get a red background and other messages the accent colour; both always use
            // LENGTH_LONG.
            if (isError) {
                tv.setBackgroundColor(activity.getResources().getColor(R.color.colorRed));
            } else {
                tv.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
            }
            tv.setLayoutParams(params);
            toast.setView(tv);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Only TYPE_MOBILE and TYPE_WIFI are checked. CONNECTING counts as online. The dialog
     * appears only when at least one of the two is DISCONNECTED; other states return false
     * silently. getNetworkInfo returns null on devices without that radio (a wifi-only tablet has
     * no mobile one); that type then counts as neither connected nor disconnected.
     */
    public final boolean isInternetOn(Activity context,
                                      final Fragment fragment, final int requestCode) {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        android.net.NetworkInfo.State mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null : connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        android.net.NetworkInfo.State wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null : connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // Check for network connections
        if (mobile == android.net.NetworkInfo.State.CONNECTED
                || wifi == android.net.NetworkInfo.State.CONNECTING
                || mobile == android.net.NetworkInfo.State.CONNECTING
                || wifi == android.net.NetworkInfo.State.CONNECTED) {
            // if connected with internet
            return true;
        } else if (mobile == android.net.NetworkInfo.State.DISCONNECTED
                || wifi == android.net.NetworkInfo.State.DISCONNECTED) {

            // The caller gets false at once; the settings screen's result comes later to
            // onActivityResult with requestCode, on the fragment if one was given, otherwise on
            // the activity.
            dialogInternet(context, fragment, requestCode);
            return false;
        }
        // Reached for other states such as SUSPENDED or UNKNOWN, or when both states are null; no
        // dialog is shown in that case.
        return false;
    }

    /**
     * Holds the last connectivity dialog so the next call can dismiss it before showing a new one.
     */
    private Dialog dialog;

    private void dialogInternet(final Activity context,
                                final Fragment fragment, final int requestCode) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(context.getString(R.string.noConnection));

        alert.setMessage(context.getString(R.string.turnOnInternet));

        alert.setNegativeButton(context.getString(R.string.mobileData),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(
                                Settings.ACTION_DATA_ROAMING_SETTINGS);
                        // When a fragment is given, the request goes through it so the result
                        // reaches the fragment's onActivityResult and not only the activity's.
                        if (fragment == null) {
                            context.startActivityForResult(i, requestCode);
                        } else {
                            fragment.startActivityForResult(i, requestCode);
                        }
                    }
                });

        alert.setPositiveButton(context.getString(R.string.Wifi),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The positive button opens Wi-Fi settings and the negative button opens
                        // data roaming settings; both use the same requestCode.
                        Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        if (fragment == null) {
                            context.startActivityForResult(i, requestCode);
                        } else {
                            fragment.startActivityForResult(i, requestCode);
                        }
                    }
                });

        // show() builds and shows the AlertDialog and returns it, and it is kept for the dismiss
        // check at the top.
        dialog = alert.show();
    }

    public void hideKeyboard(Activity activity) {
        // Does nothing unless a view has focus and that view has a window token.
        if (activity != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            } catch (NullPointerException e) {
            }
        }

    }

    public static void loadImageCrop(Activity activity, String url, ImageView imageView, int defaultImgId, int currentHeight, int currentWidth) {
        // A url that is null, empty or "null" loads defaultImgId instead. Otherwise defaultImgId
        // is shown as a placeholder while the url loads. Note the parameter order is height then
        // width, while resize takes width then height. centerCrop fills the whole box and trims
        // what overflows.
        if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
            Picasso.get()
                    .load(url)
                    .resize(currentWidth, currentHeight)
                    .centerCrop()
                    .placeholder(defaultImgId)
                    .into(imageView);
        } else {
            // Picasso rejects a resize where both sizes are 0 when the request is built, so
            // callers must pass at least one positive size.
            Picasso.get()
                    .load(defaultImgId).resize(currentWidth, currentHeight)
                    .centerCrop().into(imageView);
        }

    }

    public static void loadImageInside(Activity activity, String url, ImageView imageView, int defaultImgId, int currentHeight, int currentWidth) {
        // Same rules as loadImageCrop, but centerInside scales the whole image to fit inside the
        // box without cropping.
        if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
            Picasso.get()
                    .load(url)
                    .resize(currentWidth, currentHeight)
                    .centerInside()
                    .placeholder(defaultImgId)
                    .into(imageView);
        } else {
            Picasso.get()
                    .load(defaultImgId).resize(currentWidth, currentHeight)
                    .centerInside().into(imageView);
        }
    }

    /**
     * resize takes width then height, as in the other loaders.
     */
    public static void loadImageInsideWithoutSize(Activity activity, String url, ImageView imageView, int defaultImgId, int currentHeight, int currentWidth) {
        if (url != null && !url.isEmpty() && !url.equalsIgnoreCase("null")) {
            // Calling centerInside before resize gives the same result as the other order, because
            // Picasso checks the options only when the request is built.
            Picasso.get()
                    .load(url)
                    .centerInside()
                    .resize(currentWidth, currentHeight)
                    .placeholder(defaultImgId)
                    .into(imageView);
        } else {
            Picasso.get()
                    .load(defaultImgId).centerInside().resize(currentWidth, currentHeight)
                    .into(imageView);
        }
    }

    public static void setText(TextView textView, String parameter, String defaultValue) {
        // The value is trimmed and read as HTML; null, "" or "null" in any letter case shows
        // defaultValue as plain text. A string of only spaces is not empty, so it trims to "" and
        // shows blank.
        if (parameter != null && !parameter.isEmpty() && !parameter.equalsIgnoreCase("null")) {
            textView.setText(Html.fromHtml(parameter.trim()));
        } else {
            textView.setText(defaultValue);
        }
    }

    public static void setTexts(TextView textView, String... values) {
        // Joins the values and skips null or "null". It then turns ", ," into ", " to close the
        // gap left by a skipped value between two separators: "A", ", ", null, ", ", "B" first
        // gives "A, , B" and then "A, B". The result is read as HTML.
        String resultedString = "";
        for (String value : values) {
            if (value == null || value.equalsIgnoreCase("null")) {
                resultedString = resultedString + "";
            } else {
                resultedString = resultedString + value;
            }
        }
        textView.setText(Html.fromHtml(resultedString.replaceAll(", ,", ", ").trim()));
    }

    public static String convertDateFormat(String dateParam, SimpleDateFormat originalDate, SimpleDateFormat targetDate) {
        // Null or "null" returns "". An empty string reaches parse, fails, and is returned as it
        // is.
        if (dateParam != null && !dateParam.equalsIgnoreCase("null")) {
            try {
                // parse reads only from the start and ignores trailing text, so a full date-time
                // parsed with originalDate succeeds and drops the time.
                Date date = originalDate.parse(dateParam);
                return targetDate.format(date);
            } catch (Exception e) {
                e.printStackTrace();
                // When parsing fails, the input string comes back unchanged, so the caller still
                // has something to show.
                return dateParam;
            }
        } else {
            return "";
        }
    }

}
