package com.lordavia.measuretools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.c.CameraManager;
import com.lordavia.measuretools.database.ImageRecord;
import com.lordavia.measuretools.util.PrefUtils;
import com.lordavia.measuretools.view.Measure_heightview;
import com.lordavia.measuretools.view.RectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Runs CameraMeasureActivity under the zh-rCN qualifier with the JpegShadowCamera shadow. Sensor
 * readings give a tilt, and with the target height, 170 by default, that yields a distance shown
 * in 米. Picking a new height through the target dialog changes both the stored pref and the
 * distance. A photo saves a Distance ImageRecord with the same text and marks in the picture, and
 * a US default locale changes the figure. A ruler fling lands on a value derived from the
 * scroller's end, and opening the camera works with limited focus modes but throws when no camera
 * exists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = JpegShadowCamera.class, qualifiers = "zh-rCN")
public class CameraMeasureActivityTest {

    /** Rolled 45 degrees, pitched about -17. */
    private static TextView tilt(CameraMeasureActivity a) {
        // One accelerometer and one magnetic event; the returned view holds the distance worked
        // out from them.
        a.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
                new float[]{-7, 3, 7}).build());
        a.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD),
                new float[]{0, 30, -30}).build());
        return a.findViewById(R.id.tv_result2);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    @Test
    public void distanceJob() throws Exception {
        JpegShadowCamera.reset(640, 480);
        CameraMeasureActivity a = Robolectric.buildActivity(CameraMeasureActivity.class).setup().get();
        JpegShadowCamera.surfaceReady(a, R.id.surface_distance);
        TextView target = a.findViewById(R.id.tv_target_man);
        // The target height starts at 170.0.
        assertEquals("170.0", target.getText().toString());
        // For this tilt and a 170 target the distance reads 1.58.
        assertEquals("1.58", tilt(a).getText().toString());
        assertEquals("米", ((TextView) a.findViewById(R.id.tv_unitm_cameradistance)).getText().toString());
        Field ball = RectView.class.getDeclaredField("offsetX");
        ball.setAccessible(true);
        // The tilt also moves RectView's private offsetX to -33.
        assertEquals(-33, ball.getInt(a.findViewById(R.id.rectview_distance)));

        target.performClick();
        // After the pick through the dialog tagged target, height_man holds 185.
        JpegShadowCamera.pick(a, "target", 210);
        assertEquals(185, PrefUtils.getInt("height_man", 0));
        assertEquals("185.0", target.getText().toString());
        // The dialog is gone once the pick is done.
        assertNull(a.getFragmentManager().findFragmentByTag("target"));
        // The same tilt with the 185 target reads 1.73, up from 1.58 at 170.
        assertEquals("1.73", tilt(a).getText().toString());

        a.findViewById(R.id.img_camera_help).performClick();
        // Each idle lets a fragment transaction commit, first adding the help dialog, then
        // removing it.
        JpegShadowCamera.idle();
        Fragment help = a.getFragmentManager().findFragmentByTag("dialog_help");
        help.getView().findViewById(R.id.btn_help_close).performClick();
        JpegShadowCamera.idle();
        assertNull(a.getFragmentManager().findFragmentByTag("dialog_help"));

        int[] got = JpegShadowCamera.listen();
        a.findViewById(R.id.mbtn_takephoto2).performClick();
        ImageRecord r = JpegShadowCamera.awaitRecord(got);
        assertEquals("Distance", r.getType());
        // The saved text is the distance followed by the unit as shown on screen.
        assertEquals("1.73米", r.getConsult());
        Bitmap bm = BitmapFactory.decodeFile(r.getPath());
        // Two coloured regions are checked on the saved photo: red in a small box, white in a
        // wider band.
        assertTrue(JpegShadowCamera.has(bm, 0xFFFF0000, 328, 238, 332, 242));
        assertTrue(JpegShadowCamera.has(bm, 0xFFFFFFFF, 200, 95, 440, 125));

        Locale.setDefault(Locale.US);
        // A US default counts as imperial units, as MyAppTest checks, so a new activity with the
        // same tilt reads 5.67 instead of 1.73.
        assertEquals("5.67", tilt(Robolectric.buildActivity(CameraMeasureActivity.class).setup().get()).getText().toString());

        // a 2-tick drag flung on: the ruler rests where the scroller ends, moved on by the drag and the fling
        target.performClick();
        JpegShadowCamera.idle();
        // The activity built above goes unused; the dialog is opened again on the first activity.
        View dialog = a.getFragmentManager().findFragmentByTag("target").getView();
        Measure_heightview ruler = dialog.findViewById(R.id.ruler_pick);
        // Private fields read by reflection: the tick spacing in px and the scroller that runs the
        // fling.
        int tick = field(ruler, "tickSpacing");
        Scroller scroller = field(ruler, "scroller");
        long t = SystemClock.uptimeMillis();
        // Down at x 300, then left one tick at 20 ms and two ticks at 40 ms: a quick two-tick drag
        // that ends in a fling.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 - tick, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 - 2 * tick, 10, 0));
        // SystemClock.sleep advances Robolectric's clock; the first computeScroll lands mid-fling,
        // and the second, a full duration later, lands at the scroller's final x.
        SystemClock.sleep(scroller.getDuration() / 2);
        ruler.computeScroll();
        SystemClock.sleep(scroller.getDuration());
        ruler.computeScroll();
        dialog.findViewById(R.id.btn_pick_ok).performClick();
        JpegShadowCamera.idle();
        // Worked example: a final x of -4 ticks gives 185 + round(2 + 4) = 191.
        assertEquals(185 + Math.round(2 - scroller.getFinalX() / (float) tick), PrefUtils.getInt("height_man", 0));
    }

    @Test
    public void cameraOpens() throws Exception {
        JpegShadowCamera.reset(640, 480);
        JpegShadowCamera.focusModes = "auto,macro";
        CameraMeasureActivity a = Robolectric.buildActivity(CameraMeasureActivity.class).setup().get();
        JpegShadowCamera.surfaceReady(a, R.id.surface_distance);
        // a camera without continuous-picture focus nor a picture size near 2048 wide opens
        assertTrue(shadowOf(JpegShadowCamera.last).isPreviewing());

        // no back camera
        CameraManager.getInstance().release();
        JpegShadowCamera.noCamera = true;
        try {
            CameraManager.getInstance().openCamera(((SurfaceView) a.findViewById(R.id.surface_distance)).getHolder());
            // Reached only if openCamera returns normally, which fails the test.
            fail();
        } catch (IOException expected) {
        }
    }
}
