/*
 * Draws a protractor as a translucent half-disc with a degree scale from 0 on the left, through 90
 * at the top, to 180 on the right, and reads the angle from up to two touches. onTouchEvent
 * records each touch by pointer id in pointerPoints and calls updateAngle. updateAngle turns every
 * point into a dial angle through calculateAngle, which also adds the point's projection onto the
 * rim to touchPoints for onDraw to draw. One touch gives its own angle and two give the spread
 * between them. onDraw shows the value in a circle below the dial and passes it to the listener.
 * drawDial repeats the scale on any canvas, scaling the points to the canvas size.
 */
package com.lordavia.measuretools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lordavia.measurementtools.R;

import java.util.ArrayList;
import java.util.List;

public class AngleView extends View {

    private float tickLength;

    private int viewHeight;
    private int viewWidth;
    private float tickTextSize;
    public float smallTextSize;
    /**
     * Vertical margin (height - width/2) / 2 that centres a half-disc of radius width/2 in the
     * view; the dial centre therefore sits at height - dialOffset.
     */
    private float dialOffset;
    public float radiusInner;
    public float radiusOuter;
    public float strokeWidth;
    public float radiusSmall;
    public float angleTextSize;
    private float rotateDegrees;

    /**
     * Latest raw view coordinates of the tracked touches, keyed by pointer id; at most two are
     * added.
     */
    private SparseArray<PointF> pointerPoints;
    /**
     * Rim points relative to the dial centre, one per calculateAngle call, drawn as rays by
     * onDraw.
     */
    private List<Point> touchPoints;
    /**
     * Rim points in drawDial's canvas coordinates, rebuilt at the start of every drawDial call.
     */
    private List<Point> scaledPoints;
    /**
     * Ids of the first two distinct pointers in the order they went down; onTouchEvent uses them
     * to pick which stored point a move updates.
     */
    public List<Integer> pointerIds;

    private float dialRadius;
    private int minAngle;
    private int maxAngle;

    /**
     * With one touch this is that touch's dial angle; with two it is the larger angle minus the
     * smaller.
     */
    private int angle;
    private AngleListener listener;

    private Point currentPoint;

    public AngleView(Context context) {
        super(context);
        init(context);
    }

    public AngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AngleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Turns only the number in the readout circle, so it can stay upright when the device is
     * rotated, and forces a redraw.
     */
    public void setRotateDegrees(float rotateDegrees) {
        this.rotateDegrees = rotateDegrees;
        invalidate();
    }

    /**
     * Builds a straight path exactly as long as the text, centred on the scale point at this angle
     * and distance, so drawTextOnPath lays the label along the tangent of the arc.
     */
    private Path textPath(String text, Paint paint, double angle, float length) {
        // a is the text's tilt from horizontal. At 90 it is 0 and the path is level above the top
        // of the dial; at 30 it is 60, so the text runs 60 degrees upward.
        double a = Math.abs(90 - angle);
        float sizeText = paint.measureText(text);
        float textSpanY = Math.abs((float) (sizeText * Math.sin(a / 180 * Math.PI)));
        float textSpanX = Math.abs((float) (sizeText * Math.cos(a / 180 * Math.PI)));

        // polarPoint returns the point mirrored through the dial centre, so it is negated here to
        // land on the upper half, as in the tick loop.
        Point centerPoint = polarPoint(length, angle);

        Point point1 = new Point();
        Point point2 = new Point();


        // Left of the top, the path climbs from lower left to upper right. From 90 on it descends,
        // so the text always reads left to right along the arc.
        if (angle < 90) {
            point2.setX(-centerPoint.getX() + textSpanX / 2);
            point2.setY(-centerPoint.getY() - textSpanY / 2);

            point1.setX(-centerPoint.getX() - textSpanX / 2);
            point1.setY(-centerPoint.getY() + textSpanY / 2);
        } else {
            point2.setX(-centerPoint.getX() + textSpanX / 2);
            point2.setY(-centerPoint.getY() + textSpanY / 2);

            point1.setX(-centerPoint.getX() - textSpanX / 2);
            point1.setY(-centerPoint.getY() - textSpanY / 2);
        }
        Path path = new Path();
        path.moveTo(point1.getX(), point1.getY());
        path.lineTo(point2.getX(), point2.getY());
        return path;
    }

