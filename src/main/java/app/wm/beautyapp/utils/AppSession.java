/*
 * Holds shared session state in public static fields that any screen can read and change. This
 * covers the auth token, locale, device details and currency, plus the current category, brand,
 * attribute and price filters and the current order and product. The values live only in memory
 * and go back to these defaults when the process restarts. The three String lists start as null
 * and must be assigned before use, but selectedAttributes starts as an empty map.
 */
package app.wm.beautyapp.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class AppSession {

    public static String userToken = "";

    public static String locale = "ar";

    public static boolean isLocaleEnglish;

    public static String deviceId = "";

    public static String deviceType = "android";

    public static boolean showError = true;

    public static ArrayList<String> currentCatgeoryId;

    public static String currency = "SAR";

    public static ArrayList<String> selectedCategories;

    public static ArrayList<String> selectedBrands;

    public static String brandId = "";

    public static String currentCategoryName = "";

    public static HashMap<String, ArrayList<String>> selectedAttributes = new HashMap<>();

    /**
     * Prices are kept as strings, and "0" is the starting value for both the range bounds and the
     * selected bounds.
     */
    public static String maxPrice = "0", minPrice = "0";

    public static String selctedMaxPrice = "0", selctedMinPrice = "0";

    public static double currentTotalAmount;

    public static int orderID;

    public static int productId;

    public static String customId = "";

    public static String type = "";

}
