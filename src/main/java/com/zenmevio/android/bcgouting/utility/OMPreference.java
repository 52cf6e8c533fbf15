/*
 * Static helpers, each of which opens the same private preferences file and reads with a fixed
 * default or writes one key.
 */
package com.zenmevio.android.bcgouting.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's one SharedPreferences file. Missing strings read as "", missing
 * booleans as false and missing ints as 0.
 */
public class OMPreference {

    /**
     * Renaming this opens a different file, and values saved under the old name are no longer
     * seen.
     */
    private static final String PREF_NAME = "OMPreference";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringPreference(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setStringPreference(Context context, String key, String value) {
        // apply() updates memory at once, so a get right after sees the value. The write to disk
        // happens in the background.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntPreference(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setIntPreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
