package com.lordavia.measuretools.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lordavia.measurementtools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    private void assertOpens(int entry, Class<?> screen) {
        main.findViewById(entry).performClick();
        // getNextStartedActivity consumes the intent, so each call sees only the screen its own
        // click started.
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachEntryOpensItsScreenAndMapFollowsLocale() {
        // The default locale is global JVM state; it is restored in finally so later tests are not
        // affected.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertOpens(R.id.entry_ruler, RulerActivity.class);
            assertOpens(R.id.entry_angle, AngleMeasureActivity.class);
            assertOpens(R.id.entry_camera, CameraMeasureActivity.class);
            assertOpens(R.id.entry_speed, SpeedMeasureActivity.class);
            assertOpens(R.id.entry_gallery, GalleryActivity.class);
            assertOpens(R.id.entry_map, MapRulerGoogleActivity.class);
            // main was built under US, so the map entry must read the locale at click time; with
            // China it opens the Baidu screen.
            Locale.setDefault(Locale.CHINA);
            assertOpens(R.id.entry_map, MapRulerBaiduActivity.class);
        } finally {
            Locale.setDefault(saved);
        }
    }
}
