/*
 * Looks up the given context's window manager and returns its default display, which is used for
 * screen sizes.
 */
package com.lordavia.measuretools.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * The screen the app shows on.
 */
public class ScreenUtil {

    public static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
}
