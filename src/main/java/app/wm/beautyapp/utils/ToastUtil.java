/*
 * Shows a long toast with the given text. All three methods behave the same, so success and error
 * toasts look just like a plain one.
 */
package app.wm.beautyapp.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showSimpleToast(final Context con,final  String msg) {
        Toast.makeText(con,msg, Toast.LENGTH_LONG).show();
    }

    public static void showErrorToast(final Context con,final String msg) {
        Toast.makeText(con,msg, Toast.LENGTH_LONG).show();
    }

    public static void showSuccessToast(final Context con,final String msg) {
        Toast.makeText(con,msg, Toast.LENGTH_LONG).show();
    }

}
