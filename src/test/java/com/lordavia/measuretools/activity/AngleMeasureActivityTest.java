package com.lordavia.measuretools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.database.ImageRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Drives AngleMeasureActivity against the JpegShadowCamera shadow. Accelerometer events rotate the
 * readout, and two fingers on the dial set the angle text. The camera and lock toggles show and
 * hide the surface and buttons, and a photo saves an Angle ImageRecord with the angle and the
 * pointer drawn into the picture. A photo with no JPEG brings an error dialog whose negative
 * button finishes the activity, and destroying the activity unregisters its sensor listener.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = JpegShadowCamera.class)
public class AngleMeasureActivityTest {

    /**
     * Builds a MotionEvent from x, y pairs; n is half the array length, and pointer ids run 0 to
     * n-1 in pair order.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // Arguments after the coords: meta and button state 0, x and y precision 1, device, edge
        // flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void angleJob() throws Exception {
        // A 480 by 640 picture, the size the pixel check below is scaled to.
        JpegShadowCamera.reset(480, 640);
        ActivityController<AngleMeasureActivity> c = Robolectric.buildActivity(AngleMeasureActivity.class).setup();
        AngleMeasureActivity a = c.get();
        JpegShadowCamera.surfaceReady(a, R.id.surface);
        TextView readout = a.findViewById(R.id.tv_result_angle);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Gravity of +9.8 on x turns the readout to 90 degrees, and -9.8 to 270.
        a.onSensorChanged(SensorEventBuilder.newBuilder(acc, new float[]{9.8f, 0, 0}).build());
        assertEquals(90, readout.getRotation(), 0.01);
        a.onSensorChanged(SensorEventBuilder.newBuilder(acc, new float[]{-9.8f, 0, 0}).build());
        assertEquals(270, readout.getRotation(), 0.01);

        View dial = a.findViewById(R.id.angle);
        // Each reading is checked after drawing the dial, so the text reflects the drawn state.
        JpegShadowCamera.draw(dial);
        // A point on the dial's vertical centre line, a quarter of the width below its centre.
        float px = dial.getWidth() / 2f, py = dial.getHeight() / 2f + dial.getWidth() / 4f;
        dial.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, px - 100, py - 100));
        // The second finger goes down 200 px to the right at the same height, and the readout is
        // 90 degrees.
        dial.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                px - 100, py - 100, px + 100, py - 100));
        JpegShadowCamera.draw(dial);
        assertEquals("90 \u00B0", readout.getText().toString());
        // Lowering the first finger by 100 px with the second held still makes it 135 degrees.
        dial.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, px - 100, py, px + 100, py - 100));
        JpegShadowCamera.draw(dial);
        assertEquals("135 \u00B0", readout.getText().toString());

        View open = a.findViewById(R.id.camera_swicth_open), lock = a.findViewById(R.id.camera_swicth_lock);
        View photo = a.findViewById(R.id.mbtn_takephoto_angle), surface = a.findViewById(R.id.surface);
        // Switching the camera off hides the surface but keeps its space, and removes the photo
        // and lock buttons.
        open.performClick();
        assertEquals(View.INVISIBLE, surface.getVisibility());
        assertEquals(View.GONE, photo.getVisibility());
        assertEquals(View.GONE, lock.getVisibility());
        open.performClick();
        assertEquals(View.VISIBLE, surface.getVisibility());
        assertEquals(View.VISIBLE, photo.getVisibility());
        // The lock toggles only the photo button: the first click hides it, the second brings it
        // back.
        lock.performClick();
        assertEquals(View.GONE, photo.getVisibility());
        lock.performClick();
        assertEquals(View.VISIBLE, photo.getVisibility());

        // Listening starts before the click so the record the click saves is caught; awaitRecord
        // waits for it.
        int[] got = JpegShadowCamera.listen();
        photo.performClick();
        ImageRecord r = JpegShadowCamera.awaitRecord(got);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Angle", r.getType());
        assertEquals("135\u00B0", r.getConsult());
        // The time is stored as year-month-day hours:minutes.
        assertTrue(r.getTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // The preview size chosen for a 480 by 640 picture is 320 by 240.
        Camera.Size preview = JpegShadowCamera.last.getParameters().getPreviewSize();
        assertEquals(320, preview.width);
        assertEquals(240, preview.height);
        // The saved file is decoded to check the pointer's colour in the photo.
        Bitmap bm = BitmapFactory.decodeFile(r.getPath());
        // the pointer at 135 deg, scaled from the 320x470 view to the 480x640 photo
        assertTrue(JpegShadowCamera.has(bm, 0xFFFF9800, 321, 351, 330, 360));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the sensor's pause after a photo

        // With no JPEG to deliver, the next photo fails and an error AlertDialog is shown.
        JpegShadowCamera.nextJpeg = null;
        photo.performClick();
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // Its negative button finishes the activity once the posted work has run.
        error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        JpegShadowCamera.idle();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        // After destroy, the sensor manager no longer holds the activity as a listener.
        assertFalse(shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE)).hasListener(a));
    }
}
