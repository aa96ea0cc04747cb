package com.lordavia.measuretools.util;

import android.graphics.Paint;

/**
 * Text measures of a paint.
 */
public class PaintUtils {

    /**
     * @return how far below the top of the text its baseline lies
     */
    public static float getTextBaselineOffset(Paint paint) {
        // Ascent is negative above the baseline, so it is negated. An ascent of -14.8 gives 14.8.
        return -paint.getFontMetrics().ascent;
    }
}
