/** Stand-in for the maker's log library (part of its ad SDK): writes to android.util.Log. */
package com.lordavia.lib.log;

import android.util.Log;

public class LogUtil {
    public static void d(String message) {
        Log.d("LogUtil", message);
    }
}
