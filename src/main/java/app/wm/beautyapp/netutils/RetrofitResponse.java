/*
 * Receives getResponse results; data is null after any failure.
 */
package app.wm.beautyapp.netutils;

import org.json.JSONException;

public interface RetrofitResponse {
    void onResponse(String message, Object data) throws JSONException;
}
