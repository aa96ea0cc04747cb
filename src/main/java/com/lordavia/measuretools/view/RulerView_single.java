/*
 * Keeps one line position in view pixels, starting 100 dp down, and moves it to wherever the touch
 * is. It shows the length from the view's top to the line, and the listener hides the back button
 * while a finger is down.
 */
package com.lordavia.measuretools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lordavia.measuretools.util.DisplayUtils;

/**
 * A ruler with one line the user drags; shows the length from the ruler's zero to the line.
 */
public class RulerView_single extends RulerView {

    private float lineY = DisplayUtils.dp2px(100);
    private SingleRulerListener rulerListener;

    public RulerView_single(Context context) {
        super(context);
    }

    public RulerView_single(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRulerListener(SingleRulerListener listener) {
        this.rulerListener = listener;
    }

    /** Length from zero to the line, in the current unit. */
    public float getLength() {
        // The ruler's zero is the view's top, so the line's y is the length: 315 px in centimetres
        // at 400 ydpi reads about 2.00.
        return lineY / getUnitPixels();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, lineY, getWidth(), lineY, linePaint);
        String text = formatLength(getLength());
        // The label is drawn 8 dp above the line and right-aligned 16 dp from the right edge.
        canvas.drawText(text, getWidth() - textPaint.measureText(text) - DisplayUtils.dp2px(16),
                lineY - DisplayUtils.dp2px(8), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (rulerListener != null) rulerListener.hideBackButton();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rulerListener != null) rulerListener.showBackButton();
                break;
        }
        lineY = event.getY();
        invalidate();
        // Returning true keeps the rest of the gesture's moves coming to this view.
        return true;
    }

    public interface SingleRulerListener {
        void hideBackButton();

        void showBackButton();
    }
}
