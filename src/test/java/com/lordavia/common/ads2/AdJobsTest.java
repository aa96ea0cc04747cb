package com.lordavia.common.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.adlib.service.BannerAdView;
import com.lordavia.adlib.service.SplashService;
import com.lordavia.adlib.service.model.AdSlot;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.SplashActivity;
import com.lordavia.common.ads.AdServiceFactory;
import com.lordavia.common.manager.NativeAdHolder;
import com.lordavia.common.widget.ConfirmDialog;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Exercises the ad managers through MainActivity, SplashActivity and NativeAdHolder, with
 * interstitials showing up as AlertDialogs. Two PRE_DEFAULT prefs gate them: KEY_IS_BUY_REMOVE_AD
 * turns ads off, and a KEY_NO_AD_EXPIRE time in the future pauses them while a past one does not.
 * Before each test the managers' static instance fields are cleared by reflection so fresh ones
 * are built against this test's Application. After each test the static adSlotTwo is cleared
 * because one test sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private SharedPreferences prefs;

    /** The managers are singletons that keep the services and prefs of the Application they were built in. */
    @Before
    public void resetManagers() throws Exception {
        for (Class<?> c : new Class<?>[]{InterstitialAdManager.class, BannerAdManager.class,
                NativeAdManager.class, SplashAdManager.class, PrestrainManager.class})
            setStatic(c, "instance", null);
        // The same preferences file the managers read, so edits made here change what they decide.
        prefs = MyApp.getContext().getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
    }

    @After
    public void clearSlot() {
        // adSlotTwo is static and would otherwise carry into later tests.
        NativeAdManager.adSlotTwo = null;
    }

    /**
     * Writes a private static field; getDeclaredField throws NoSuchFieldException if the class
     * itself does not declare the name.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getShownDialogs also keeps dialogs since dismissed, so this is a running total; the pro
     * prompt test relies on that.
     */
    private static int count(Class<? extends Dialog> type) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (type.isInstance(d)) n++;
        return n;
    }

    private static void closeAd() {
        // The positive button of the latest AlertDialog closes the ad; idling then runs the close
        // handling posted to the looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Each call builds and sets up a new MainActivity, so it reads the prefs as they stand at that
     * moment.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A fresh RoboMenu each time, so the item's visibility reflects the current prefs rather than
     * an earlier menu.
     */
    private MenuItem adItem(MainActivity a) {
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_ad);
    }

    @Test
    public void menuAdItemShowsInterstitialAndHidesWhenAdFree() {
        MainActivity a = main();
        MenuItem item = adItem(a);
        assertTrue(item.isVisible());
        // Choosing the item is handled and puts an interstitial dialog on screen.
        assertTrue(a.onOptionsItemSelected(item));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // An expiry in the past counts as no ad-free period, so the item stays visible.
        prefs.edit().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() - 1000).apply();
        assertTrue(adItem(a).isVisible());
        prefs.edit().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + 60000).apply();
        assertFalse(adItem(a).isVisible());
        // -1 ends the period, yet the purchase flag alone hides the item.
        prefs.edit().putLong("KEY_NO_AD_EXPIRE", -1).putBoolean("KEY_IS_BUY_REMOVE_AD", true).apply();
        assertFalse(adItem(a).isVisible());
    }

    @Test
    public void bannerAreaHoldsBannerAndTapShowsInterstitial() {
        ViewGroup ad = (ViewGroup) main().findViewById(R.id.ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.getChildAt(0) instanceof BannerAdView);
        ad.performClick();
        // The tap on the banner area shows one interstitial.
        assertEquals(1, count(AlertDialog.class));

        // The no-ad period: no banner is made and a tap shows nothing.
        prefs.edit().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + 60000).apply();
        ad = (ViewGroup) main().findViewById(R.id.ad);
        // During the no-ad period the area is left visible but empty; the count staying at 1 below
        // means the tap showed nothing new.
        assertEquals(0, ad.getChildCount());
        ad.performClick();
        assertEquals(1, count(AlertDialog.class));

        prefs.edit().putBoolean("KEY_IS_BUY_REMOVE_AD", true).apply();
        ad = (ViewGroup) main().findViewById(R.id.ad);
        // A purchase hides the area entirely instead of leaving it empty.
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void proPromptOnFirstCloseThenEverySixthAndOpensProStorePage() {
        MainActivity a = main();
        View banner = a.findViewById(R.id.ad);
        banner.performClick();
        // The first ad close shows the pro prompt as a ConfirmDialog.
        closeAd();
        assertEquals(1, count(ConfirmDialog.class));
        Dialog pro = ShadowDialog.getLatestDialog();
        // OK dismisses the prompt and opens the store page of the .pro package.
        pro.findViewById(R.id.butOK).performClick();
        idle();
        assertFalse(pro.isShowing());
        assertEquals("https://play.google.com/store/apps/details?id=com.lordavia.measurementtools.pro",
                shadowOf(a).getNextStartedActivity().getDataString());

        // Closes 2 to 7 each find one prompt in total; after close 7 there are two, so prompts
        // come on close 1 and close 7, every sixth close after the first.
        for (int close = 2; close <= 7; close++) {
            assertEquals(1, count(ConfirmDialog.class));
            banner.performClick();
            closeAd();
        }
        assertEquals(2, count(ConfirmDialog.class));
    }

    @Test
    public void everyTwelfthToolOpeningShowsInterstitialUnlessAdFree() {
        MainActivity a = main();
        View tool = a.findViewById(R.id.entry_gallery);
        for (int i = 1; i <= 24; i++) {
            tool.performClick();
            // Integer division: openings 1 to 11 give 0, 12 to 23 give 1, and 24 gives 2, so every
            // twelfth opening shows an interstitial.
            assertEquals(i / 12, count(AlertDialog.class));
        }
        // After 24 openings the stored counter reads 1.
        assertEquals(1, prefs.getInt("KEY_SHOW_PAGE_SWITCH_AD", 0));

        prefs.edit().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + 60000)
                .putInt("KEY_SHOW_PAGE_SWITCH_AD", 12).apply();
        tool.performClick();
        // With the ad-free period running the click shows nothing new and the counter stays at 12
        // instead of moving on.
        assertEquals(2, count(AlertDialog.class));
        assertEquals(12, prefs.getInt("KEY_SHOW_PAGE_SWITCH_AD", 0));
    }

    @Test
    public void nativeAdViewGatedByPurchaseAndNoAdPeriod() {
        NativeAdManager manager = NativeAdHolder.getNativeAdService();
        AdSlot slot = NativeAdHolder.smallPicAd;
        // The smallPicAd slot gets a view; a null slot and a new TYPE_FACEBOOK_SMALL slot get
        // none.
        assertNotNull(manager.getAdView(slot, null));
        assertNull(manager.getAdView(null, null));
        assertNull(manager.getAdView(new AdSlot(AdSlot.Type.TYPE_FACEBOOK_SMALL), null));

        prefs.edit().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + 60000).apply();
        assertNull(manager.getAdView(slot, null));
        // Setting adSlotTwo to the same slot lets it through even during the no-ad period.
        NativeAdManager.adSlotTwo = slot;
        assertNotNull(manager.getAdView(slot, null));

        prefs.edit().putBoolean("KEY_IS_BUY_REMOVE_AD", true).apply();
        // The purchase flag blocks the view even with adSlotTwo set.
        assertNull(manager.getAdView(slot, null));
    }

    @Test
    public void splashEndsIntoMainOrReportsMissingService() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With no factory instance, the splash manager has no service to show from.
        setStatic(AdServiceFactory.class, "instance", null); // a factory never initialised
        setStatic(SplashAdManager.class, "instance", null);
        final String[] error = {null};
        // A null activity is passed; the listener is called with an error message instead of an
        // exception being thrown.
        SplashAdManager.getInstance().showSplashAd(null, new SplashService.Listener() {
            @Override
            public void onAdDismissed() {
                error[0] = "dismissed";
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }
        });
        assertEquals("no splash ad service", error[0]);
    }
}
