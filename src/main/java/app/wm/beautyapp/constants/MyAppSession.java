/*
 * Holds mutable session values as static fields shared across the process. Location starts at 0,0,
 * the token and ids start empty, the locale starts as English, and selectedCity stays null until
 * assigned.
 */
package app.wm.beautyapp.constants;

public class MyAppSession {


    public static double latitude  = 0;
    public static double longitude = 0;

    public static String userToken = "";
    public static String user_id ="";
    public static String locale ="en";
    public static boolean isLocaleEnglish =true;
    public static String selectedCity;
    public static String address_name = "";
    public static String currentCurrency = "";

}
