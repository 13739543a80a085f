// Stand-in for Google Analytics (play-services-analytics): its implementation is not served here; records nothing.
package com.google.android.gms.analytics;

public class Tracker {
}
