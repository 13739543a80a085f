// Stand-in for Google Sign-In (play-services-auth): no Google server can be reached here.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static String[] account = {"g-1001", "Sara Ali", "sara@example.com"};
    private static int statusCode;

    // The account the next sign-in hands back; a null id makes it a cancelled sign-in (status 12501).
    public static void setTestAccount(String id, String name, String email) {
        account = id == null ? null : new String[]{id, name, email};
        statusCode = 0;
    }

    // Makes the next sign-ins fail with this status code, until setTestAccount is called.
    public static void setTestError(int code) {
        statusCode = code;
    }

    // Robolectric never answers startActivityForResult, so the sign-in Intent itself carries the
    // outcome as extras ("id", "name", "email", or "statusCode"): a test hands it back as the result data.
    public static Intent signInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        if (statusCode != 0 || account == null) {
            intent.putExtra("statusCode", statusCode != 0 ? statusCode : 12501);
        } else {
            intent.putExtra("id", account[0]).putExtra("name", account[1]).putExtra("email", account[2]);
        }
        return intent;
    }

    /**
     * Reads the extras from signInIntent, not the SDK's sign-in result; no id fails with
     * statusCode, or 12501.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new Task<>(null, new ApiException(data == null ? 12501 : data.getIntExtra("statusCode", 12501)));
        }
        return new Task<>(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("name"),
                data.getStringExtra("email")), null);
    }
}
