package com.lordavia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordavia.adsdk.api.IAdServiceFactory;
import com.lordavia.common.ads.AdServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * Checks MyApp's static helpers: language and unit choice from the default locale, the build's ad
 * flags, ad factory setup, and which thread the executor and runOnUiThread run their work on.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
    @Test
    public void localeGivesLanguageAndUnits() {
        // The default locale is JVM-wide, so it is restored in finally to keep later tests from
        // running under the last locale set here.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            // US gives English and imperial units, UK English with metric, China neither.
            assertTrue(MyApp.isEnglish() && MyApp.isImperialUnit());
            Locale.setDefault(Locale.UK);
            assertTrue(MyApp.isEnglish() && !MyApp.isImperialUnit());
            Locale.setDefault(Locale.CHINA);
            assertFalse(MyApp.isEnglish() || MyApp.isImperialUnit());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void xiaomiBuildNotProWithAdsInitAndWorkersAndUiThread() throws Exception {
        assertTrue(MyApp.isXiaomiAd());
        assertFalse(MyApp.isGdtAd());
        assertFalse(MyApp.isPro());
        assertNotNull(AdServiceFactory.getInstance().getNativeAdService(IAdServiceFactory.Platform.Default));
        final Thread[] ran = new Thread[2];
        // get() blocks until the task has run, so ran[0] is set before it is compared.
        MyApp.getExecutor().submit(() -> ran[0] = Thread.currentThread()).get();
        assertFalse(ran[0] == Looper.getMainLooper().getThread());
        MyApp.runOnUiThread(() -> ran[1] = Thread.currentThread());
        // runOnUiThread queues the runnable on the main looper instead of running it at once, so
        // nothing has run until the looper is idled.
        assertNull(ran[1]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), ran[1]);
    }
}
