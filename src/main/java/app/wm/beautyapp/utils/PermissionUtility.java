/*
 * Checks fine location access and, when it is missing, asks for it from an activity.
 */
package app.wm.beautyapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtility {

    private static final int REQUEST_LOCATION = 101;

    public static boolean checkLocationPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Only an Activity can prompt, so other contexts just get false. The user's answer comes
        // later through the activity's permission result callback with request code 101, so false
        // can also mean a request is still pending.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
        return false;
    }
}
