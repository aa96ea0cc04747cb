/*
 * Draws a transparent overlay above other content: a red crosshair at the screen center, a red
 * ball near the bottom shifted sideways by an offset inside two nested boxes, and two centered
 * lines of text. Once the surface is created, a pooled background task redraws the frame about
 * every 120 ms until the surface is destroyed. Calling setOffsetX moves the ball on the next
 * frame.
 */
package com.lordavia.measuretools.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lordavia.common.MyApp;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.util.DisplayUtils;
import com.lordavia.measuretools.util.ScreenUtil;

public class RectView extends SurfaceView implements SurfaceHolder.Callback {
    private float width;
    private float height;

    private float centerX;
    private float centerY;
    private int offsetX;
    private boolean running = false;
    /**
     * centerY is still 0 when this field initializer runs, so this starts at 0.
     */
    private float startCenterY = centerY;
    private Context context;
    private SurfaceHolder holder;
    private String centerText,focusText;

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        centerText = context.getString(R.string.centerball);
        focusText = context.getString(R.string.fcousonback);
        holder = this.getHolder();
        holder.addCallback(this);
        // A transparent format plus drawing on top lets cleared pixels show whatever lies beneath
        // this view.
        holder.setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Size comes from the display rather than from this view's own measured size, so all
        // positions are in screen pixels.
        width = ScreenUtil.getDisplay(context).getWidth();
        height = ScreenUtil.getDisplay(context).getHeight();
        centerX =  width/2;
        centerY =  height/2;
        // Keeps a second drawing loop from starting if the surface is created again while the flag
        // is still set.
        if (!running) {
            running = true;
            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        try {
                            // Sleeping before each draw limits redraws to roughly eight per
                            // second.
                            Thread.sleep(120);
                            drawFrame(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop only exits after its current sleep and draw, which is why drawFrame checks the
        // flag again.
        running = false;
    }

    private void drawFrame(int startRad) {
        if (!running) return;
        // Returns null when the surface is not ready, in which case the frame is skipped.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            Paint bgPaint = new Paint();
            // CLEAR wipes the previous frame to full transparency before the scene is redrawn.
            bgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(bgPaint);
            drawScene(canvas, startRad);
            holder.unlockCanvasAndPost(canvas);
            Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bitmap);
            drawScene(c,startRad);
        }
    }

    private void drawScene(Canvas canvas, int startRad) {
        // 中心点绘制
        Paint centerPaint = new Paint();
        centerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(Color.RED);
        centerPaint.setStrokeWidth(5);
        canvas.drawLine(centerX-20, centerY, centerX+20, centerY, centerPaint);
        canvas.drawLine(centerX, centerY-20, centerX, centerY+20, centerPaint);

        Paint circlePaint = new Paint();
        circlePaint.setColor(Color.RED);
        circlePaint.setStrokeWidth(10);
        // Radius 30 centered at height-230 spans height-260 to height-200, the same band as the
        // boxes below; with offsetX 0 the ball sits inside the 80-pixel inner box.
        canvas.drawCircle(centerX+offsetX, height-230,30, circlePaint);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(7);
        paint.setColor(Color.RED);
        canvas.drawRect(centerX-150,height-260,centerX+150,height-200, paint);
        canvas.drawRect(centerX-40,height-260,centerX+40,height-200, paint);

        Paint textPaint = new Paint();
        textPaint.setTextSize(DisplayUtils.sp2px(18));
        textPaint.setColor(Color.WHITE);
        // Subtracting half the measured width centers each string on centerX; the y values are
        // text baselines.
        float centerTextHalfWidth = textPaint.measureText(centerText)/2;
        float focusTextHalfWidth = textPaint.measureText(focusText)/2;
        canvas.drawText(centerText, centerX-centerTextHalfWidth, height-140,textPaint);
        canvas.drawText(focusText, centerX-focusTextHalfWidth, height-80,textPaint);
    }
}
