/*
 * Draws a transparent full-screen overlay that follows a finger and shows speeds worked out from
 * how fast the touch point moves sideways. onTouchEvent passes pixel displacements and times to
 * updateSpeed, which stores a rounded running average in avgSpeed and a start-to-now figure in
 * speed. drawAt then clears the surface and calls drawOverlay, which paints a dimmed frame, both
 * readings and a bracketed marker above the touch point. drawScaled repeats the text and marker on
 * a caller's canvas, rescaled to its size. The distance field multiplies every speed, so readings
 * stay zero until it is set.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lordavia.common.MyApp;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.util.ScreenUtil;
import com.lordavia.measuretools.util.DisplayUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SpeedMeaView extends SurfaceView implements SurfaceHolder.Callback {

	private int viewWidth;

	private int viewHeight;

	private Paint fillPaint;

	private Paint strokePaint;

	private Paint unitPaint;

	private Paint speedPaint;

	private Paint shadowPaint;

	private boolean running = false;

	private String kmhUnit = "";

	private int distance;

	private String msUnit = "";

	private String meterUnit = "";

	/**
	 * Start of the current sampling interval: set on ACTION_DOWN and reset after each sample in
	 * ACTION_MOVE.
	 */
	private long downTime = 0;

	private long elapsed = 0;

	/**
	 * Set only on ACTION_DOWN, so now minus this value is the whole time since the finger went
	 * down.
	 */
	private long lastMoveTime = 0;

	private BigDecimal avgSpeed = new BigDecimal(0);

	private BigDecimal speed = new BigDecimal(0);

	/**
	 * Field initializers run after the superclass constructor, so getContext() already returns the
	 * context here.
	 */
	String avgLabel = getContext().getString(R.string.avgspeed);

	private Context context;

	private SurfaceHolder holder;


	/**
	 * Display size read in surfaceCreated; drawAt sizes its off-screen bitmap from these values.
	 */
	private float surfaceWidth;

	private float surfaceHeight;


	float lastX;

	float lastY;

	float startX;

	float startY;

	private double speedValue = 0;

	/**
	 * Per-interval speeds that are averaged into avgSpeed.
	 */
	private List<Double> speedSamples = new ArrayList<>();

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public SpeedMeaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		kmhUnit = MyApp.isEnglish() ? getResources().getString(R.string.kmh_eng) : getResources().getString(R.string.kmh);
		msUnit = MyApp.isEnglish() ? getResources().getString(R.string.ms_eng) : getResources().getString(R.string.ms);
		meterUnit = MyApp.isEnglish() ? getResources().getString(R.string.unit_meter_eng) : getResources().getString(R.string.unit_meter);
		// A transparent format with the surface on top lets only the drawn parts cover what lies
		// behind it.
		holder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
		setZOrderMediaOverlay(true);
		initPaints();
	}

	private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setDither(true);

		unitPaint = new Paint();
		unitPaint.setColor(Color.WHITE);
		unitPaint.setTextSize(DisplayUtils.dp2px(22));

		strokePaint = new Paint();
		strokePaint.setColor(Color.GREEN);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(5);

		speedPaint = new Paint();
		speedPaint.setColor(Color.WHITE);
		speedPaint.setAntiAlias(true);
		speedPaint.setTextSize(DisplayUtils.dp2px(36));
		speedPaint.setTypeface(Typeface.DEFAULT_BOLD);

		shadowPaint = new Paint();
		shadowPaint.setColor(getResources().getColor(R.color.alpha_timecode_shadow));
		shadowPaint.setAntiAlias(true);
		shadowPaint.setTextSize(DisplayUtils.dp2px(26));
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		this.surfaceWidth = ScreenUtil.getDisplay(context).getWidth();
		this.surfaceHeight = ScreenUtil.getDisplay(context).getHeight();
		drawAt(0,0,0);
	}


	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//获取当前的触摸位置
		float eventX = event.getX();
		float eventY = event.getY();

		float dx = 0;
		float dy = 0;

		switch (event.getAction()) {
			//控件第一次被触摸时
			case MotionEvent.ACTION_DOWN:
				this.lastX = eventX;
				this.lastY = eventY;

				this.startX = eventX;
				this.startY = eventY;

				// The zero-elapsed updateSpeed call empties the samples and averages an empty list
				// to NaN, so the shown values keep their old numbers until the first move sample.
				downTime = System.currentTimeMillis();
				lastMoveTime = System.currentTimeMillis();
				drawAt(eventX, eventY, 0);
				updateSpeed(0,0,0,0,0,0);
				break;
			//触摸移动时
			case MotionEvent.ACTION_MOVE:
				dy = Math.abs(lastY - eventY);
				dx = Math.abs(lastX- eventX);
				// Samples are taken only after more than 20 ms, and lastX/lastY are kept until
				// then; moves at 10 ms and 25 ms give one sample covering 25 ms and the whole
				// distance.
				if (System.currentTimeMillis() - downTime > 20) {
					elapsed = System.currentTimeMillis() - downTime;
					// The last argument is time since ACTION_DOWN, paired with displacement from
					// the start point.
					updateSpeed(dx, dy, elapsed, Math.abs(eventX - startX), Math.abs(eventY - startY), System.currentTimeMillis() - lastMoveTime);
					downTime = System.currentTimeMillis();
					this.lastY = eventY;
					this.lastX = eventX;
				}

				if (dy > 0 || dx > 0) {
					drawAt(eventX, eventY, elapsed);
				}

				break;
			//触摸结束时
			case MotionEvent.ACTION_UP:
				drawAt(eventX, eventY, 0);
				break;
		}
		//returntrue，说明本次事件已经被处理
		return true;

	}


	private void drawAt(float x, float y, long elapsed) {
		Canvas canvas = holder.lockCanvas();

		if (canvas == null) {
			Log.e(SpeedMeaView.class.getSimpleName(), "failed to get canvas");
			return;
		}

		// CLEAR makes every pixel transparent, so the previous marker is gone before the new one
		// is drawn.
		Paint clearPaint = new Paint();
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(clearPaint);

		drawOverlay(canvas, x, y);
		holder.unlockCanvasAndPost(canvas);

		// Bitmap.createBitmap rejects a zero width or height, so surfaceCreated must have set the
		// size first.
		Bitmap bmp = Bitmap.createBitmap((int) surfaceWidth, (int) surfaceHeight, Bitmap.Config.ARGB_4444);
		canvas = new Canvas(bmp);

		drawOverlay(canvas, x, y);
	}

	private void drawOverlay(Canvas canvas, float x, float y) {

		// Reread on every frame, replacing any sizes drawScaled left in these fields.
		viewWidth = getWidth();
		viewHeight = getHeight();

		//控件区域画一个白色矩形
		canvas.drawRect(150, 200, viewWidth - 150, viewHeight - 150, fillPaint);


		// SRC_OUT keeps the source only where the destination is transparent, so the full-view
		// fill turns the white rectangle into a clear window and tints the rest black at alpha
		// 0x5F; the white fill must come first.
		Paint dimPaint = new Paint();
		dimPaint.setAntiAlias(true);
		dimPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		dimPaint.setStyle(Paint.Style.FILL);
		dimPaint.setColor(0x5F000000);


		RectF bounds = new RectF( 0, 0, viewWidth, viewHeight);
		canvas.drawRect(bounds, dimPaint);


		//rect对象的作用是为了让文字居中显示
		Rect rect = new Rect();
		//绘制速度文字信息
		speedPaint.getTextBounds(speed + kmhUnit, 0, (speed + kmhUnit).length(),
				rect);
		// Centered: 400-px text in a 1080-px view starts at 540 - 200 = 340.
		int w = rect.width();
		int h = rect.height();
		canvas.drawText(speed + kmhUnit, viewWidth / 2 - w / 2, h / 2 + 100,
				speedPaint);

		shadowPaint.getTextBounds(avgLabel, 0, avgLabel.length(),
				rect);
		w = rect.width();
		h = rect.height();
		canvas.drawText(avgLabel, viewWidth / 4 - w / 2 - DisplayUtils.dp2px(22), h / 2 + 100,
				shadowPaint);

		float radius = 30;

		// A touch at y = 900 centers the circle at 750, with the average text baseline at 570.
		y = y - 150;
		canvas.drawCircle(x, y, radius, strokePaint);

		canvas.drawText(avgSpeed + msUnit, x - unitPaint.measureText(avgSpeed + msUnit) / 2, y - 180,
				unitPaint);

		// This width stays in strokePaint, so only the first circle uses the initial 5 px.
		strokePaint.setStrokeWidth(8);
		// Corner brackets of a 240-px square: each side runs from ±120 to ±35, leaving a 70-px gap
		// in the middle.
		canvas.drawLine(x - 120, y - 120, x - 120, y - 35, strokePaint);
		canvas.drawLine(x - 120, y + 35, x - 120, y + 120, strokePaint);
		canvas.drawLine(x + 120, y - 120, x + 120, y - 35, strokePaint);
		canvas.drawLine(x + 120, y + 35, x + 120, y + 120, strokePaint);
		canvas.drawLine(x - 120, y - 120, x - 35, y - 120, strokePaint);
		canvas.drawLine(x + 35, y - 120, x + 120, y - 120, strokePaint);
		canvas.drawLine(x - 120, y + 120, x - 35, y + 120, strokePaint);
		canvas.drawLine(x + 35, y + 120, x + 120, y + 120, strokePaint);
	}


	public String drawScaled(Canvas canvas) {
		// Ratio of the target canvas to the last drawn view size; a 2160-wide canvas over a
		// 1080-wide view doubles lastX.
		float scaleX = (float) canvas.getWidth() / viewWidth;
		float scaleY = (float) canvas.getHeight() / viewHeight;
		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();
		// The scaled and shifted values are written back, so each call moves the point the next
		// ACTION_MOVE measures from.
		lastX *= scaleX;
		lastY *= scaleY;


		// Nothing is cleared or dimmed, and the label has no 22 dp shift.
		Rect rect = new Rect();
		//绘制文字信息
		speedPaint.getTextBounds(speed + kmhUnit, 0, (speed + kmhUnit).length(),
				rect);
		int w = rect.width();
		int h = rect.height();
		canvas.drawText(speed + kmhUnit, viewWidth / 2 - w / 2, h / 2 + 100,
				speedPaint);

		shadowPaint.getTextBounds(avgLabel, 0, avgLabel.length(),
				rect);
		w = rect.width();
		h = rect.height();
		canvas.drawText(avgLabel, viewWidth / 4 - w / 2, h / 2 + 100,
				shadowPaint);

		float radius = 30;
		lastY = lastY - 150;

		canvas.drawCircle(lastX, lastY, radius, strokePaint);

		canvas.drawText(avgSpeed + msUnit, lastX - unitPaint.measureText(avgSpeed + msUnit) / 2, lastY - 180,
				unitPaint);

		strokePaint.setStrokeWidth(8);
		canvas.drawLine(lastX - 120, lastY - 120, lastX - 120, lastY - 35, strokePaint);
		canvas.drawLine(lastX - 120, lastY + 35, lastX - 120, lastY + 120, strokePaint);
		canvas.drawLine(lastX + 120, lastY - 120, lastX + 120, lastY - 35, strokePaint);
		canvas.drawLine(lastX + 120, lastY + 35, lastX + 120, lastY + 120, strokePaint);
		canvas.drawLine(lastX - 120, lastY - 120, lastX - 35, lastY - 120, strokePaint);
		canvas.drawLine(lastX + 35, lastY - 120, lastX + 120, lastY - 120, strokePaint);
		canvas.drawLine(lastX - 120, lastY + 120, lastX - 35, lastY + 120, strokePaint);
		canvas.drawLine(lastX + 35, lastY + 120, lastX + 120, lastY + 120, strokePaint);

		return speed + "";
	}

	public double average(List<Double> data){
		double sum = 0.0;
		for(double value : data)
			sum += value;
		// An empty list gives 0.0 / 0, which is NaN.
		return sum/data.size();
	}


	public void updateSpeed(float dx, float dy, long elapsed, float totalDx, float totalDy, long totalElapsed) {

		float ppi = 34;

		// Only the horizontal displacement is used, multiplied by distance and divided by 34
		// squared (1156).
		speedValue = (distance * dx) / Math.pow(ppi, 2);

		// Example: distance 100, dx 34 px over 50 ms gives 3400 / 1156 ≈ 2.94, then 2.94 / 0.05 ≈
		// 58.8.
		double speed = (speedValue) / ((elapsed) / 1000f);

		speedSamples.add(speed);
		// A zero elapsed time, as sent on ACTION_DOWN, empties the sample list after the sample
		// is added, so a new touch starts a fresh average.
		if(elapsed == 0)
			speedSamples.clear();
		// A NaN or infinite value makes new BigDecimal throw NumberFormatException; the fields are
		// assigned only after both conversions succeed, so they then stay unchanged.
		try {
			BigDecimal avgSpeed = new BigDecimal(average(speedSamples)).setScale(1, BigDecimal.ROUND_HALF_UP);

			// Example: distance 100, totalDx 340 px, totalElapsed 500 gives 29.41 / (500 / 3600) ≈
			// 211.8 after rounding half up.
			BigDecimal totalSpeed = new BigDecimal((distance * totalDx) / Math.pow(ppi, 2) / ((totalElapsed) / 3600f)).setScale(1, BigDecimal.ROUND_HALF_UP);

			this.avgSpeed = avgSpeed;
			this.speed = totalSpeed;

		} catch (Exception e) {

		}

	}


}
