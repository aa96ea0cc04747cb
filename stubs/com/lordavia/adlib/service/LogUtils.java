/** Stand-in for the maker's ad SDK: its log, written to android.util.Log. */
package com.lordavia.adlib.service;

import android.util.Log;

public class LogUtils {
    public static void error(String message, Throwable e) {
        Log.e("AdLib", message, e);
    }
}
