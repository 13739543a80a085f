/*
 * Supplies public static string keys whose values are plain text such as "username" and
 * "userLanguageId".
 */
package app.wm.beautyapp.constants;

public class PrefrenceConstants {

    public static String KEY_USER_NAME = "username";
    public static String KEY_PWD = "password";
    public static String KEY_USER_JSON_DETAILS = "userDetails";

    public static String KEY_SAVED_LANGUAGE = "userLanguage";
    public static String KEY_SAVED_LANGUAGE_ID = "userLanguageId";
}
