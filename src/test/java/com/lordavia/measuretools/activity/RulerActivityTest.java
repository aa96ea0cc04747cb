/*
 * Robolectric tests of RulerActivity's rulers. start builds and resumes the activity, idles the
 * main looper and returns the general, single and double rulers; it also sets the activity and
 * back fields that drag reads, so it must run first. The tests press mode buttons and unit radios
 * and drag with synthetic touches. They then check pixels per unit against the screen's ydpi, the
 * measured length, which views are shown and what back does.
 */
package com.lordavia.measuretools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.view.RulerView;
import com.lordavia.measuretools.view.RulerView_double;
import com.lordavia.measuretools.view.RulerView_single;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The en-US locale makes the activity open in inches; the second test swaps it for zh-CN.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h640dp")
public class RulerActivityTest {

    private RulerActivity activity;
    private View back;

    private void idle() {
        // Posted work, such as the back button's change of scale, runs only when the main looper
        // is idled; one second lets it finish before the asserts read it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags from y0 to y1; the back button shrinks while the finger is down and grows back after. */
    private void drag(View ruler, float y0, float y1) {
        // Events go at x = 50 with times 0, 10 and 20 ms; on the double ruler the DOWN at y0
        // chooses the line, and the MOVE to y1 decides where it ends.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y0, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y1, 0));
        idle();
        assertEquals(0f, back.getScaleX(), 0.01f);
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, y1, 0));
        idle();
        assertEquals(1f, back.getScaleX(), 0.01f);
    }

    /**
     * setup() runs create, start and resume; index 0 is the general ruler, 1 the single and 2 the
     * double, which the test casts to their types.
     */
    private RulerView[] start() {
        activity = Robolectric.buildActivity(RulerActivity.class).setup().get();
        idle();
        back = activity.findViewById(R.id.mbtn__ruleract_back);
        return new RulerView[]{(RulerView) activity.findViewById(R.id.ruler_ruleract),
                (RulerView) activity.findViewById(R.id.ruler_ruleract_single),
                (RulerView) activity.findViewById(R.id.ruler_ruleract_double)};
    }

    private void assertUnit(RulerView[] rulers, float pixels) {
        for (RulerView ruler : rulers) assertEquals(pixels, ruler.getUnitPixels(), 0.001f);
    }

    @Test
    public void measuresInBothModesAndUnits() {
        RulerView[] rulers = start();
        float dpi = activity.getResources().getDisplayMetrics().ydpi;
        RadioGroup group = activity.findViewById(R.id.radio_ruler);
        RulerView_single single = (RulerView_single) rulers[1];
        RulerView_double dbl = (RulerView_double) rulers[2];
        assertEquals(R.id.radio_tv_ruler_inch, group.getCheckedRadioButtonId());
        assertUnit(rulers, dpi);

        activity.findViewById(R.id.mbtn_ruler_single).performClick();
        assertEquals(View.VISIBLE, single.getVisibility());
        assertEquals(View.GONE, rulers[0].getVisibility());
        // Length runs from the top edge to the finger, not from y0: a drag ending at y = dpi is
        // dpi / dpi = 1 inch.
        drag(single, 10, dpi);
        assertEquals(1f, single.getLength(), 0.001f);
        back.performClick();
        assertEquals(View.GONE, single.getVisibility());
        assertEquals(View.VISIBLE, rulers[0].getVisibility());

        activity.findViewById(R.id.radio_tv_ruler_cm).performClick();
        // In centimetres a unit is dpi / 2.54 px, so the drag below, ending at dpi / 2, measures
        // (dpi / 2) / (dpi / 2.54) = 1.27 cm.
        assertUnit(rulers, dpi / 2.54f);
        activity.findViewById(R.id.mbtn_ruler_single).performClick();
        drag(single, 300, dpi / 2);
        assertEquals(1.27f, single.getLength(), 0.001f);
        // Back while a mode is open closes the mode, as the back button does, instead of leaving
        // the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, single.getVisibility());

        // A touch takes the nearer of the two lines.
        activity.findViewById(R.id.mbtn_ruler_double).performClick();
        assertEquals(View.VISIBLE, dbl.getVisibility());
        // Touching at 0 puts the top line at 0, so only the bottom line sets the length in the
        // next drags.
        drag(dbl, 0, 0);
        // A touch at the bottom edge takes the bottom line; at 2 * dpi the lines are 2 inches
        // apart, 2 * 2.54 = 5.08 cm.
        drag(dbl, dbl.getHeight(), 2 * dpi);
        assertEquals(5.08f, dbl.getLength(), 0.001f);
        // At 2 * dpi - 5 the bottom line is 5 px away and the top one 2 * dpi - 5 px, so the
        // bottom line moves, to dpi / 2: 1.27 cm.
        drag(dbl, 2 * dpi - 5, dpi / 2);
        assertEquals(1.27f, dbl.getLength(), 0.001f);
        activity.onBackPressed();
        assertEquals(View.GONE, dbl.getVisibility());
        assertEquals(View.VISIBLE, group.getVisibility());
        activity.findViewById(R.id.radio_tv_ruler_inch).performClick();
        assertUnit(rulers, dpi);
        // The lines keep their pixel places across the unit change, so the same dpi / 2 gap now
        // reads 0.5 inch.
        assertEquals(0.5f, dbl.getLength(), 0.001f);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void opensInCmOutsideEnglish() {
        RulerView[] rulers = start();
        RadioGroup group = activity.findViewById(R.id.radio_ruler);
        assertEquals(R.id.radio_tv_ruler_cm, group.getCheckedRadioButtonId());
        assertUnit(rulers, activity.getResources().getDisplayMetrics().ydpi / 2.54f);
    }
}
