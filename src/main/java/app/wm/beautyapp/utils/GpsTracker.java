/*
 * Takes a one-time snapshot of the last known location when constructed, trying the GPS provider
 * before the network provider. canGetLocation reports whether either provider was enabled.
 * latitude and longitude hold the first non-null fix and are never refreshed afterward.
 * showSettingsAlert offers to open the system location settings, and a new instance is needed to
 * read the location again after that.
 */
package app.wm.beautyapp.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import app.wm.beautyapp.R;

public class GpsTracker {

    private final Activity activity;
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public GpsTracker(Activity activity) {
        this.activity = activity;
        getLocation();
    }

    /**
     * The permission lint is suppressed here. Without location permission, getLastKnownLocation
     * throws SecurityException, which would escape the constructor, so callers need the grant
     * before constructing.
     */
    @SuppressLint("MissingPermission")
    private void getLocation() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!manager.isProviderEnabled(provider)) continue;
            // Set as soon as a provider is enabled, before any fix is found. This means
            // canGetLocation can be true while latitude and longitude are still 0.0.
            canGetLocation = true;
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Returning here keeps a GPS fix from being overwritten by the network one.
                return;
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gps_settings_title)
                .setMessage(R.string.gps_settings_message)
                .setPositiveButton(R.string.gps_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings screen. The cancel button has no
                        // listener and only closes the dialog.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
