/*
 * Draws tick marks down the left edge, spaced from the display's vertical dpi. It gives the
 * subclasses the pixel size of a unit and a length formatter, and they draw their drag lines on
 * top with the shared paints.
 */
package com.lordavia.measuretools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.util.DisplayUtils;

import java.util.Locale;

/**
 * A ruler at true physical scale along the view's left edge: zero at the top, ticks from the
 * display's vertical dpi. Unit type 0 = inch (eighths), 1 = cm (millimetres).
 */
public class RulerView extends View {

    private int unitType;
    protected Paint linePaint;
    protected Paint textPaint;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(DisplayUtils.dp2px(1));
        linePaint.setColor(0xFF222222);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DisplayUtils.sp2px(16));
        textPaint.setColor(0xFF222222);
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
        invalidate();
    }

    /** Pixels in one inch or one centimetre along the ruler. */
    public float getUnitPixels() {
        float dpi = getResources().getDisplayMetrics().ydpi;
        // Any unit type other than 0 counts as centimetres: at 400 ydpi an inch is 400 px and a
        // centimetre about 157.5 px.
        return unitType == 0 ? dpi : dpi / 2.54f;
    }

    protected String formatLength(float length) {
        String unit = getContext().getString(unitType == 0 ? R.string.ruler_inch : R.string.ruler_cm);
        return String.format(Locale.US, "%.2f %s", length, unit);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int parts = unitType == 0 ? 8 : 10;
        float tick = getUnitPixels() / parts;
        int small = DisplayUtils.dp2px(12);
        for (int i = 0; i * tick <= getHeight(); i++) {
            float y = i * tick;
            // A whole unit gets three small lengths, a half unit two, and the rest one. In
            // centimetres, with small at 12 dp, marks 0, 5 and 10 get 36, 24 and 36 dp.
            float length = i % parts == 0 ? small * 3 : (i % (parts / 2) == 0 ? small * 2 : small);
            canvas.drawLine(0, y, length, y, linePaint);
            if (i % parts == 0) {
                // The label's baseline sits one text size below the tick, so the number hangs just
                // under its mark.
                canvas.drawText(String.valueOf(i / parts), length + DisplayUtils.dp2px(4), y + textPaint.getTextSize(), textPaint);
            }
        }
    }
}
