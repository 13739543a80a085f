/*
 * Builds one shared Retrofit service for the app's form-encoded POST endpoints and runs calls
 * through getResponse. getClient creates the service on first use, with the Gson set up below and
 * callbacks delivered on the main thread. getResponse checks connectivity, may show a progress
 * dialog, enqueues the call, and turns the body or error body into text and then into a
 * JSONObject. A reply whose status is true reaches the callback with its message and data. Other
 * replies and failures reach the same callback with data null, after an error toast when
 * AppSession.showError is set, unless the activity is already gone.
 */
package app.wm.beautyapp.netutils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.wm.beautyapp.R;
import app.wm.beautyapp.utils.AppSession;
import app.wm.beautyapp.utils.AppUtils;
import app.wm.beautyapp.utils.Keys;
import app.wm.beautyapp.utils.MyApplication;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class APIClient {

    // The reply is turned back into JSON as it came: an id 5 stays 5 (not 5.0), nulls stay.
    private static final Gson gson = new GsonBuilder().serializeNulls().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();
    /**
     * The cached service, which is null until the first getClient call.
     */
    private static ApiInterface apiInterface;

    /**
     * Returns the cached service, building it on the first call. Endpoint paths in ApiInterface
     * resolve against the base_url string resource, and Retrofit rejects a base URL whose path
     * does not end in '/'.
     */
    public static ApiInterface getClient() {
        if (apiInterface == null) {
            // Posting to a main-looper Handler makes every Callback method run on the UI thread.
            // done relies on this to touch the dialog, show the toast and run the callback.
            Handler handler = new Handler(Looper.getMainLooper());
            // With the shared gson, the converter parses each Call<Object> body into plain maps,
            // lists, strings, booleans and lazily parsed numbers. Call<ResponseBody> replies skip
            // it and stay raw.
            apiInterface = new Retrofit.Builder()
                    .baseUrl(MyApplication.getAppContext().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(handler::post)
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }

    /**
     * Enqueues call and reports the outcome to retrofitResponse as (message, data), where data is
     * the reply's data value on success and null otherwise. done dereferences activity, so
     * activity has to be non-null. fragment is only passed on to the connectivity check.
     */
    public static void getResponse(Call call, final Activity activity, Fragment fragment, boolean showProgress, final RetrofitResponse retrofitResponse) {
        // When isInternetOn reports no connection, the method returns before enqueuing, so no
        // dialog appears and retrofitResponse is never called from here.
        if (!AppUtils.getInstance().isInternetOn(activity, fragment, 0)) {
            return;
        }
        // Created before enqueue and captured by the callback so that done can dismiss it. With
        // showProgress false it stays null, and done skips it.
        final Dialog dialog = showProgress ? AppUtils.getInstance().showProgress(activity) : null;
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Stays null when there is neither a body nor an error body, or when reading one
                // throws.
                String text = null;
                try {
                    Object body = response.body();
                    // A Call<ResponseBody> hands back the raw stream. string() reads it fully and
                    // closes it, so it can be read only once.
                    if (body instanceof ResponseBody) {
                        text = ((ResponseBody) body).string();
                    } else if (body != null) {
                        text = gson.toJson(body);
                    } else if (response.errorBody() != null) {
                        text = response.errorBody().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                JSONObject json = null;
                // Any exception here leaves json null and leads to the failure branch. This
                // includes a null text and a reply that is a JSON array rather than an object.
                try {
                    json = new JSONObject(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // optBoolean counts only a boolean true or the string "true" in any case; a status
                // of 1 or a missing key counts as failure. isNull is true for a missing data key
                // and for a JSON null, and both pass null as data. Example:
                // {"status":true,"message":"ok","data":[...]} calls done(true, "ok", a JSONArray).
                if (json != null && json.optBoolean(Keys.KEY_STATUS)) {
                    done(true, json.optString(Keys.KEY_MESSAGE), json.isNull(Keys.KEY_DATA) ? null : json.opt(Keys.KEY_DATA));
                } else {
                    // optString gives "" for an absent message, and a reply that could not be
                    // parsed also gives "". In both cases done shows the api_no_reply text in
                    // place of an empty message.
                    done(false, json == null ? "" : json.optString(Keys.KEY_MESSAGE), null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                t.printStackTrace();
                done(false, "", null);
            }

            // The single exit for every outcome, always running on the main thread.
            private void done(boolean success, String message, Object data) {
                // A destroyed activity gets nothing, because this returns before the dialog is
                // touched.
                if (activity.isDestroyed()) {
                    return;
                }
                // The dialog is dismissed before the finishing check, so an activity that is
                // finishing but not yet destroyed still has its dialog closed.
                if (dialog != null) {
                    AppUtils.getInstance().hideProgress(dialog);
                }
                // A finishing activity gets neither the toast nor the callback.
                if (activity.isFinishing()) {
                    return;
                }
                // message is never null here, because every caller passes an optString result or
                // "".
                if (!success && AppSession.showError) {
                    AppUtils.getInstance().showToast(activity, message.isEmpty() ? activity.getString(R.string.api_no_reply) : message, true);
                }
                // This runs for failures too, with data null. A JSONException thrown by the
                // callback is caught here, while any other runtime exception propagates on the
                // main thread.
                try {
                    retrofitResponse.onResponse(message, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface ApiInterface {
        @FormUrlEncoded @POST("signInPram")
        Call<Object> signInPram(@Field("email") String email, @Field("password") String password, @Field("fcm_token") String fcmToken, @Field("device_type") String deviceType, @Field("device_id") String deviceId, @Field("locale") String locale);

        @FormUrlEncoded @POST("getSocialLoginParm")
        Call<Object> getSocialLoginParm(@Field("name") String name, @Field("email") String email, @Field("auth_id") String authId, @Field("auth_type") String authType, @Field("device_type") String deviceType, @Field("device_id") String deviceId, @Field("locale") String locale);

        @FormUrlEncoded @POST("forgetPasswordPram")
        Call<Object> forgetPasswordPram(@Field("email") String email, @Field("locale") String locale);

        @FormUrlEncoded @POST("signUpPram")
        Call<Object> signUpPram(@Field("first_name") String firstName, @Field("last_name") String lastName, @Field("email") String email, @Field("phone") String phone, @Field("password") String password, @Field("fcm_token") String fcmToken, @Field("device_type") String deviceType, @Field("device_id") String deviceId, @Field("auth_id") String authId, @Field("auth_type") String authType, @Field("locale") String locale);

        @FormUrlEncoded @POST("privacyPolicyPram")
        Call<Object> privacyPolicyPram(@Field("locale") String locale);

        @FormUrlEncoded @POST("termAndConditionsPram")
        Call<Object> termAndConditionsPram(@Field("locale") String locale);

        @FormUrlEncoded @POST("aboutUsPram")
        Call<Object> aboutUsPram(@Field("locale") String locale);

        @FormUrlEncoded @POST("fcmTokenUpdate")
        Call<Object> fcmTokenUpdate(@Field("user_id") String userId, @Field("fcm_token") String fcmToken, @Field("device_type") String deviceType, @Field("device_id") String deviceId, @Field("locale") String locale);

        @FormUrlEncoded @POST("changeUserLanguage")
        Call<Object> changeUserLanguage(@Field("language") String language, @Field("user_id") String userId, @Field("fcm_token") String fcmToken, @Field("device_type") String deviceType, @Field("device_id") String deviceId);

        @FormUrlEncoded @POST("updateProfileParm")
        Call<Object> updateProfileParm(@Field("user_id") String userId, @Field("first_name") String firstName, @Field("last_name") String lastName, @Field("email") String email, @Field("phone") String phone, @Field("locale") String locale);

        @FormUrlEncoded @POST("changePasswordParm")
        Call<Object> changePasswordParm(@Field("user_id") String userId, @Field("old_password") String oldPassword, @Field("new_password") String newPassword, @Field("locale") String locale);

        @FormUrlEncoded @POST("getFaqCategoriesParm")
        Call<Object> getFaqCategoriesParm(@Field("locale") String locale);

        @FormUrlEncoded @POST("getFaqQuestionsParm")
        Call<Object> getFaqQuestionsParm(@Field("faq_id") String faqId, @Field("locale") String locale);

        @FormUrlEncoded @POST("getAllPrarentCatgParam")
        Call<Object> getAllPrarentCatgParam(@Field("locale") String locale);

        @FormUrlEncoded @POST("homeProductPram")
        Call<Object> homeProductPram(@Field("locale") String locale, @Field("user_id") String userId);

        @FormUrlEncoded @POST("getHomeSliderParam")
        Call<Object> getHomeSliderParam(@Field("locale") String locale);

        @FormUrlEncoded @POST("getAllPrarentSubCatgParam")
        Call<Object> getAllPrarentSubCatgParam(@Field("locale") String locale, @Field("category_id") String categoryId);

        @FormUrlEncoded @POST("getAllSearchSuggestionParam")
        Call<Object> getAllSearchSuggestionParam(@Field("locale") String locale, @Field("search_term") String searchTerm);

        @FormUrlEncoded @POST("searchProductByCategory")
        Call<Object> searchProductByCategory(@Field("locale") String locale, @Field("category_id") String categoryId);

        /**
         * Each params entry becomes one more form field. Retrofit throws for a null map, a null
         * key or a null value.
         */
        @FormUrlEncoded @POST("getAllProductParam")
        Call<Object> getAllProductParam(@Field("type") String type, @Field("page") String page, @Field("user_id") String userId, @Field("locale") String locale, @Field("search_term") String searchTerm, @Field("sort") int sort, @FieldMap HashMap<String, String> params);

        @FormUrlEncoded @POST("getFilterPram")
        Call<Object> getFilterPram(@Field("category_id[]") ArrayList<String> categoryIds, @Field("search_term") String searchTerm, @Field("locale") String locale);

        @FormUrlEncoded @POST("getProductDetailsPram")
        Call<Object> getProductDetailsPram(@Field("locale") String locale, @Field("product_id") String productId, @Field("user_id") String userId);

        @FormUrlEncoded @POST("getAllProductReviews")
        Call<Object> getAllProductReviews(@Field("product_id") String productId, @Field("locale") String locale, @Field("page") int page);

        @FormUrlEncoded @POST("getAddToWishListPram")
        Call<Object> getAddToWishListPram(@Field("locale") String locale, @Field("product_id") String productId, @Field("user_id") String userId, @Field("cart_sid") String cartSid, @Field("cart_item_id") String cartItemId);

        @FormUrlEncoded @POST("removeFromWishList")
        Call<Object> removeFromWishList(@Field("locale") String locale, @Field("product_id") String productId, @Field("user_id") String userId);

        @FormUrlEncoded @POST("getFromWishList")
        Call<Object> getFromWishList(@Field("locale") String locale, @Field("user_id") String userId);

        /**
         * Each attributes entry is sent as an extra field, with its Integer value converted by
         * toString. A null key or value makes Retrofit throw.
         */
        @FormUrlEncoded @POST("getAddToCartParm")
        Call<Object> getAddToCartParm(@Field("locale") String locale, @Field("cart_sid") String cartSid, @Field("product_id") String productId, @Field("user_id") String userId, @Field("device_id") String deviceId, @Field("quantity") String quantity, @FieldMap HashMap<String, Integer> attributes);

        @FormUrlEncoded @POST("getCartProductsPram")
        Call<Object> getCartProductsPram(@Field("locale") String locale, @Field("user_id") String userId, @Field("cart_sid") String cartSid);

        @FormUrlEncoded @POST("getDeleteCartProductsPram")
        Call<Object> getDeleteCartProductsPram(@Field("locale") String locale, @Field("cart_sid") String cartSid, @Field("cart_item_id") String cartItemId);

        @FormUrlEncoded @POST("getUpdateCartItem")
        Call<Object> getUpdateCartItem(@Field("locale") String locale, @Field("cart_item_id") String cartItemId, @Field("product_id") String productId, @Field("product_combination_id") String productCombinationId, @Field("action") String action);

        @FormUrlEncoded @POST("getTax")
        Call<Object> getTax(@Field("locale") String locale);

        @FormUrlEncoded @POST("getCuponCodePram")
        Call<Object> getCuponCodePram(@Field("locale") String locale, @Field("coupon_code") String couponCode, @Field("type") String type, @Field("cart_sid") String cartSid);

        @FormUrlEncoded @POST("placeOrderParm")
        Call<Object> placeOrderParm(@Field("user_id") String userId, @Field("cart_sid") String cartSid, @Field("address_id") String addressId, @Field("payment_type") String paymentType, @Field("coupon_code") String couponCode, @Field("tax") String tax, @Field("shipping_amount") String shippingAmount, @Field("sub_total") String subTotal, @Field("total") String total, @Field("locale") String locale);

        @FormUrlEncoded @POST("getAllAddressPram")
        Call<Object> getAllAddressPram(@Field("locale") String locale, @Field("user_id") String userId);

        @FormUrlEncoded @POST("getShippingAmountPram")
        Call<Object> getShippingAmountPram(@Field("locale") String locale, @Field("address_id") String addressId);

        @FormUrlEncoded @POST("getDeleteAddressPram")
        Call<Object> getDeleteAddressPram(@Field("locale") String locale, @Field("user_id") String userId, @Field("address_id") String addressId);

        @FormUrlEncoded @POST("getAddAddressPram")
        Call<Object> getAddAddressPram(@Field("locale") String locale, @Field("user_id") String userId, @Field("first_name") String firstName, @Field("last_name") String lastName, @Field("country_id") String countryId, @Field("city_id") String cityId, @Field("state_id") String stateId, @Field("phone") String phone, @Field("address") String address, @Field("pin_code") String pinCode);

        @FormUrlEncoded @POST("getEditAddressPram")
        Call<Object> getEditAddressPram(@Field("locale") String locale, @Field("user_id") String userId, @Field("address_id") String addressId, @Field("first_name") String firstName, @Field("last_name") String lastName, @Field("country_id") String countryId, @Field("city_id") String cityId, @Field("state_id") String stateId, @Field("phone") String phone, @Field("address") String address, @Field("pin_code") String pinCode);

        @FormUrlEncoded @POST("getCountries")
        Call<Object> getCountries(@Field("locale") String locale);

        @FormUrlEncoded @POST("getState")
        Call<Object> getState(@Field("locale") String locale, @Field("country_id") String countryId);

        @FormUrlEncoded @POST("getCity")
        Call<Object> getCity(@Field("locale") String locale, @Field("country_id") String countryId, @Field("state_id") String stateId);

        @FormUrlEncoded @POST("getMyAllOrdersPram")
        Call<Object> getMyAllOrdersPram(@Field("locale") String locale, @Field("user_id") String userId, @Field("page") int page);

        @FormUrlEncoded @POST("getOrdersDedtailsPram")
        Call<Object> getOrdersDedtailsPram(@Field("locale") String locale, @Field("order_id") String orderId);

        @FormUrlEncoded @POST("getOrdersTrackPram")
        Call<Object> getOrdersTrackPram(@Field("locale") String locale, @Field("order_id") String orderId, @Field("user_id") String userId);

        @FormUrlEncoded @POST("getCancelOrdersPram")
        Call<Object> getCancelOrdersPram(@Field("locale") String locale, @Field("user_id") String userId, @Field("order_id") String orderId);

        @FormUrlEncoded @POST("getCancelReasonPram")
        Call<Object> getCancelReasonPram(@Field("locale") String locale);

        @FormUrlEncoded @POST("getReturnOrderPram")
        Call<Object> getReturnOrderPram(@Field("locale") String locale, @Field("order_id") String orderId, @Field("user_id") String userId, @Field("reason_id") String reasonId, @Field("condition") String condition);

        /**
         * The only endpoint declared with ResponseBody, so its reply skips Gson and getResponse
         * reads the raw text directly.
         */
        @FormUrlEncoded @POST("getAddReviewsPram")
        Call<ResponseBody> getAddReviewsPram(@Field("locale") String locale, @Field("user_id") String userId, @Field("product_id") String productId, @Field("rating") String rating, @Field("review") String review, @Field("title") String title, @Field("order_id") String orderId, @Field("suborder_id") String suborderId);

        @FormUrlEncoded @POST("getMyReviewsPram")
        Call<Object> getMyReviewsPram(@Field("locale") String locale, @Field("user_id") String userId, @Field("page") int page);

        @FormUrlEncoded @POST("getEditReviewsPram")
        Call<Object> getEditReviewsPram(@Field("locale") String locale, @Field("user_id") String userId, @Field("review_id") String reviewId, @Field("product_id") String productId, @Field("rating") String rating, @Field("review") String review, @Field("title") String title);

        @FormUrlEncoded @POST("getDeleteReviewsPram")
        Call<Object> getDeleteReviewsPram(@Field("locale") String locale, @Field("user_id") String userId, @Field("review_id") String reviewId);

        @FormUrlEncoded @POST("notificationsPram")
        Call<Object> notificationsPram(@Field("locale") String locale, @Field("user_id") String userId, @Field("page") int page);
    }
}
