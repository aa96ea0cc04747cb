package com.lordavia.measuretools.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.maps.android.ui.IconGenerator;
import com.lordavia.common.act.BaseAdActivity;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.database.ImageRecord;
import com.lordavia.measuretools.database.MeasureDao;
import com.lordavia.measuretools.database.MeasureDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

/** Taps are handed to the map's click listener as the map would; expected values worked by hand. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapRulerBaiduActivityTest {
    private ActivityController<MapRulerBaiduActivity> controller;
    private MapRulerBaiduActivity activity;
    private BaiduMap map;

    @Before
    public void setUp() {
        // A fresh helper for this test's application, so saved records start empty.
        MeasureDbHelper.instance = null;
        // MainActivity, a BaseAdActivity, has set these before it opens the map screen.
        BaseAdActivity.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PRE_DEFAULT", 0);
    }

    private void start() {
        controller = Robolectric.buildActivity(MapRulerBaiduActivity.class).setup();
        activity = controller.get();
        map = ((MapView) activity.findViewById(R.id.map_mapact)).getMap();
    }

    private void tap(double lat, double lng) {
        // Calls the listener directly, as a map tap would, with no touch on the view.
        map.getOnMapClickListener().onMapClick(new LatLng(lat, lng));
    }

    private int count(Class<? extends OverlayOptions> type) {
        int n = 0;
        for (OverlayOptions o : map.getOverlays()) if (type.isInstance(o)) n++;
        return n;
    }

    /**
     * Renders the expected label with the same IconGenerator settings and compares bitmaps pixel
     * for pixel. A sideways label turns the balloon 90° and its content a further 270°, a full
     * turn in all, so the text stays upright.
     */
    private boolean labelled(String text, boolean sideways) {
        IconGenerator generator = new IconGenerator(activity);
        generator.setRotation(sideways ? 90 : 0);
        generator.setContentRotation(sideways ? 270 : 0);
        Bitmap expected = generator.makeIcon(text);
        for (OverlayOptions o : map.getOverlays()) {
            // Overlays other than markers carry no icon and are skipped.
            Bitmap icon = o instanceof MarkerOptions ? ((MarkerOptions) o).getIcon().getBitmap() : null;
            if (icon != null && icon.sameAs(expected)) return true;
        }
        return false;
    }

    @Test
    public void measuresDistanceAreaAndHeading() {
        start();
        View tip = activity.findViewById(R.id.tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // 0.01° of a great circle: 6371009 m * π / 180 * 0.01 = 1111.95 m
        tap(30, 120);
        // Three taps north along one meridian make two 0.01° legs, each shown as 1.11 km, with a
        // running total of 2.22 km.
        tap(30.01, 120);
        tap(30.02, 120);
        assertTrue(labelled("1.11 km\nTotal: 1.11 km", true));
        assertTrue(labelled("1.11 km\nTotal: 2.22 km", true));
        // The tip hides once a measurement is made.
        assertEquals(View.GONE, tip.getVisibility());

        // Switching to area mode clears every overlay and shows that mode's tip.
        activity.findViewById(R.id.mbtn_area).performClick();
        assertEquals(0, map.getOverlays().size());
        assertEquals(View.VISIBLE, tip.getVisibility());
        tap(0, 0);
        tap(0, 0.02);
        // Two points make no polygon; the third is needed.
        assertEquals(0, count(PolygonOptions.class));
        // Legs of 0.02° (2223.90 m): 2223.90² / 2 = 2472863 m²
        tap(0.02, 0);
        assertEquals(1, count(PolygonOptions.class));
        assertTrue(labelled("2.47 km²", false));

        activity.findViewById(R.id.mbtn_orientation).performClick();
        // Headings run from the first tap. (0,0) to (0.01,0.01) gives 45.00°, and (0,0) to
        // (0,-0.01), due west, gives -90.00°. That is one line per later tap.
        tap(0, 0);
        tap(0.01, 0.01);
        tap(0, -0.01);
        assertEquals(2, count(PolylineOptions.class));
        assertTrue(labelled("45.00°", true));
        assertTrue(labelled("-90.00°", true));
        activity.findViewById(R.id.mbtn_map_clear).performClick();
        assertEquals(0, map.getOverlays().size());

        // Each tip is used up by its mode's first measurement.
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.tip).getVisibility());
    }

    @Test
    public void locateRecentresOnTheFix() {
        // The permission and last fix are set before the screen is built, so it centres on the fix
        // as it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.2, 121.5, 1000));
        start();
        assertEquals(31.2, map.getMapStatus().target.latitude, 0);
        assertEquals(121.5, map.getMapStatus().target.longitude, 0);
        // Centred exactly on the fix at zoom 18, with the same fix in the location data.
        assertEquals(18, map.getMapStatus().zoom, 0);
        assertEquals(31.2, map.getLocationData().latitude, 0);

        // A newer fix; the locate button moves to it.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.3, 121.6, 2000));
        activity.findViewById(R.id.mbtn_locate_map).performClick();
        assertEquals(31.3, map.getMapStatus().target.latitude, 0);
        assertEquals(121.6, map.getMapStatus().target.longitude, 0);
    }

    @Test
    public void locateStillRecentresAfterThePauses() throws Exception {
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CHINA);
            // Opened through MainActivity under the China locale, so the screen is built from the
            // very intent and class it launches. asSubclass fails if the class is not the Baidu
            // screen.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.entry_map).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.2, 121.5, 1000));
            ActivityController<? extends MapRulerBaiduActivity> screen = Robolectric.buildActivity(
                    Class.forName(open.getComponent().getClassName()).asSubclass(MapRulerBaiduActivity.class), open).setup();
            // Two pause/resume rounds and a full stop/restart, so any registration made on each
            // start or resume would show up as extra listeners.
            screen.pause().resume().pause().stop().restart().start().resume();
            activity = screen.get();
            map = ((MapView) activity.findViewById(R.id.map_mapact)).getMap();

            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.3, 121.6, 2000));
            activity.findViewById(R.id.mbtn_locate_map).performClick();
            assertEquals(31.3, map.getMapStatus().target.latitude, 0);
            assertEquals(121.6, map.getMapStatus().target.longitude, 0);
            // The receiver is registered once, so it hears each fix once.
            Field listeners = LocationClient.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            assertEquals(1, ((List<?>) listeners.get(activity.locationClient)).size());
        } finally {
            Locale.setDefault(saved);
        }
    }

    private static Location fix(double lat, double lng, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        return location;
    }

    @Test
    public void snapshotSavesSharesAndBackClosesPreviewTipScreen() throws Exception {
        start();
        View preview = activity.findViewById(R.id.llSnapshotImage);
        // The first back closes the preview and leaves the tip. The second back hides the tip and
        // the screen stays open.
        activity.findViewById(R.id.mbtn_printScream).performClick();
        assertEquals(View.VISIBLE, preview.getVisibility());
        back();
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tip).getVisibility());
        back();
        assertEquals(View.GONE, activity.findViewById(R.id.tip).getVisibility());
        assertFalse(activity.isFinishing());

        // A single 0.01° leg; its 1.11 km becomes the saved record's value.
        tap(30, 120);
        tap(30.01, 120);
        activity.findViewById(R.id.mbtn_printScream).performClick();
        activity.findViewById(R.id.btn_share).performClick();
        // Back while the save runs goes to the progress dialog on top, and the snapshot stays.
        userBack();
        userBack();
        assertEquals(View.VISIBLE, preview.getVisibility());
        // Waits up to about 5 s for the save's toast.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.save_succeed), ShadowToast.getTextOfLatestToast());
        // The started activity is a chooser; the send intent rides in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        List<ImageRecord> records = new MeasureDao(MeasureDbHelper.getInstance(activity)).queryAll();
        assertEquals(activity.getString(R.string.mapmesure), records.get(0).getType());
        assertEquals("1.11 km", records.get(0).getConsult());
        // The saved file must decode as an image.
        assertNotNull(BitmapFactory.decodeFile(records.get(0).getPath()));
        assertEquals(View.GONE, preview.getVisibility());
        // With the preview and tip both gone, back now finishes the screen.
        back();
        assertTrue(activity.isFinishing());
        // Closed with no fix yet: the location client is stopped with the screen.
        controller.pause().stop().destroy();
        assertFalse(activity.locationClient.isStarted());
    }

    /** Back goes to the window on top: a showing dialog, else the screen. */
    private void userBack() {
        // The latest dialog may be null or already dismissed; back then goes to the screen.
        Dialog top = ShadowDialog.getLatestDialog();
        if (top != null && top.isShowing()) top.onBackPressed();
        else back();
    }

    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
