/*
 * Shows a horizontal ruler that the user drags or flings sideways; the tick under the centre gives
 * the current value. scrollOffset is the distance of tick 0 from the centre and is kept between
 * minScroll and 0. Drags and fling steps go through clampScroll, which moves the ruler freely and
 * reports the nearest tick. A release or the end of a fling goes through snapToTick, which lines
 * the ruler up on that tick. setRange must be called first: it sets the tick count, scroll bound
 * and start position, and without it nothing is drawn.
 */
package com.lordavia.measuretools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.lordavia.measuretools.util.DisplayUtils;
import com.lordavia.measuretools.util.PaintUtils;

public class Measure_heightview extends View {

    //控件的宽
    private int viewWidth;
    //控件的高
    private int viewHeight;
    //刻度间距
    private int tickSpacing;
    //长刻度高度
    private int bigTickLength;
    //中刻度高度
    private int middleTickLength;
    //短刻度高度
    private int smallTickLength;
    //刻度线宽
    private int lineWidth;
    //长刻度与文字的间距
    private int textOffset;

    //文字基线偏移
    private float textBaselineOffset;
    //刻度数值画笔
    private Paint textPaint;
    //刻度画笔
    private Paint linePaint;
    //刻度总个数
    private int totalTicks;

    /**
     * scrollOffset value that puts the last tick at the centre. It is set only by setRange.
     */
    private int minScroll;

    //刻度滚动偏移量(0:中心与刻度0对齐)
    private float scrollOffset;
    //当前值
    private float currentValue = 50;
    //最大值
    private float maxValue = 100;
    //最小值
    private float minValue = 0;
    /**
     * Each tick stands for step / 10 units; every tenth tick is labelled.
     */
    private int step = 1;

    private ValueChangeListener valueListener;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    /**
     * Previous x of the finger or of the scroller. After a snap it is set to 0, the start position
     * of a fling.
     */
    private int lastX;
    /**
     * Pixels to move on the next clampScroll or snapToTick. It is positive when the content moves
     * left.
     */
    private int deltaX;

    public Measure_heightview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public Measure_heightview(Context context) {
        this(context, null);
    }