    /**
     * Paints the readout: a white disc with a grey outer ring and a darker inner ring, centred at
     * three fifths of the view height, holding the angle. Returns the text so callers can hand it
     * on.
     */
    private String drawAngleText(Canvas canvas) {
        String angleText = String.valueOf(angle);
        String text2 = String.valueOf(angle % 10);
        Paint anglePaint = new Paint();
        anglePaint.setAntiAlias(true);
        anglePaint.setColor(0xFF1EB8F8);
        anglePaint.setTextSize(angleTextSize);
        float fAngleWidth = anglePaint.measureText(angleText);
        Rect angleTextRect = new Rect();
        anglePaint.getTextBounds(angleText, 0, angleText.length(), angleTextRect);

        Paint smallPaint = new Paint();
        smallPaint.setAntiAlias(true);
        smallPaint.setColor(0xFF666666);
        smallPaint.setTextSize(smallTextSize);
        smallPaint.measureText(text2);
        Rect valueTextRect = new Rect();
        smallPaint.getTextBounds(text2, 0, text2.length(), valueTextRect);

        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);

        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(0xFF999999);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        canvas.drawCircle(viewWidth / 2, viewHeight * 3 / 5, radiusOuter, whitePaint);
        canvas.drawCircle(viewWidth / 2, viewHeight * 3 / 5, radiusInner, whitePaint);
        canvas.drawCircle(viewWidth / 2, viewHeight * 3 / 5, radiusOuter, strokePaint);

        strokePaint.setColor(0xFF666666);
        canvas.drawCircle(viewWidth / 2, viewHeight * 3 / 5, radiusInner, strokePaint);
        strokePaint.setColor(0xFF999999);

        canvas.save();
        canvas.translate(viewWidth / 2, viewHeight * 3 / 5);
        // Only the angle text turns, about the disc centre.
        canvas.rotate(rotateDegrees);
        // Offsetting by half the glyph bounds puts the number's centre roughly on the disc centre.
        canvas.drawText(angleText, -fAngleWidth / 2, angleTextRect.height() / 2, anglePaint);
        canvas.restore();

