/*
 * Stores app settings and cached lists in one private SharedPreferences file named by the app_name
 * string resource. getInstance must run with a Context before any other method, because it fills
 * the static preferences and editor fields that every method then uses. Strings and booleans are
 * written as they are. The user, banners, categories, products and parent categories are turned
 * into JSON with Gson and read back the same way. Each write commits straight away, and an empty
 * string is the marker for "nothing stored".
 */
package app.wm.beautyapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.wm.beautyapp.R;
import app.wm.beautyapp.modal.Category;
import app.wm.beautyapp.modal.ParentCategoryAhli;
import app.wm.beautyapp.modal.Products;
import app.wm.beautyapp.modal.Slider;
import app.wm.beautyapp.modal.User;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppPreferences {

    private static AppPreferences mInstance;
    /**
     * Opened once on the first getInstance call; the Context passed to any later call is ignored.
     */
    private static SharedPreferences mPreferences;
    /**
     * One editor is reused for every write, and each write calls commit, so the value is on disk
     * before the method returns.
     */
    private static SharedPreferences.Editor mEditor;
    private static boolean isFirstTime;

    private AppPreferences() {
    }

    public static AppPreferences getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppPreferences();
        }
        if (mPreferences == null) {
            // MODE_PRIVATE keeps the file readable only by this app; the file name is the app_name
            // string resource.
            mPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();

        }
        return mInstance;
    }

    public void saveSelectedLanguage(String lang) {
        mEditor.putString("language", lang);
        mEditor.commit();
    }


    public void saveInPreference(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public String getFromPreference(String key) {
        // A missing key and a stored empty string both come back as "", so callers cannot tell
        // them apart.
        return mPreferences.getString(key, "");
    }
    public String getSelectedLang() {
        return mPreferences.getString("language", "");
    }

    public void saveInPreference(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public boolean getBooleanFromPreference(String key) {
        // A key that was never set reads as false.
        return mPreferences.getBoolean(key, false);
    }

    public void saveUserDetails(User user) {
        String jsonUser = new Gson().toJson(user);
        mEditor.putString(Keys.KEY_USER_JSON_DETAILS, jsonUser);
        mEditor.commit();
    }

    public User getUserDetails() {
        String jsonUser = mPreferences.getString(Keys.KEY_USER_JSON_DETAILS, "");

        // An empty string, which clearUserDetails writes, means there is no user, so null is
        // returned instead of an empty User.
        if (jsonUser != null && !jsonUser.equals("")) {
            return new Gson().fromJson(jsonUser, User.class);
        } else {
            return null;
        }
    }

    public void clearUserDetails() {
        // Stores "" instead of removing the key; getUserDetails and isAutoLogin both read that as
        // "no user".
        mEditor.putString(Keys.KEY_USER_JSON_DETAILS, "");
        mEditor.commit();
    }

    public void clearfromPref(String key) {
        // Overwrites the key with a string "", so getFromPreference then returns "", just as for
        // an absent key.
        mEditor.putString(key, "");
        mEditor.commit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        mEditor.putBoolean(Keys.KEY_IS_FIRST_TIME_LAUNCH, isFirstTime);
        mEditor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstTimeLaunch(false) is stored.
        return mPreferences.getBoolean(Keys.KEY_IS_FIRST_TIME_LAUNCH, true);
    }

    public boolean isAutoLogin() {
        String jsonUser = mPreferences.getString(Keys.KEY_USER_JSON_DETAILS, "");
        // True only when the stored JSON is not empty and Gson turns it into a non-null User; JSON
        // that cannot be parsed makes fromJson throw rather than return false.
        if (jsonUser != null && !jsonUser.equals("")) {
            User user = new Gson().fromJson(jsonUser, User.class);
            if (user != null) {
                return true;
            }
        }
        return false;
    }

    public void saveBanners(ArrayList<Slider> bannerList) {
        String json = new Gson().toJson(bannerList);
        mEditor.putString("slider", json);
        mEditor.commit();
    }

    public ArrayList<Slider> getBanners() {
        String json = mPreferences.getString("slider", "");
        ArrayList<Slider> bannerList = null;
        if (!json.equals("")) {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<Slider>, so Gson
            // builds Slider elements instead of generic maps.
            Type type = new TypeToken<ArrayList<Slider>>() {
            }.getType();
            bannerList = new Gson().fromJson(json, type);
        }
        // Null when nothing was saved, so callers must check for null; a saved empty list comes
        // back as an empty list.
        return bannerList;
    }

    public void saveCategory(ArrayList<Category> category) {
        String json = new Gson().toJson(category);
        mEditor.putString("category", json);
        mEditor.commit();
    }

    public ArrayList<Category> getCategory() {
        String json = mPreferences.getString("category", "");
        ArrayList<Category> category = null;
        if (!json.equals("")) {
            Type type = new TypeToken<ArrayList<Category>>() {
            }.getType();
            category = new Gson().fromJson(json, type);
        }
        return category;
    }

    public void saveProduct(ArrayList<Products> products) {
        String json = new Gson().toJson(products);
        // The products are stored as JSON under the "products" key, next to "slider", "category"
        // and "parentCategory".
        mEditor.putString("products", json);
        mEditor.commit();
    }

    public void saveParentCategory(ArrayList<ParentCategoryAhli> parentCatgeory) {
        String json = new Gson().toJson(parentCatgeory);
        mEditor.putString("parentCategory", json);
        mEditor.commit();
    }

    public ArrayList<ParentCategoryAhli> getParentCatg() {
        String json = mPreferences.getString("parentCategory", "");
        ArrayList<ParentCategoryAhli> parentCatg = null;
        if (!json.equals("")) {
            Type type = new TypeToken<ArrayList<ParentCategoryAhli>>() {
            }.getType();
            parentCatg = new Gson().fromJson(json, type);
        }
        // Null when nothing is stored under "parentCategory", in the same way as getBanners and
        // getCategory.
        return parentCatg;
    }


}