    public Measure_heightview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets default pixel sizes for spacing, tick lengths and text, and prepares the scroller used
     * for flings.
     */
    protected void init(Context context) {
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

        tickSpacing = DisplayUtils.dp2px(14);
        lineWidth = DisplayUtils.dp2px(1);

        bigTickLength = DisplayUtils.dp2px(42);
        middleTickLength = DisplayUtils.dp2px(31);
        smallTickLength = DisplayUtils.dp2px(17);
        textOffset = DisplayUtils.dp2px(11);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DisplayUtils.sp2px(16));
        textPaint.setColor(0x80222222);
        textBaselineOffset = PaintUtils.getTextBaselineOffset(textPaint);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(0x80222222);
    }

    /**
     * 设置刻度样式
     */
    public void setTickStyle(int tickSpacing, int bigTickLength, int middleTickLength, int smallTickLength,
                             int textOffset, int textSize) {
        // The scroll bound minScroll is recomputed only in setRange, so a new spacing takes full
        // effect after setRange is called again.
        this.tickSpacing = tickSpacing;
        this.bigTickLength = bigTickLength;
        this.middleTickLength = middleTickLength;
        this.smallTickLength = smallTickLength;
        this.textOffset = textOffset;
        textPaint.setTextSize(textSize);
        textBaselineOffset = PaintUtils.getTextBaselineOffset(textPaint);
    }


    /**
     * 设置刻度范围
     *
     * @param current  初始值
     * @param minValue 最小值
     * @param maxValue 最大值
     * @param step     步长(每格为 step/10)
     */
    public void setRange(float current, float minValue, float maxValue, int step) {
        this.currentValue = current;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.step = step;
        // Example: 0 to 100 with step 1 gives 1000 + 1 = 1001 ticks, a labelled one every whole
        // unit.
        totalTicks = (int) (maxValue * 10 - minValue * 10) / step + 1;
        // With 1001 ticks and 14 px spacing this is -14000.
        minScroll = -(totalTicks - 1) * tickSpacing;
        // Example: current 50, min 0, step 1 and 14 px spacing give -7000, so tick 500 sits at the
        // centre.
        scrollOffset = (minValue - current) / step * tickSpacing * 10;
        invalidate();
        setVisibility(View.VISIBLE);
    }

    public void setValueChangeListener(ValueChangeListener listener) {
        this.valueListener = listener;
    }

    /**
     * Keeps the last positive size, so a zero-size pass doesn't wipe the width that onDraw centres
     * on.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            viewWidth = w;
            viewHeight = h;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = viewWidth / 2;
        for (int i = 0; i < totalTicks; i++) {
            // Tick i sits scrollOffset + i·spacing from the centre. Ticks outside the view are
            // skipped.
            float x = cx + scrollOffset + i * tickSpacing;
            if (x < 0 || x > viewWidth) continue;
            float height;
            if (i % 10 == 0) {
                height = bigTickLength;
            } else if (i % 5 == 0) {
                height = middleTickLength;
            } else {
                height = smallTickLength;
            }
            // ticks fade out towards the edges
            float ratio = 1 - Math.abs(x - cx) / cx;
            // Example: at the centre the ratio is 1 and alpha 255; halfway to the edge it is 0.5
            // and alpha 63; at the edge it is 0.
            int alpha = (int) (255 * ratio * ratio);
            linePaint.setAlpha(alpha);
            canvas.drawLine(x, 0, x, height, linePaint);
            if (i % 10 == 0) {
                // step·i / 10 is integer division. With step 1, tick 20 is labelled min + 2.
                String text = String.valueOf((int) (minValue + step * i / 10));
                textPaint.setAlpha(alpha);
                canvas.drawText(text, x - textPaint.measureText(text) / 2, height + textOffset + textBaselineOffset - DisplayUtils.dp2px(3), textPaint);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so pointer-down and pointer-up actions of a second finger match
        // no case and only update lastX.
        int action = event.getAction();
        int x = (int) event.getX();

        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = x;
                deltaX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger right makes deltaX negative. clampScroll subtracts it, so
                // scrollOffset grows and the ruler follows the finger.
                deltaX = lastX - x;
                clampScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                deltaX = lastX - x;
                snapToTick();
                // snapToTick runs first so it sets lastX to 0, the scroller's start position,
                // before computeScroll begins measuring fling steps. Returning false ends this
                // view's handling of the gesture.
                fling();
                return false;
        }
        lastX = x;
        return true;
    }

    private void fling() {
        // Velocity in pixels per second. Releases slower than the system's minimum fling velocity
        // just stay snapped.
        velocityTracker.computeCurrentVelocity(1000);
        float velocityX = velocityTracker.getXVelocity();
        if (Math.abs(velocityX) > minFlingVelocity) {
            // Only x moves, with no bounds, starting at 0. The edges are enforced by clampScroll
            // as each step is applied.
            scroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    private void snapToTick() {
        // Applies the last step, clamps to the range, and then moves to the nearest tick.
        scrollOffset -= deltaX;
        if (scrollOffset <= minScroll) {
            scrollOffset = minScroll;
        } else if (scrollOffset >= 0) {
            scrollOffset = 0;
        }

        //校准
        lastX = 0;
        deltaX = 0;
        // Example: with 14 px spacing, an offset of -7006 gives 500.4, which rounds to 500. With
        // step 1 that is value 50, and the next line resets the offset to exactly -7000.
        int ticksFromMin = Math.round(1f * Math.abs(scrollOffset) / tickSpacing);
        currentValue = minValue + ticksFromMin * step / 10f;
        scrollOffset = (minValue - currentValue) * 10 / step * tickSpacing;

        notifyValueChanged();
        postInvalidate();
    }

    private void clampScroll() {
        scrollOffset -= deltaX;
        // Reaching either end drops the rest of the step and stops any fling, so the ruler doesn't
        // push past its first or last tick.
        if (scrollOffset <= minScroll) {
            scrollOffset = minScroll;
            deltaX = 0;
            scroller.forceFinished(true);
        } else if (scrollOffset >= 0) {
            scrollOffset = 0;
            deltaX = 0;
            scroller.forceFinished(true);
        }
        // The reported value is the nearest tick, but the offset is left as it is, so the ruler
        // keeps moving smoothly until snapToTick aligns it.
        int ticksFromMin = Math.round(1f * Math.abs(scrollOffset) / tickSpacing);
        currentValue = minValue + ticksFromMin * step / 10f;
        notifyValueChanged();
        postInvalidate();
    }


    private void notifyValueChanged() {
        if (valueListener != null) valueListener.onValueChanged(currentValue);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Called while the view draws. Each step posts another redraw through clampScroll, which
        // keeps the fling going until the scroller finishes or is stopped at an edge.
        if (scroller.computeScrollOffset()) {
            // When the fling reaches its end, the last step is applied and the ruler snaps to the
            // nearest tick.
            if (scroller.getCurrX() == scroller.getFinalX()) {
                deltaX = lastX - scroller.getCurrX();
                snapToTick();
            } else {
                // Each frame moves the ruler by the scroller's change since the previous frame,
                // then records the new position.
                int x = scroller.getCurrX();
                deltaX = (lastX - x);
                clampScroll();
                lastX = x;
            }
        }
    }


    /**
     * Receives the value of the tick nearest the centre, after each drag step, each fling step and
     * each snap.
     */
    public interface ValueChangeListener {
        /**
         * 值发生改变
         *
         * @param value 刻度值
         */
        void onValueChanged(float value);
    }
}
