/*
 * Converts through the app context's display metrics and rounds to whole pixels.
 */
package com.lordavia.measuretools.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.lordavia.common.MyApp;

/**
 * dp and sp to pixels, for the app's display.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics() {
        return MyApp.getContext().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // At density 2.0, dp2px(12) gives 24; sp2px also applies the user's font scale.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    public static int sp2px(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }
}
