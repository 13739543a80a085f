/*
 * String constants used as keys, so writers and readers spell them the same way. AppPreferences
 * stores the user JSON and the first-launch flag under the first two. Changing any value leaves
 * data already saved under the old key unreadable.
 */
package app.wm.beautyapp.utils;

public class Keys {
    public static final String KEY_IS_FIRST_TIME_LAUNCH = "isFirstTimeLaunch";
    public static final String KEY_USER_JSON_DETAILS = "jsonUserDetails";
    public static final String HOME_DATA_VALUE = "homeJson";
    public static final String CURRENT_ORDER_ID = "order_id";
    public static final String CURRENT_TOTAL_AMNT_TO_PAY = "current_amount";
    public static final String SHIPPING_AMNT_WITHOUT_COD = "shipping_amount_without_cod";
    public static final String SHIPPING_AMNT_WITH_COD = "shipping_amount_with_cod";

    public static final String KEY_STATUS = "status";
    public static final String KEY_MESSAGE = "message";

    public static final String KEY_DATA = "data";
}
