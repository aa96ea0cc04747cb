/*
 * Lets the user measure on a Google map. Each tap adds a point to a shared list and, depending on
 * the current mode, does one of three things: it extends a distance path with a running total,
 * redraws a closed polygon labelled with its area, or draws a bearing line from the first point.
 * The latest formatted result is kept in resultText, so a map snapshot can be previewed, written
 * to storage with a matching record in the measurement database, and optionally shared. Location
 * code asks for permission, moves the camera to the last known or first fresh fix, and reuses the
 * camera position saved in onPause. Switching mode or pressing clear wipes the map, the points and
 * the totals, and each mode's tip stops appearing once a measurement in that mode has been drawn.
 */
package com.lordavia.measuretools.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;
import com.lordavia.lib.log.LogUtil;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseAdActivity;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.database.ImageRecord;
import com.lordavia.measuretools.database.MeasureDao;
import com.lordavia.measuretools.database.MeasureDbHelper;
import com.lordavia.measuretools.util.PermissionUtils;
import com.lordavia.measuretools.util.ImageSaver;
import com.lordavia.measuretools.util.FormatUtils;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the map's ready callback, its My Location button listener and the click listener of the
 * toolbar and preview buttons, so map setup, taps and button presses all arrive on the main thread
 * and share the fields below.
 */
