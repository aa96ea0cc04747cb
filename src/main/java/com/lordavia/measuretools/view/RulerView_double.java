/*
 * Keeps two line positions in view pixels, starting 100 dp and 200 dp from the top. A touch moves
 * the line picked on press and redraws, and the length between the lines is shown in the current
 * unit at their midpoint. The listener hides the back button while a finger is down and shows it
 * again on release or cancel.
 */
package com.lordavia.measuretools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lordavia.measuretools.util.DisplayUtils;

/**
 * A ruler with two lines the user drags; shows the length between them. A touch takes the
 * nearer line.
 */
public class RulerView_double extends RulerView {

    private float firstY = DisplayUtils.dp2px(100);
    private float secondY = DisplayUtils.dp2px(200);
    private boolean draggingFirst;
    private DoubleRulerListener rulerListener;

    public RulerView_double(Context context) {
        super(context);
    }

    public RulerView_double(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRulerListener(DoubleRulerListener listener) {
        this.rulerListener = listener;
    }

    /** Length between the two lines, in the current unit. */
    public float getLength() {
        return Math.abs(secondY - firstY) / getUnitPixels();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, firstY, getWidth(), firstY, linePaint);
        canvas.drawLine(0, secondY, getWidth(), secondY, linePaint);
        String text = formatLength(getLength());
        canvas.drawText(text, getWidth() - textPaint.measureText(text) - DisplayUtils.dp2px(16),
                (firstY + secondY) / 2, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer line is picked on press, and an exact tie goes to the first line.
                draggingFirst = Math.abs(y - firstY) <= Math.abs(y - secondY);
                if (rulerListener != null) rulerListener.hideBackButton();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rulerListener != null) rulerListener.showBackButton();
                break;
        }
        // Every event, the release included, moves the picked line to the touch position.
        if (draggingFirst) {
            firstY = y;
        } else {
            secondY = y;
        }
        invalidate();
        return true;
    }

    public interface DoubleRulerListener {
        void hideBackButton();

        void showBackButton();
    }
}