        return angleText;
    }

    public void setAngleListener(AngleListener listener) {
        this.listener = listener;
    }

    /**
     * Converts degrees to x = r·cos and y = r·sin. Because screen y grows downward, callers negate
     * the result to put small angles on the left and 90 at the top.
     */
    private Point polarPoint(float r, double a) {
        float x = (float) (r * Math.cos(a / 180 * Math.PI));
        float y = (float) (r * Math.sin(a / 180 * Math.PI));
        return new Point(x, y);
    }

    /**
     * Recomputes the angle from every stored touch. Each calculateAngle call also sets this.angle
     * and adds a rim point, so with a single touch the result is that touch's own angle.
     */
    private void updateAngle(SparseArray<PointF> points) {
        List<Integer> angles = new ArrayList<>();
        int size = points.size();
        for (int i = 0; i < size; i++) {
            Point point = new Point(points.valueAt(i).x, points.valueAt(i).y);
            int pointAngle = calculateAngle(point);
            angles.add(pointAngle);
        }

        // Example: touches at 30 and 120 give lowest 30, highest 120 and an angle of 90. Starting
        // at 180 and 0 works because calculateAngle stays within 0 to 180.
        if (points.size() > 1) {
            int lowest = 180;
            int highest = 0;
            for (int a : angles) {
                if (a < lowest) {
                    lowest = a;
                }
                if (a > highest) {
                    highest = a;
                }
            }
            this.maxAngle = highest;
            this.minAngle = lowest;
            this.angle = maxAngle - minAngle;
            invalidate();
        }
    }

    /**
     * Maps a view-coordinate touch to a dial angle from 0 to 180. As a side effect it stores the
     * touch's projection onto the rim in touchPoints and sets this.angle.
     */
    private int calculateAngle(Point point) {
        float baseX = viewWidth / 2.0f;
        float baseY = viewHeight - dialOffset;

        // Touches below the dial's flat edge are pulled up onto it, which keeps every angle in the
        // upper half, between 0 and 180.
        if (point.getY() > baseY) {
            point.setY(baseY);
        }

        float deltaX = point.getX() - baseX;
        float deltaY = point.getY() - baseY;

        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

        // Scales the offset to length dialRadius, so the drawn ray always ends on the rim however
        // far the finger is from the centre.
        float adjustedX = (float) (deltaX / distance * dialRadius);
        float adjustedY = (float) (deltaY / distance * dialRadius);

        currentPoint = new Point(adjustedX, adjustedY);
        touchPoints.add(currentPoint);

        // Examples: 100 px left and 100 px up gives atan(1) = 45, so the result is 45. 100 px
        // right and 100 px up gives -45, which becomes 135 after the step below. Straight up gives
        // -90, which becomes 90.
        double angle = Math.atan(deltaY / deltaX) / Math.PI * 180;

        this.angle = (int) Math.round(angle);

        // Right of centre, the quotient is negative, so 180 is added to move the value into 90 to
        // 180. On the flat edge itself, the left side gives 0 and the right side gives 180.
        if (deltaX >= 0) {
            this.angle += 180;
        }

        invalidate();
        return this.angle;
    }

    /**
     * Same rim projection as calculateAngle, but the stored point is first scaled from view to
     * canvas coordinates. The result goes to scaledPoints. this.angle is left untouched.
     */
    private int addScaledPoint(Point point, float scaleX, float scaleY) {
        float baseX = viewWidth / 2.0f;
        float baseY = viewHeight - dialOffset;

        float pointY = point.getY() * scaleY;
        if (pointY > baseY) {
            // The clamp stores baseY in view coordinates, as the line after it scales it again.
            point.setY(baseY / scaleY);
        }

        float pointX = point.getX() * scaleX;

        float deltaX = pointX - baseX;
        float deltaY = point.getY() * scaleY - baseY;

        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

        float adjustedX = (float) (deltaX / distance * dialRadius);
        float adjustedY = (float) (deltaY / distance * dialRadius);

        currentPoint = new Point(adjustedX, adjustedY);
        scaledPoints.add(currentPoint);

        Log.d("test", currentPoint.getY() + "===" + currentPoint.getX());

        return this.angle;
    }

    /**
     * Handles only down and move actions. Up actions fall through the switch, so stored points and
     * ids keep their last values and the rays stay drawn.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                PointF value = new PointF(event.getX(pointerIndex), event.getY(pointerIndex));
                // Only the first two touches are recorded. Later fingers still reach updateAngle,
                // but they don't change the stored points.
                if (this.pointerPoints.size() < 2) {
                    if (pointerIds.size() == 0) {

                        pointerIds.add(pointerId);
                    } else {
                        if (pointerIds.size() == 1 && pointerIds.get(0) != pointerId) {
                            pointerIds.add(pointerId);
                        }
                    }
                    pointerPoints.put(pointerId, value);
                }
                updateAngle(pointerPoints);
                break;
            case MotionEvent.ACTION_MOVE:
                int count = event.getPointerCount();
                for (int i = 0; i < count; i++) {
                    if (pointerIds.size() != 0) {
                        if (pointerIds.size() == 1 && pointerPoints.size() == 1) {
                            try {
                                // valueAt takes a position in the sparse array, and the stored id
                                // is passed as that position. Any exception here ends the loop
                                // over this event's pointers.
                                pointerPoints.valueAt(pointerIds.get(0)).y = event.getY(i);
                                pointerPoints.valueAt(pointerIds.get(0)).x = event.getX(i);
                            } catch (Exception e) {
                                break;
                            }
                        } else {
                            // move whichever tracked point is horizontally closer to this pointer
                            float px = event.getX(i);
                            float py = event.getY(i);
                            float distance0 = Math.abs(event.getX(i) - pointerPoints.valueAt(pointerIds.get(0)).x);
                            float distance1 = Math.abs(event.getX(i) - pointerPoints.valueAt(pointerIds.get(1)).x);
                            if (distance0 < distance1) {
                                pointerPoints.valueAt(pointerIds.get(0)).y = py;
                                pointerPoints.valueAt(pointerIds.get(0)).x = px;
                            } else {
                                pointerPoints.valueAt(pointerIds.get(1)).y = py;
                                pointerPoints.valueAt(pointerIds.get(1)).x = px;
                            }
                        }
                    }
                }
                // Rim points are rebuilt from scratch because updateAngle adds one per stored
                // touch on every call.
                touchPoints.clear();
                updateAngle(pointerPoints);
                break;
        }
        invalidate();
        // Returning true keeps later move events of the gesture coming to this view.
        return true;
    }

    /**
     * Draws the scale, outline and rays on the given canvas, which may differ in size from the
     * view, and returns the readout text. It draws no half-disc background and doesn't notify the
     * listener.
     */
    public String drawDial(Canvas canvas) {
        scaledPoints.clear();

        // The ratios must be taken before the size fields are overwritten below. Until the next
        // onDraw resets those fields, calculateAngle works with the canvas dimensions.
        float scaleX = (float) canvas.getWidth() / viewWidth;
        float scaleY = (float) canvas.getHeight() / viewHeight;

        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();
        dialOffset = (viewHeight - viewWidth / 2.0f) / 2;
        dialRadius = viewWidth / 2.0f;

        int size = pointerPoints.size();

        for (int i = 0; i < size; i++) {
            Point point = new Point(pointerPoints.valueAt(i).x, pointerPoints.valueAt(i).y);
            addScaledPoint(point, scaleX, scaleY);
        }

        canvas.save();
        canvas.translate(viewWidth / 2, viewHeight - dialOffset);

        Paint tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        tempPaint.setColor(Color.parseColor("#dfFFFFFF"));
        tempPaint.setStrokeWidth(1);

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(tickTextSize);
        textPaint.setColor(Color.parseColor("#dfFFFFFF"));
        // One tick per whole degree from 1 to 179. The ends are left out because the arc's closing
        // line already marks 0 and 180.
        for (int i = 1; i < 180; i++) {
            Point point0 = polarPoint(dialRadius, i);
            Point point1 = null;
            float startX = point0.getX();
            float startY = point0.getY();

            float thisTickLength = tickLength / 2;
            float textDistance = (dialRadius - tickLength) - 5 * tickTextSize / 4;
            float midTickLength = tickLength * 3 / 4;
            // Multiples of 10 get a full-length tick and a label. Other multiples of 5 get three
            // quarters of that length. Every other degree gets half.
            if (i % 5 == 0) {
                if ((i & 1) == 0) {
                    thisTickLength = tickLength;
                    float endX = dialRadius - thisTickLength;
                    String angleText = String.valueOf(i);
                    canvas.drawTextOnPath(angleText, textPath(angleText, textPaint, i, textDistance), 0, 0, textPaint);
                    point1 = polarPoint(endX, i);
                } else {
                    point1 = polarPoint(dialRadius - midTickLength, i);
                }
            } else {
                point1 = polarPoint(dialRadius - thisTickLength, i);
            }

            // Negating both ends mirrors polarPoint's result through the centre. Each tick runs
            // inward from the rim.
            float startX2 = -point1.getX();
            float startY2 = -point1.getY();
            float endX = -startX;
            float endY = -startY;
            canvas.drawLine(startX2, startY2, endX, endY, tempPaint);
        }

        Paint arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(0x6fffffff);
        arcPaint.setStrokeWidth(1);
        arcPaint.setStyle(Paint.Style.STROKE);

        // The bounds reduce to -width/2 to width/2 on both axes, since height - 2·dialOffset
        // equals width/2. That makes this a circle of radius dialRadius around the translated
        // centre.
        RectF rectOval = new RectF();
        rectOval.left = -viewWidth / 2.0f;
        rectOval.top = (dialOffset * 2) - viewHeight;
        rectOval.right = viewWidth / 2.0f;
        rectOval.bottom = viewHeight - dialOffset * 2;
        // Sweeping 180 from 180 with the centre included outlines the upper half-circle and closes
        // it along the diameter.
        canvas.drawArc(rectOval, 180, 180, true, arcPaint);

        // A short mark rising from the centre.
        canvas.drawLine(0, 0, 0, -tickLength, tempPaint);

        tempPaint.setColor(getResources().getColor(R.color.colorAccent));
        tempPaint.setAntiAlias(true);
        tempPaint.setStrokeWidth(2);
        // Rays from the centre to each scaled rim point, in the accent colour.
        for (Point point : scaledPoints) {
            canvas.drawLine(0, 0, point.getX(), point.getY(), tempPaint);
        }
        canvas.restore();
        return drawAngleText(canvas);
    }

    /**
     * Draws the on-screen protractor. Size fields are reread each frame, so layout changes are
     * picked up, and the listener gets the readout text on every redraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        dialRadius = viewWidth / 2.0f;

        Paint cPaint = new Paint();
        cPaint.setColor(Color.WHITE);
        cPaint.setAntiAlias(true);
        cPaint.setStyle(Paint.Style.FILL);
        dialOffset = (viewHeight - viewWidth / 2.0f) / 2;
        // A white filled half-disc of diameter width, sitting dialOffset below the top.
        canvas.drawArc(new RectF(0, dialOffset, viewWidth, dialOffset + viewWidth), 180, 180, true, cPaint);

        Paint clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        // With SRC_OUT, the rectangle's colour survives only where the destination is transparent.
        // The white half-disc becomes a see-through window, and the area around it gets the
        // translucent fill.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(0x5fffffff);
        canvas.drawRect(new RectF(0, 0, viewWidth, viewHeight), clearPaint);

        canvas.save();
        // Moves the origin to the dial centre, which the tick, arc and ray coordinates below are
        // relative to.
        canvas.translate(viewWidth / 2, viewHeight - dialOffset);

        Paint tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        tempPaint.setColor(Color.parseColor("#dfFFFFFF"));
        tempPaint.setStrokeWidth(1);

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(tickTextSize);
        textPaint.setColor(Color.parseColor("#dfFFFFFF"));
        for (int i = 1; i < 180; i++) {
            Point point0 = polarPoint(dialRadius, i);
            Point point1 = null;
            float startX = point0.getX();
            float startY = point0.getY();
            float thisTickLength = tickLength / 2;
            float textDistance = (dialRadius - tickLength) - 5 * tickTextSize / 4;
            float midTickLength = tickLength * 3 / 4;
            if (i % 5 == 0) {
                if ((i & 1) == 0) {
                    thisTickLength = tickLength;
                    float endX = dialRadius - thisTickLength;
                    String angleText = String.valueOf(i);
                    canvas.drawTextOnPath(angleText, textPath(angleText, textPaint, i, textDistance), 0, 0, textPaint);
                    point1 = polarPoint(endX, i);
                } else {
                    point1 = polarPoint(dialRadius - midTickLength, i);
                }
            } else {
                point1 = polarPoint(dialRadius - thisTickLength, i);
            }

            float startX2 = -point1.getX();
            float startY2 = -point1.getY();
            float endX = -startX;
            float endY = -startY;
            canvas.drawLine(startX2, startY2, endX, endY, tempPaint);
        }

        Paint arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(0x6fffffff);
        arcPaint.setStrokeWidth(1);
        arcPaint.setStyle(Paint.Style.STROKE);

        RectF rectOval = new RectF();
        rectOval.left = -viewWidth / 2.0f;
        rectOval.top = (dialOffset * 2) - viewHeight;
        rectOval.right = viewWidth / 2.0f;
        rectOval.bottom = viewHeight - dialOffset * 2;
        canvas.drawArc(rectOval, 180, 180, true, arcPaint);
        canvas.drawLine(0, 0, 0, -tickLength, tempPaint);
        tempPaint.setColor(getResources().getColor(R.color.colorAccent));
        tempPaint.setAntiAlias(true);
        tempPaint.setStrokeWidth(2);
        // The rays come from the rim points left by the latest updateAngle.
        for (Point point : touchPoints) {
            canvas.drawLine(0, 0, point.getX(), point.getY(), tempPaint);
        }
        canvas.restore();
        String angleText = drawAngleText(canvas);
        // Called after every redraw, not only when the value changes.
        if (listener != null) {
            listener.onAngleChanged(angleText);
        }
    }

    /**
     * Creates the point collections and converts the dp sizes to pixels using the default
     * display's metrics.
     */
    private void init(Context context) {
        pointerPoints = new SparseArray<>();
        touchPoints = new ArrayList<>();
        scaledPoints = new ArrayList<>();
        pointerIds = new ArrayList<>();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        tickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
        tickTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, metrics);

        radiusOuter = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, metrics);
        radiusInner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, metrics);
        radiusSmall = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, metrics);

        angleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, metrics);
        smallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        Log.d("test", touchPoints.size() + "===init");
    }

    /**
     * Receives the readout text, the whole-degree angle as a string, each time the view draws.
     */
    public interface AngleListener {
        public void onAngleChanged(String angle);
    }

    /**
     * Mutable pair of floats. Its setters are used to clamp and offset coordinates in place.
     */
    class Point {

        private float x;
        private float y;

        public Point() {

        }

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        @Override
        public String toString() {
            return "[x:" + this.x + ", y:" + this.y + "]";
        }
    }
}
