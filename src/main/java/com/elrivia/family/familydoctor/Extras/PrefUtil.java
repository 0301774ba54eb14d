/*
 * Static helpers read and write typed values in the app's default SharedPreferences. Each getter
 * returns the caller's fallback when the preferences object is null or the key is missing, and
 * each setter commits at once and returns whether the write succeeded. The public key strings name
 * the entries that other code stores, such as the login flag and the token.
 */
package com.elrivia.family.familydoctor.Extras;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * This class handles Preferences
 */
public class PrefUtil {
    public static String isLogin = "isLoggedIn";
    public static String user_Email = "email";
    public static String user_Password = "password";
    public static String token = "token";
    public static String BADEG = "badge";

    @Nullable
    public static String getStringPreference(Context con, String keyName) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        if (pref != null) {
            // A missing key yields an empty string, so null comes back only when there is no
            // preferences object.
            return pref.getString(keyName, "");
        }
        return null;
    }

    public static boolean setStringPreference(Context con, String keyName, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        // Only the string setter rejects a null or empty key; it returns false without writing
        // anything.
        if (pref == null || TextUtils.isEmpty(keyName)) return false;
        SharedPreferences.Editor edt = pref.edit();
        edt.putString(keyName, value);
        // commit writes synchronously on the calling thread and returns false if the write to
        // storage fails.
        return edt.commit();
    }

    /**
     * value is the default returned when keyName has no stored integer.
     */
    public static int getIntegerPreference(Context con, String keyName, int value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        if (pref != null) return pref.getInt(keyName, value);
        return value;
    }

    public static boolean setIntegerPreference(Context con, String keyName, int value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        if (pref == null) return false;
        SharedPreferences.Editor edt = pref.edit();
        edt.putInt(keyName, value);
        return edt.commit();
    }

    /**
     * The float and boolean helpers follow the same fallback and commit rules as the integer pair.
     */
    public static float getFloatPreference(Context con, String keyName, float value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        if (pref != null) return pref.getFloat(keyName, value);
        return value;
    }

    public static boolean setFloatPreference(Context con, String keyName, float value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        if (pref == null) return false;
        SharedPreferences.Editor edt = pref.edit();
        edt.putFloat(keyName, value);
        return edt.commit();
    }

    public static boolean getBooleanPreference(Context con, String keyName, boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        if (pref != null) return pref.getBoolean(keyName, value);
        return value;
    }

    public static boolean setBooleanPreference(Context con, String keyName, boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        if (pref == null) return false;
        SharedPreferences.Editor edt = pref.edit();
        edt.putBoolean(keyName, value);
        return edt.commit();
    }

    /**
     * Removes every stored key, including the login flag and token; the commit result is not
     * reported to the caller.
     */
    public static void clearall(Context con) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        if (pref != null) {
            SharedPreferences.Editor edt = pref.edit();
            edt.clear();
            edt.commit();
        }
    }

}
