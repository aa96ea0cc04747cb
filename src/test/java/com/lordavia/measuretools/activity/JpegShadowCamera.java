package com.lordavia.measuretools.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lordavia.common.BroadcastUtils;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.c.CameraManager;
import com.lordavia.measuretools.database.ImageRecord;
import com.lordavia.measuretools.database.MeasureDao;
import com.lordavia.measuretools.database.MeasureDbHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * A camera whose picture is a black JPEG (none: takePicture fails), that supports the focus modes focusModes and
 * picture sizes up to its default 1280x960, and is missing when noCamera; and the steps the camera tests share.
 */
@Implements(Camera.class)
public class JpegShadowCamera extends ShadowCamera {
    /**
     * Static state shared by the shadow and the tests; reset sets it for each test. A null
     * nextJpeg makes takePicture throw.
     */
    static byte[] nextJpeg;
    static Camera last;
    static boolean noCamera;
    static String focusModes;
    @RealObject Camera real;

    @Implementation
    protected static Camera open() {
        // With noCamera, returns null as open() does when there is no back camera. Otherwise opens
        // camera 0 and remembers it in last.
        return noCamera ? null : (last = Camera.open(0));
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters p = super.getParameters();
        // Replaces the supported lists so setParameters below rejects anything outside them.
        // Picture sizes are limited to these two.
        p.set("focus-mode-values", focusModes);
        p.set("picture-size-values", "640x480,1280x960");
        return p;
    }

    /** As a device's, fails on a focus mode or picture size the camera does not support. */
    @Implementation
    protected void setParameters(Camera.Parameters p) {
        // && binds tighter than ||: it throws on a set but unsupported focus mode, or on an
        // unsupported picture size whatever the focus mode. A null focus mode passes.
        if (p.getFocusMode() != null && !p.getSupportedFocusModes().contains(p.getFocusMode())
                || !p.getSupportedPictureSizes().contains(p.getPictureSize())) {
            throw new RuntimeException("setParameters failed");
        }
        super.setParameters(p);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        last = real;
        if (nextJpeg == null) throw new RuntimeException("no picture");
        // The JPEG callback runs synchronously on the caller's thread; the shutter and raw
        // callbacks are never called.
        jpeg.onPictureTaken(nextJpeg, real);
    }

    /** A fresh CameraManager and database for this test's application; pictures are w x h. */
    static void reset(int w, int h) throws Exception {
        // CameraManager's private singleton is cleared by reflection so each test gets a new one.
        Field f = CameraManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        MeasureDbHelper.instance = null;
        noCamera = false;
        focusModes = "auto,continuous-picture";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Opaque black; the picture taken will be a w x h JPEG.
        bm.eraseColor(0xFF000000);
        bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        nextJpeg = out.toByteArray();
    }

    /** The activity's surface becomes ready, as the system tells it. */
    static void surfaceReady(Activity a, int surfaceId) {
        ((SurfaceHolder.Callback) a).surfaceCreated(((SurfaceView) a.findViewById(surfaceId)).getHolder());
    }

    /** Counts the gallery's refresh broadcasts from now on. */
    static int[] listen() {
        // A one-element array lets the anonymous receiver bump a count that the caller reads.
        final int[] got = {0};
        BroadcastUtils.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0]++;
            }
        }, new IntentFilter(BroadcastUtils.ACTION_REFRESH_GALLERY));
        return got;
    }

    /** Waits for the saving thread's broadcast, then reads back the last record. */
    static ImageRecord awaitRecord(int[] got) throws InterruptedException {
        // Polls for about 5 s, idling the main looper so the broadcast is delivered. It then
        // requires exactly one broadcast, and the record returned is the last in queryAll's order.
        for (int i = 0; i < 500 && got[0] == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(1, got[0]);
        List<ImageRecord> all = new MeasureDao(MeasureDbHelper.getInstance(RuntimeEnvironment.getApplication())).queryAll();
        return all.get(all.size() - 1);
    }

    /** Drags the shown dialog's ruler px to the left and presses OK. */
    static void pick(Activity a, String tag, int px) {
        idle();
        View v = a.getFragmentManager().findFragmentByTag(tag).getView();
        View ruler = v.findViewById(R.id.ruler_pick);
        // Down at x=300, then move and up at 300-px, all at y=10 with event times 0, 100 and 1000
        // ms. For example, px=50 drags the finger from 300 to 250.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 300 - px, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 300 - px, 10, 0));
        v.findViewById(R.id.btn_pick_ok).performClick();
        idle();
    }

    /** The screen draws the view. */
    static void draw(View v) {
        // The bitmap takes the view's size, so the view must already be laid out; a zero width
        // makes createBitmap throw.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Whether a pixel near colour c (each channel within 100) lies in [x0,x1) x [y0,y1). */
    static boolean has(Bitmap bm, int c, int x0, int y0, int x1, int y1) {
        // x1 and y1 are exclusive, so an empty range gives false. For example, with c = Color.RED
        // a pixel (180, 40, 40) matches: each difference, 75, 40 and 40, is under 100.
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                int p = bm.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(c)) < 100 && Math.abs(Color.green(p) - Color.green(c)) < 100
                        && Math.abs(Color.blue(p) - Color.blue(c)) < 100) return true;
            }
        }
        return false;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
