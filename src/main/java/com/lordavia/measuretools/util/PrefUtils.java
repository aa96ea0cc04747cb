package com.lordavia.measuretools.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.common.MyApp;

/**
 * The app's settings, kept in the same PRE_DEFAULT file the ad managers read.
 */
public class PrefUtils {
    public static final String PRE_DEFAULT = "PRE_DEFAULT";

    /**
     * The preferences are fetched on each call. MyApp's context must already be set.
     */
    private static SharedPreferences prefs() {
        return MyApp.getContext().getSharedPreferences(PRE_DEFAULT, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        // apply() writes in the background, but later reads in this process already see the new
        // value.
        prefs().edit().putInt(key, value).apply();
    }
}
