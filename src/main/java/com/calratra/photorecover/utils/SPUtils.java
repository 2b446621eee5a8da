/*
 * Reads and writes settings in one private preferences file, fetched through the application on
 * each call.
 */
package com.calratra.photorecover.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calratra.photorecover.PhotoApplication;

/**
 * The app's settings, Boolean or String as the default or the value given.
 */
public class SPUtils {

    private static SharedPreferences sp() {
        return PhotoApplication.getInstance().getSharedPreferences("photo_recover", Context.MODE_PRIVATE);
    }

    public static void setParam(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // Any value that is not a Boolean is cast to String, so only Booleans and Strings can be
        // stored.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates memory at once and writes to disk in the background, so a following
        // getParam already sees the value.
        editor.apply();
    }

    public static Object getParam(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Boolean) {
            // The default's type picks the getter, so a read must pass a default of the same type
            // that was written.
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
