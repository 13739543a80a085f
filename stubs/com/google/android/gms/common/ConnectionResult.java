// Stand-in for Google Sign-In (play-services-auth): no Google server can be reached here.
package com.google.android.gms.common;

public class ConnectionResult {
}
