/*
 * Form field checks: each isValid method returns false for null, while chkEmpty treats null as
 * empty.
 */
package app.wm.beautyapp.utils;

import android.util.Patterns;

public class RegExp {

    public static boolean chkEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isValidPhone(String phone) {
        // An optional plus, then 7 to 15 digits and nothing else. For example, "+966500000001"
        // passes and "050-1234" fails.
        return phone != null && phone.trim().matches("\\+?[0-9]{7,15}");
    }

    // at least 6 characters (R.string.passwrd_shld)
    public static boolean isValidPASSWORD(String password) {
        // Unlike the other checks this one does not trim, so six spaces pass.
        return password != null && password.length() >= 6;
    }

    public static boolean isValidNAME(String name) {
        return name != null && name.trim().matches("[\\p{L} .'-]+");
    }
}
