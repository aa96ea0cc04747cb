package com.lordavia.measuretools.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static android.content.Context.LOCATION_SERVICE;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Taps are handed to the map's click listener as the map would; expected values worked by hand. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapRulerGoogleActivityTest {
    // 0.01° of a great circle on the 6371009 m sphere: 6371009 * π / 180 * 0.01 = 1111.95 m
    private ActivityController<MapRulerGoogleActivity> controller;
    private MapRulerGoogleActivity activity;
    private GoogleMap map;

    @Before
    public void setUp() {
        // A fresh helper, so each test's record count starts from zero.
        MeasureDbHelper.instance = null;
        // MainActivity, a BaseAdActivity, has set these before it opens the map screen.
        BaseAdActivity.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PRE_DEFAULT", 0);
    }

    private void start(boolean granted) {
        // Granted before setup so the screen sees the permission on create; without it the screen
        // asks at start.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(MapRulerGoogleActivity.class).setup();
        activity = controller.get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap m) {
                        map = m;
                    }
                });
        // Idles so any posted onMapReady has run and map is set before the test taps.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(double lat, double lng) {
        map.getOnMapClickListener().onMapClick(new LatLng(lat, lng));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private TextView tip() {
        return (TextView) activity.findViewById(R.id.tip);
    }

    /** Whether a marker on the map carries the label IconGenerator makes of text. */
    private boolean labelled(String text, boolean sideways) {
        IconGenerator generator = new IconGenerator(activity);
        generator.setRotation(sideways ? 90 : 0);
        generator.setContentRotation(sideways ? 270 : 0);
        Bitmap expected = generator.makeIcon(text);
        for (MarkerOptions marker : map.getMarkers()) {
            Bitmap icon = marker.getIcon().getBitmap();
            if (icon != null && icon.sameAs(expected)) return true;
        }
        return false;
    }

    @Test
    public void distanceLabelsEachSegmentWithRunningTotal() {
        start(true);
        assertEquals(View.VISIBLE, tip().getVisibility());
        assertEquals(activity.getString(R.string.distance_tip), tip().getText().toString());
        // One point gives a marker but no line, and the tip stays since nothing is measured yet.
        tap(30, 120);
        assertEquals(1, map.getMarkers().size());
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(View.VISIBLE, tip().getVisibility());
        tap(30.01, 120);
        tap(30.02, 120);
        assertEquals(2, map.getPolylines().size());
        assertTrue(labelled("1.11 km\nTotal: 1.11 km", true));
        assertTrue(labelled("1.11 km\nTotal: 2.22 km", true));
        assertEquals(View.GONE, tip().getVisibility());
        // Clear empties the map and the total; at the equator 0.005° of longitude is 555.97 m.
        click(R.id.mbtn_map_clear);
        assertTrue(map.getMarkers().isEmpty() && map.getPolylines().isEmpty());
        tap(0, 0);
        tap(0, 0.005);
        // 555.97 m is shown rounded to whole metres.
        assertTrue(labelled("556 m\nTotal: 556 m", true));
    }

    @Test
    public void areaAndHeadingModesTipsAndMapType() {
        start(true);
        // A distance point made before switching; area mode drops it.
        tap(0, 0);
        click(R.id.mbtn_map_area);
        assertTrue(map.getMarkers().isEmpty());
        assertEquals(activity.getString(R.string.area_tip), tip().getText().toString());
        tap(0, 0);
        tap(0, 0.02);
        // Two points make no polygon, and the tip stays.
        assertTrue(map.getPolygons().isEmpty());
        assertEquals(View.VISIBLE, tip().getVisibility());
        // Right triangle with legs of 0.02° (2223.90 m): 2223.90² / 2 = 2472863 m²
        tap(0.02, 0);
        // The polygon holds just the three tapped vertices.
        assertEquals(3, map.getPolygons().get(0).getPoints().size());
        assertTrue(labelled("2.47 km²", false));
        assertEquals(View.GONE, tip().getVisibility());

        // Switching to heading mode removes the polygon.
        click(R.id.mbtn_map_orientation);
        assertTrue(map.getPolygons().isEmpty());
        assertEquals(activity.getString(R.string.orientation_tip), tip().getText().toString());
        tap(0, 0);
        tap(0.01, 0.01);
        tap(0, -0.01);
        assertTrue(labelled("45.00°", true));
        assertTrue(labelled("-90.00°", true));
        // The second line starts at the first tap, since headings run from the first point.
        assertEquals(0, map.getPolylines().get(1).getPoints().get(0).longitude, 0);
        // The first heading measurement uses up its tip in the saved preferences.
        assertFalse(BaseAdActivity.prefs.getBoolean("KEY_IS_SHOW_ORIENTATION_TIP", true));

        int[] types = new int[3];
        for (int i = 0; i < 3; i++) {
            // Each press moves on one type: satellite, then terrain, then back to normal.
            click(R.id.mbtn_map_mapMode);
            types[i] = map.getMapType();
        }
        assertArrayEquals(new int[]{GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NORMAL}, types);

        // Measured modes keep their tips off; the distance tip was never used up.
        start(true);
        click(R.id.mbtn_map_area);
        assertEquals(View.GONE, tip().getVisibility());
        click(R.id.mbtn_map_distance);
        assertEquals(View.VISIBLE, tip().getVisibility());
    }

    @Test
    public void snapshotSavesSharesAndBackCloses() throws Exception {
        start(true);
        tap(30, 120);
        tap(30.01, 120);
        click(R.id.mbtn_map_printScream);
        View preview = activity.findViewById(R.id.llSnapshotImage);
        assertEquals(View.VISIBLE, preview.getVisibility());
        click(R.id.mbtn_map_saveToGallery);
        // The save ends off the main path; the toast marks its end.
        waitForToast();
        assertEquals(activity.getString(R.string.save_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, preview.getVisibility());
        List<ImageRecord> records = new MeasureDao(MeasureDbHelper.getInstance(activity)).queryAll();
        assertEquals(1, records.size());
        assertEquals(activity.getString(R.string.mapmesure), records.get(0).getType());
        assertEquals("1.11 km", records.get(0).getConsult());
        assertTrue(new File(records.get(0).getPath()).length() > 0);

        // Cleared so the next wait is for the share's toast, not the save's.
        ShadowToast.reset();
        click(R.id.mbtn_map_printScream);
        click(R.id.mbtn_map_share);
        waitForToast();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Sharing also saves, so there are now two records.
        assertEquals(2, new MeasureDao(MeasureDbHelper.getInstance(activity)).queryAll().size());

        click(R.id.mbtn_map_printScream);
        // Back first closes the preview; only the second back finishes the screen.
        back();
        assertEquals(View.GONE, preview.getVisibility());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Gives up after about 5 s without failing; the caller's own assertion decides.
     */
    private static void waitForToast() throws InterruptedException {
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void providersOffStillOpensThenCentresOnTheFirstNetworkFix() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LOCATION_SERVICE);
        // Location is off while the screen opens. Once it is on, the first network fix centres the
        // camera.
        shadowOf(lm).setLocationEnabled(false);
        start(true);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30);
        fix.setLongitude(120);
        shadowOf(lm).simulateLocation(fix);
        idle();
        assertEquals(30, map.getCameraPosition().target.latitude, 0);
        assertEquals(120, map.getCameraPosition().target.longitude, 0);
    }

    @Test
    public void deniedLocationPermissionShowsDialog() {
        start(false);
        // Without the grant, the screen asks for fine location as it opens.
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(1, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial and a pause and resume, the dialog tagged "dialog" is showing and the
        // my-location layer stays off.
        controller.pause().resume();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(map.isMyLocationEnabled());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // A later grant turns the my-location layer on without reopening the screen.
        activity.onRequestPermissionsResult(1, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(map.isMyLocationEnabled());
    }
}