public class MapRulerGoogleActivity extends AppCompatActivity
        implements
        GoogleMap.OnMyLocationButtonClickListener,
        OnMapReadyCallback,
        View.OnClickListener {

    boolean isPro;
    /**
     * Null until onMapReady runs; the location methods check it, so calls they get before the map
     * arrives do nothing.
     */
    private GoogleMap map;
    /**
     * Set when the fine location permission is refused and read in onResumeFragments, which shows
     * the dialog and clears it.
     */
    private boolean locationPermissionDenied = false;
    /**
     * Holds the registrations of locationListener, which onDestroy removes.
     */
    private LocationManager locationManager;


    private View distanceButton;
    private View areaButton;
    private View orientationButton;
    private View screenshotButton;

    private View clearButton;

    private View rootView;
    private View snapshotLayout;
    private ImageView snapshotImage;
    private View shareButton;
    private View saveButton;
    /**
     * Built in onCreate over the shared database helper and written to from the executor thread in
     * saveImage.
     */
    private MeasureDao recordStore;
    private View snapshotBgLayout;
    /**
     * Set by snapshotCallback, read by the background save, and recycled then nulled by
     * hideSnapshotLayout, so it is usable only while the preview is open.
     */
    private Bitmap snapshotBitmap;
    private TextView tipView;
    private ProgressDialog progressDialog;
    private ImageButton mapModeButton;

    private enum MeasureMode {DISTANCE, AREA, ORIENTATION}


    /**
     * Chooses which drawing method the map click handler runs; starts as DISTANCE to match the
     * distance button selected in initViews.
     */
    private MeasureMode mode = MeasureMode.DISTANCE;
    /**
     * Every tap is appended here before the drawing method runs, so the newest point is the last
     * element; clearMeasure empties it.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * Running sum in meters of the segments drawn in distance mode; only drawDistance adds to it
     * and clearMeasure resets it to zero.
     */
    private double totalValue = 0;


    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the map is not ready yet, so this does nothing and onMapReady makes
        // the same call; later resumes recenter or restore the saved camera.
        moveToCurrentLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates are requested in moveToCurrentLocation only while one of these permissions is
        // held, so the same check guards their removal.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(locationListener);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving the camera here makes moveToCurrentLocation and locationListener restore this
        // view, instead of zooming to the user, when the screen comes back.
        if (map != null)
            cameraPosition = map.getCameraPosition();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // Back works through three layers in order: it closes the snapshot preview, else hides the
        // tip, else finishes the activity; key repeats from a held Back and all other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (snapshotLayout.getVisibility() == View.VISIBLE) {
                hideSnapshotLayout();
            } else if (tipView.getVisibility() == View.VISIBLE) {
                tipView.setVisibility(View.GONE);
            } else
                finish();
            res = true;
        } else
            res = super.onKeyDown(keyCode, event);
        return res;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_ruler_google);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady; until then the map field stays null.
        mapFragment.getMapAsync(this);
        recordStore = new MeasureDao(MeasureDbHelper.getInstance(this));
        initViews();
        // Must be set before onMapReady, which calls moveToCurrentLocation and uses it.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        isPro = MyApp.isPro();
    }

    private void initViews() {
        distanceButton = findViewById(R.id.mbtn_map_distance);
        areaButton = findViewById(R.id.mbtn_map_area);
        orientationButton = findViewById(R.id.mbtn_map_orientation);
        screenshotButton = findViewById(R.id.mbtn_map_printScream);
        clearButton = findViewById(R.id.mbtn_map_clear);
        snapshotImage = findViewById(R.id.snapshotImage);
        rootView = findViewById(R.id.activity_map_ruler_google);
        snapshotLayout = findViewById(R.id.llSnapshotImage);
        shareButton = findViewById(R.id.mbtn_map_share);
        saveButton = findViewById(R.id.mbtn_map_saveToGallery);
        snapshotBgLayout = findViewById(R.id.llSnapshotImageBg);
        tipView = findViewById(R.id.tip);
        mapModeButton = findViewById(R.id.mbtn_map_mapMode);
        snapshotLayout.setVisibility(View.GONE);
        distanceButton.setOnClickListener(this);
        areaButton.setOnClickListener(this);
        orientationButton.setOnClickListener(this);
        screenshotButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        distanceButton.setSelected(true);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        mapModeButton.setOnClickListener(this);
        hideControlsWithoutPlayServices();

    }

    private void hideControlsWithoutPlayServices() {
        // A status of 0 is ConnectionResult.SUCCESS; any other status means the map cannot work,
        // so the measuring and map-type buttons are hidden and the top fragment is pushed down by
        // the map's top padding to stay visible.
        int res = GoogleApiAvailability.getInstance().
                isGooglePlayServicesAvailable(this);
        if (res != 0) {
            //地图所依赖的Google Play Services框架发生错误
            //让 fragmentTop 正常显示出来
            RelativeLayout.LayoutParams fragmentParams = (RelativeLayout.LayoutParams) findViewById(R.id.fragmentTop).getLayoutParams();
            fragmentParams.topMargin = getResources().getDimensionPixelSize(R.dimen.map_padding_top);
            findViewById(R.id.fragmentTop).setLayoutParams(fragmentParams);
            //隐藏按钮
            distanceButton.setVisibility(View.GONE);
            areaButton.setVisibility(View.GONE);
            orientationButton.setVisibility(View.GONE);
            screenshotButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            mapModeButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        this.map.getUiSettings().setCompassEnabled(true);
        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.map_padding_bottom);
        // The bottom padding is kept by default and dropped to zero when a stored no-ad expiry
        // time lies in the future or the remove-ad flag is set; an expiry of -1 means none was
        // stored, so it never counts.
        long no_ad_expire = BaseAdActivity.getPrefs().getLong("KEY_NO_AD_EXPIRE", -1);
        if ("com.lordavia.measurementtools".equals("com.lordavia.measurementtools.pro")
                || (no_ad_expire != -1 && System.currentTimeMillis() < no_ad_expire)
                || BaseAdActivity.getPrefs().getBoolean("KEY_IS_BUY_REMOVE_AD", false)) {
            bottomPadding = 0;
        }
        // Padding shifts the map's own controls and the camera's center point inside the given top
        // and bottom insets.
        this.map.setPadding(0, getResources().getDimensionPixelSize(R.dimen.map_padding_top), 0, bottomPadding);
        this.map.setOnMyLocationButtonClickListener(this);
        this.map.getUiSettings().setMapToolbarEnabled(false);
        this.map.getUiSettings().setIndoorLevelPickerEnabled(true);
        // enableMyLocation turns on the My Location layer or asks for fine location;
        // moveToCurrentLocation then positions the camera, asking for permission itself if neither
        // location permission is held.
        enableMyLocation();
        moveToCurrentLocation();
        this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //加点
                points.add(latLng);
                //点描点
                MapRulerGoogleActivity.this.map.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)));
                // Every tap gets a marker first; the mode then decides what else is drawn, and
                // drawDistance and drawOrientation need two points while showArea needs three.
                switch (mode) {
                    case DISTANCE:
                        drawDistance(latLng);
                        break;
                    case AREA:
                        showArea();
                        break;
                    case ORIENTATION:
                        drawOrientation(latLng);
                        break;
                }
            }
        });
        // The mode starts as DISTANCE, so its tip is offered as soon as the map is ready.
        showTip(MeasureMode.DISTANCE);
    }

    /**
     * Renders the text into a bitmap in the generator's style and anchors it at the generator's
     * anchor, so the bubble's pointer sits on the point instead of the bitmap's center.
     */
    private void addLabelMarker(IconGenerator generator, CharSequence text, LatLng point) {
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(generator.makeIcon(text)))
                .position(point)
                .anchor(generator.getAnchorU(), generator.getAnchorV());
        map.addMarker(markerOptions);
    }

    /**
     * 画距离
     */
    private void drawDistance(LatLng latLng) {
        // The first tap has nothing to connect to and only gets its marker.
        if (points.size() > 1) {
            // The tapped point is already last in points, so the previous tap sits at size - 2;
            // with taps A, B, C the third tap draws B to C.
            LatLng latLngStart = points.get(points.size() - 2);
            double distance = SphericalUtil.computeDistanceBetween(latLngStart, latLng);//获取两点间的距离，这里单位是米
            //开始画线
            PolylineOptions polylineOptions = new PolylineOptions()
                    .add(latLngStart)
                    .add(latLng)
                    .width(5)
                    .color(getResources().getColor(R.color.colorAccent));
            map.addPolyline(polylineOptions);
            //添加标签
            totalValue += distance;
            IconGenerator generator = new IconGenerator(this);
            // The bubble is turned 90 degrees and its content a further 270 degrees, a full turn
            // overall, so the text stays upright while the bubble is drawn rotated.
            generator.setRotation(90);
            generator.setContentRotation(270);
            addLabelMarker(generator, FormatUtils.formatDistance(distance) + getResources().getString(R.string.total, FormatUtils.formatDistance(totalValue)), latLng);
            // Saved for the record written by saveImage; in this mode it is the total, not the
            // last segment.
            resultText = FormatUtils.formatDistance(totalValue);
            // The first drawn measurement hides a visible tip and stores a false flag, so showTip
            // does not show the distance tip again.
            if(tipView.getVisibility()==View.VISIBLE) {
                tipView.setVisibility(View.GONE);
                SharedPreferences.Editor editor = BaseAdActivity.getPrefs().edit();
                editor.putBoolean("KEY_IS_SHOW_DISTANCE_TIP", false);
                editor.apply();
            }
        }
    }

    private void showArea() {
        // A polygon needs three points; before that, taps only leave the markers added by the
        // click handler.
        if (points.size() > 2) {
            // Clearing and redrawing every marker with a single polygon replaces the previous
            // polygon and area label instead of stacking them.
            map.clear();
            PolygonOptions polygon = new PolygonOptions()
                    .strokeWidth(5)
                    .strokeColor(getResources().getColor(R.color.colorAccent))
                    .fillColor(getResources().getColor(R.color.colorPrimaryLight));
            for (LatLng latLng : points) {
                polygon.add(latLng);
                map.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)));
            }
            map.addPolygon(polygon);

            double area = SphericalUtil.computeArea(points);//平方米
            // The label goes at the geodesic midpoint between the first and the newest point, the
            // middle of the closing edge; for taps A, B, C, D it sits halfway between A and D.
            LatLng center = SphericalUtil.interpolate(points.get(0), points.get(points.size() - 1), 0.5);
            IconGenerator generator = new IconGenerator(this);
            generator.setRotation(0);
            generator.setContentRotation(0);
            addLabelMarker(generator, FormatUtils.formatArea(area), center);
            // Only the latest area is kept for saveImage.
            resultText = FormatUtils.formatArea(area);
            if(tipView.getVisibility()==View.VISIBLE) {
                tipView.setVisibility(View.GONE);
                SharedPreferences.Editor editor = BaseAdActivity.getPrefs().edit();
                editor.putBoolean("KEY_IS_SHOW_AREA_TIP", false);
                editor.apply();
            }
        }
    }

    /**
     * 画方向
     */
    private void drawOrientation(LatLng latLng) {
        // Orientation lines all start at the first tap, so the first tap only marks the origin.
        if (points.size() > 1) {
            LatLng latLngStart = points.get(0);
            // computeHeading gives degrees clockwise from north in the range -180 to 180, so a
            // point due west of the origin reads -90.
            double heading = SphericalUtil.computeHeading(latLngStart, latLng);//计算方位角
            //开始画线
            PolylineOptions polylineOptions = new PolylineOptions()
                    .add(latLngStart)
                    .add(latLng)
                    .width(5)
                    .color(getResources().getColor(R.color.colorAccent));
            map.addPolyline(polylineOptions);
            //添加标签
            IconGenerator generator = new IconGenerator(this);
            generator.setRotation(90);
            generator.setContentRotation(270);
            // Rounding half up to two decimals turns a heading of 45.678 into "45.68" before it
            // fills the degrees string for both the label and resultText.
            BigDecimal bd = new BigDecimal(heading);
            addLabelMarker(generator, getResources().getString(R.string.degrees, bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString()), latLng);
            resultText = getResources().getString(R.string.degrees, bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            if(tipView.getVisibility()==View.VISIBLE) {
                tipView.setVisibility(View.GONE);
                SharedPreferences.Editor editor = BaseAdActivity.getPrefs().edit();
                editor.putBoolean("KEY_IS_SHOW_ORIENTATION_TIP", false);
                editor.apply();
            }
        }
    }

    /**
     * Null until the first onPause; once set, both camera moves below restore it instead of
     * zooming to the device's location.
     */
    private CameraPosition cameraPosition = null;


    /**
     * Does nothing until the map is ready. With no location permission it only requests fine
     * location; with one, it moves the camera at once from the last known fix, or registers
     * locationListener to move it when a fix arrives.
     */
    private void moveToCurrentLocation() {
        if (map != null) {
            Criteria criteria = new Criteria();
            // The provider is chosen only among enabled providers, so it is null when none is
            // enabled: then only the network provider is asked for a fix.
            String bestProvider = locationManager.getBestProvider(criteria, true);
            // Either permission is enough to read location; when both are missing only fine
            // location is requested, and the answer comes back in onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new
                        String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
            } else {
                Location location = bestProvider == null ? null : locationManager.getLastKnownLocation(bestProvider);
                if (location == null) {
                    // Asking both the best provider and the network provider lets whichever
                    // answers first move the camera; the listener then removes itself from both.
                    if (bestProvider != null)
                        locationManager.requestLocationUpdates(bestProvider, 20000, 0f, locationListener);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationListener);
                } else {
                    double lat = location.getLatitude();//纬度 ，30度2分的话就是30.033333
                    double lng = location.getLongitude();//经度
                    LatLng point = new LatLng(lat, lng);
                    // Zoom 12 is used only when no camera has been saved; after an onPause the
                    // saved position wins even over a new fix.
                    if (cameraPosition == null) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 12));
                    } else {
                        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            }
        }
    }

    /**
     * Works as a one-shot: the first fix moves the camera and then removes every update registered
     * with this listener.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            double lat = location.getLatitude();//纬度 ，30度2分的话就是30.033333
            double lng = location.getLongitude();//经度
            LatLng point = new LatLng(lat, lng);
            if (cameraPosition == null) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 12));
            } else {
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
            if (ActivityCompat.checkSelfPermission(MapRulerGoogleActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(MapRulerGoogleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(locationListener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        // Coarse location alone is not enough here; without fine location the request is handed to
        // PermissionUtils.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing. Show rationale and request permission
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (map != null) {
            // Access to the location has been granted to the app.
            map.setMyLocationEnabled(true);
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Return false so that we don't consume the event and the default behavior still occurs
        // (the camera animates to the user's current position).
        return false;
    }


    /**
     * Shared by both permission requests, so onRequestPermissionsResult handles those from
     * moveToCurrentLocation and enableMyLocation alike.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        // A grant re-runs enableMyLocation to switch on the layer. A refusal only sets a flag,
        // because showing a dialog fragment before the fragments resume can fail with a state-loss
        // exception.
        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // Display the missing permission error dialog when the fragments resume.
            locationPermissionDenied = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (locationPermissionDenied) {
            // Permission was not granted, display error dialog.
            showPermissionDialog();
            // Cleared after showing, so the dialog appears once per refusal, not on every resume.
            locationPermissionDenied = false;
        }
    }


    private void showPermissionDialog() {
        PermissionUtils.PermissionDeniedDialog.newInstance(true)
                .show(getSupportFragmentManager(), "dialog");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbtn_map_clear:
                clearMeasure();
                break;
            case R.id.mbtn_map_distance:
                switchMode(MeasureMode.DISTANCE);
                break;
            case R.id.mbtn_map_area:
                switchMode(MeasureMode.AREA);
                break;
            case R.id.mbtn_map_orientation:
                switchMode(MeasureMode.ORIENTATION);
                break;
            case R.id.mbtn_map_printScream:
                // The map is asked for a bitmap; the result arrives later in snapshotCallback,
                // which opens the preview.
                tipView.setVisibility(View.GONE);
                map.snapshot(snapshotCallback);
                break;
            case R.id.mbtn_map_mapMode:
                // Cycles the map types by their library values NORMAL 1, SATELLITE 2, TERRAIN 3.
                // Terrain wraps back to normal and other types step up by one, so taps go normal,
                // satellite, terrain, normal; the icon shows the type being switched to.
                int type = map.getMapType();
                if (type == GoogleMap.MAP_TYPE_TERRAIN) {
                    type = GoogleMap.MAP_TYPE_NORMAL;
                } else {
                    type = type + 1;
                }
                if (type == GoogleMap.MAP_TYPE_NORMAL) {
                    mapModeButton.setImageResource(R.drawable.icon_normal);
                }else if (type == GoogleMap.MAP_TYPE_SATELLITE) {
                    mapModeButton.setImageResource(R.drawable.icon_satellite);
                }else {
                    mapModeButton.setImageResource(R.drawable.icon_terrain);
                }
                map.setMapType(type);
                break;
            case R.id.mbtn_map_share:
                saveImage(true);
                break;

            case R.id.mbtn_map_saveToGallery:
                saveImage(false);
                break;
            default:
                break;
        }
    }

    /**
     * map.clear removes every marker, line and polygon; the points, the distance total and the
     * saved result are reset with it, so the next tap starts a new measurement.
     */
    private void clearMeasure() {
        map.clear();
        points.clear();
        totalValue = 0;
        resultText = "";
    }

    /**
     * Last formatted result of any mode, stored as the record's value by saveImage; empty after
     * clearMeasure.
     */
    private String resultText = "";

    /**
     * Writes snapshotBitmap to storage on the app executor and records it. Back on the main thread
     * it reports the outcome and, when toShare is set, opens a share chooser for the file.
     */
    private void saveImage(final boolean toShare) {
        // The dialog is created once and reused by later saves.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.saveing));
            // Back cannot close it, so the snapshot is not hidden and recycled while it is saved.
            progressDialog.setCancelable(false);
        }
        // One save at a time: a second tap would save the snapshot again while the first save's
        // end recycles it.
        if (progressDialog.isShowing())
            return;
        progressDialog.show();
        // Saving runs off the main thread, so the file save and the database insert do not block
        // the UI.
        MyApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (snapshotBitmap != null) {
                    final String path = ImageSaver.saveBitmap(MapRulerGoogleActivity.this, snapshotBitmap);
                    //生成Record插到本地Store里面
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date curDate = new Date(System.currentTimeMillis());
                    String createTime = formatter.format(curDate);
                    // The record is stored only when the image was saved.
                    ImageRecord record = new ImageRecord(0, path,
                            getString(R.string.mapmesure),
                            resultText, createTime);

                    if (path != null)
                        recordStore.insertRecord(record);
                    //存储完毕后回到主线程更新界面
                    MyApp.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // A null path means the save failed; the preview then stays open.
                            if (path != null) {
                                Toast.makeText(MapRulerGoogleActivity.this, R.string.save_succeed, Toast.LENGTH_SHORT).show();
                                if (toShare) {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("image/*");
                                    // The saved file is passed as a file URI to whichever app is
                                    // picked in the chooser.
                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                                    startActivity(Intent.createChooser(share, "Share to"));
                                }
                                // Closing the preview also recycles snapshotBitmap, which is why
                                // it comes after the save has finished.
                                hideSnapshotLayout();
                            } else {
                                Toast.makeText(MapRulerGoogleActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

            }
        });
    }

    private GoogleMap.SnapshotReadyCallback snapshotCallback = new GoogleMap.SnapshotReadyCallback() {
        @Override
        public void onSnapshotReady(Bitmap bitmap) {
            // The preview image is sized to half the root view in each direction, and only when
            // its width differs; a 1080 by 1920 root gives a 540 by 960 preview.
            if (snapshotImage.getWidth() != rootView.getWidth() / 2) {
                ViewGroup.LayoutParams layoutParams = snapshotImage.getLayoutParams();
                layoutParams.width = rootView.getWidth() / 2;
                layoutParams.height = rootView.getHeight() / 2;
                snapshotImage.setLayoutParams(layoutParams);
            }
            //先展示预览布局，再显示图片自动收缩动画
            snapshotLayout.setVisibility(View.VISIBLE);
            // Scales from 2x to 1x about the image center over 500 ms, so the half-size preview
            // first covers the whole screen and then shrinks into place.
            ScaleAnimation shrinkAnim = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            shrinkAnim.setDuration(500);
            shrinkAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    LogUtil.d("onAnimationStart snapshotImage.getVisibility():" + (snapshotImage.getVisibility() == View.GONE));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The frame and the share and save buttons appear only after the shrink ends,
                    // once the image has its final size to measure.
                    showSnapshotLayout();
                    LogUtil.d("onAnimationEnd snapshotImage.getVisibility():" + (snapshotImage.getVisibility() == View.GONE));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    LogUtil.d("onAnimationRepeat snapshotImage.getVisibility():" + (snapshotImage.getVisibility() == View.GONE));
                }
            });
            snapshotImage.startAnimation(shrinkAnim);
            snapshotImage.setVisibility(View.VISIBLE);
            snapshotImage.setImageBitmap(bitmap);
            // Kept so saveImage writes the same bitmap the preview shows.
            snapshotBitmap = bitmap;
            LogUtil.d("onSnapshotReady snapshotImage.getVisibility():" + (snapshotImage.getVisibility() == View.GONE));
        }
    };

    /**
     * Wraps the preview in a dialog frame: the container takes the image size plus a padding in
     * width and room for the button row in height.
     */
    private void showSnapshotLayout() {
        ViewGroup.LayoutParams params = snapshotLayout.getLayoutParams();
        params.width = snapshotImage.getWidth() + getResources().getDimensionPixelSize(R.dimen.snapshot_dialog_padding);
        params.height = snapshotImage.getHeight() + getResources().getDimensionPixelSize(R.dimen.snapshot_dialog_btn_height);
        snapshotLayout.setLayoutParams(params);
        snapshotLayout.setBackgroundResource(R.drawable.dialog_bg);
        shareButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        snapshotBgLayout.setVisibility(View.VISIBLE);
        LogUtil.d(" showSnapshotImage snapshotImage.getVisibility():" + (snapshotImage.getVisibility() == View.GONE));

    }

    /**
     * Undoes showSnapshotLayout, so the next snapshot animates in a full-size, transparent
     * container, then frees the bitmap.
     */
    private void hideSnapshotLayout() {
        ViewGroup.LayoutParams params = snapshotLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        snapshotLayout.setLayoutParams(params);
        snapshotLayout.setBackgroundColor(getResources().getColor(R.color.transparency));
        shareButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        snapshotLayout.setVisibility(View.GONE);
        snapshotBgLayout.setVisibility(View.GONE);
        snapshotImage.setVisibility(View.GONE);
        LogUtil.d(" hideSnapshotImage snapshotImage.getVisibility():" + (snapshotImage.getVisibility() == View.GONE));
        // Recycling frees the bitmap's memory right away; nulling the field leaves saveImage no
        // bitmap to write afterwards.
        if (snapshotBitmap != null) {
            snapshotBitmap.recycle();
        }
        snapshotBitmap = null;
    }


    /**
     * 切换当前模式
     */
    private void switchMode(MeasureMode tobe) {
        // The tip is hidden and offered again even when the mode does not change; measurements are
        // cleared only on an actual change, so re-tapping the current mode keeps its points.
        tipView.setVisibility(View.GONE);
        showTip(tobe);
        if (mode != tobe) {
            clearMeasure();
            mode = tobe;
            // Exactly one mode button is left selected.
            switch (tobe) {
                case DISTANCE:
                    distanceButton.setSelected(true);
                    areaButton.setSelected(false);
                    orientationButton.setSelected(false);
                    break;
                case AREA:
                    distanceButton.setSelected(false);
                    areaButton.setSelected(true);
                    orientationButton.setSelected(false);
                    break;
                case ORIENTATION:
                    distanceButton.setSelected(false);
                    areaButton.setSelected(false);
                    orientationButton.setSelected(true);
                    break;
            }
        }
    }

    /**
     * Shows the mode's tip unless its flag was set to false by a first measurement in that mode; a
     * missing flag counts as true. On the early return the tip stays hidden, as switchMode left
     * it.
     */
    private void showTip(MeasureMode tobe) {
        switch (tobe) {
            case DISTANCE:
                if(BaseAdActivity.getPrefs().getBoolean("KEY_IS_SHOW_DISTANCE_TIP", true)) {
                    tipView.setText(R.string.distance_tip);
                }else {
                    return;
                }
                break;
            case AREA:
                if(BaseAdActivity.getPrefs().getBoolean("KEY_IS_SHOW_AREA_TIP", true)) {
                    tipView.setText(R.string.area_tip);
                }else {
                    return;
                }
                break;
            case ORIENTATION:
                if(BaseAdActivity.getPrefs().getBoolean("KEY_IS_SHOW_ORIENTATION_TIP", true)) {
                    tipView.setText(R.string.orientation_tip);
                }else {
                    return;
                }
                break;
        }
        tipView.setVisibility(View.VISIBLE);
    }
}
