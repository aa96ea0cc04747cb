/*
 * Robolectric test of SpeedMeasureActivity under native graphics with the JpegShadowCamera shadow.
 * It sets the distance through the picker dialog and checks the label and the stored preference.
 * It then drags on the speed view, reading its private avgSpeed by reflection. Finally it takes a
 * photo and checks the ImageRecord it yields and the saved image.
 */
package com.lordavia.measuretools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.database.ImageRecord;
import com.lordavia.measuretools.util.PrefUtils;
import com.lordavia.measuretools.view.SpeedMeaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/**
 * Native graphics mode makes bitmaps real, so the saved photo can be decoded and its pixels
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = JpegShadowCamera.class)
public class SpeedMeasureActivityTest {

    @Test
    public void speedJob() throws Exception {
        JpegShadowCamera.reset(640, 480);
        SpeedMeasureActivity a = Robolectric.buildActivity(SpeedMeasureActivity.class).setup().get();
        JpegShadowCamera.surfaceReady(a, R.id.surface);
        TextView label = a.findViewById(R.id.tv_distance_speed);
        assertEquals("Distance: 10m", label.getText().toString());
        label.performClick();
        JpegShadowCamera.pick(a, "distance", 140);
        assertEquals("Distance: 20m", label.getText().toString());
        a.findViewById(R.id.btn_check).performClick();
        JpegShadowCamera.pick(a, "distance", 70);
        assertEquals("Distance: 25m", label.getText().toString());
        assertEquals(25, PrefUtils.getInt("distance_speed", 0));
        assertNull(a.getFragmentManager().findFragmentByTag("distance"));

        // samples of 2.5 and 5 units (115.6 and 231.2 px at 34 px a unit, 25 m), each over 200 ms to t - 200 ms:
        // average of units/s, and 7.5 units over the whole time in km/h
        View view = a.findViewById(R.id.speed_measure);
        // Every event carries time 0, so the bounds below rest on the wall-clock time t from
        // before the DOWN to after the last MOVE, at least the 400 ms slept.
        long t0 = System.currentTimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        Thread.sleep(200);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 215.6f, 400, 0));
        Thread.sleep(200);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 446.8f, 400, 0));
        long t = System.currentTimeMillis() - t0;
        Field avgField = SpeedMeaView.class.getDeclaredField("avgSpeed");
        avgField.setAccessible(true);
        // Read through toString and parsed, so the field's numeric type does not matter.
        double avg = Double.parseDouble(avgField.get(view).toString());
        // Sleeps can only overrun, which lowers the bound: at t = 400 ms it is 3750 / 200 - 0.2 =
        // 18.55, at 450 ms 15.0 - 0.2 = 14.8; 18.95 leaves 0.2 above the fastest case.
        assertTrue(avg >= 3750.0 / (t - 200) - 0.2 && avg <= 18.95);

        int[] got = JpegShadowCamera.listen();
        a.findViewById(R.id.mbtn_takephoto_speed).performClick();
        ImageRecord r = JpegShadowCamera.awaitRecord(got);
        assertEquals("Speed", r.getType());
        double speed = Double.parseDouble(r.getConsult().replace("km/h", ""));
        // 7.5 units in t ms is 7.5 * 3.6 * 1000 / t = 27000 / t km/h; at t = 400 ms that is 67.5,
        // and 67.7 leaves 0.2 above it.
        assertTrue(speed >= 27000.0 / t - 0.2 && speed <= 67.7);
        assertTrue(JpegShadowCamera.has(BitmapFactory.decodeFile(r.getPath()), 0xFFFFFFFF, 200, 80, 440, 115));

        // a move straight down is a sample of speed 0
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        Thread.sleep(200);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 215.6f, 400, 0));
        avg = Double.parseDouble(avgField.get(view).toString());
        Thread.sleep(30);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 215.6f, 300, 0));
        // Halving shows the average covers only the samples since this DOWN: one sample s, then s
        // and 0, give s / 2.
        assertEquals(avg / 2, Double.parseDouble(avgField.get(view).toString()), 0.1);
    }
}
