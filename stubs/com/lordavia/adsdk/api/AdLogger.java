/** Stand-in for the maker's ad SDK: its log, written to android.util.Log. */
package com.lordavia.adsdk.api;

import android.util.Log;

public class AdLogger {
    public static void warn(String message) {
        Log.w("AdSdk", message);
    }
}
