package app.wm.beautyapp.constants;

public class MyAppSession {


    public static double latitude  = '\u0000';
    public static double longitude = '\u0000';

    public static String userToken = "";
    public static String user_id ="";
    public static String locale ="en";
    public static boolean isLocaleEnglish =true;
    public static String selectedCity;
    public static String address_name = "";
    public static String currentCurrency = "";

}
