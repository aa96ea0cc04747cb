/*
 * Shows a Baidu map on which the user taps points to measure a path length, an enclosed area or a
 * bearing, and can snapshot the map to save or share it together with the latest result. Taps go
 * through onMapClick, which adds a marker, appends the point to the shared points list and hands
 * off to the handler for the current mode. The handlers draw overlays, update totalDistance and
 * resultText, and hide the mode's tip for good by clearing its preference key. The snapshot
 * arrives in snapshotCallback, which animates it into a half-size preview and keeps the bitmap
 * until hideSnapshotPanel recycles it; saveImage writes it on a background executor, stores an
 * ImageRecord and returns to the UI thread. A LocationClient gives one position fix per start,
 * which centers the map, and the locate button starts it again.
 */
package com.lordavia.measuretools.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;
import com.lordavia.lib.log.LogUtil;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseAdActivity;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.database.ImageRecord;
import com.lordavia.measuretools.database.MeasureDao;
import com.lordavia.measuretools.database.MeasureDbHelper;
import com.lordavia.measuretools.util.ImageSaver;
import com.lordavia.measuretools.util.FormatUtils;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for its own buttons and as the map's tap listener, so all measuring
 * input arrives in onClick and onMapClick.
 */
public class MapRulerBaiduActivity extends AppCompatActivity implements View.OnClickListener, BaiduMap.OnMapClickListener{

    /**
     * MapView 是地图主控件
     */
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Writes one ImageRecord for each saved snapshot; it is built in onCreate from the shared
     * database helper.
     */
    private MeasureDao measureStore;
    /**
     * 定位SDK的核心类
     */
    public LocationClient locationClient = null;

    /**
     * 定位监听函数
     */
    public LocationReceiver locationReceiver = new LocationReceiver();

    private ImageButton locateButton, clearButton, areaButton, orientationButton;
    private ImageButton distanceButton, screenshotButton;
    /**
     * Created on the first save and then reused; while it is showing, it also blocks a second
     * save.
     */
    private ProgressDialog progressDialog;

    private ImageView snapshotImage;
    /**
     * rulerLayout is the root view whose size sets the preview size; snapshotLayout is the panel
     * that holds the preview and the share and save buttons.
     */
    private View rulerLayout, snapshotLayout, shareButton, saveButton, snapshotBgLayout;
    /**
     * Holds the latest map snapshot: snapshotCallback sets it, the save task reads it, and
     * hideSnapshotPanel recycles it and clears it.
     */
    private Bitmap snapshotBitmap;
    /**
     * Shows the hint for the current mode; its visibility also decides what Back does and whether
     * a measurement clears the mode's tip preference.
     */
    private TextView tipText;

    private enum MeasureMode {
        Distance, Area, Orientation
    }

    /**
     * Starts as Distance, which matches the button selected in findViews and the tip shown in
     * initMap.
     */
    private MeasureMode measureMode = MeasureMode.Distance;
    /**
     * Holds the tapped points in order and is shared by all modes; only clearOverlays empties it,
     * and setMeasureMode calls that on a mode change.
     */
    private List<LatLng> points = new ArrayList<>();
    private MyLocationData myLocationData;
    /**
     * Running sum of segment lengths in Distance mode; it is reset together with points.
     */
    private double totalDistance = 0d;
    /**
     * Passed as the direction of the location marker; nothing in this class changes it from 0.
     */
    private int heading = 0;
    boolean needsCenter = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before initMap, because its showTip call writes to tipText, and
        // initLocation must run before start, because locationClient is null until then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_ruler_baidu);
        measureStore = new MeasureDao(MeasureDbHelper.getInstance(this));
        findViews();
        initMap();
        bindClickListeners();
        initLocation();
        locationClient.start();
    }

    private void initLocation() {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationReceiver);

        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms, but LocationReceiver stops the client after each fix it
        // handles, so each start gives one centering; relocate starts it again.
        option.setScanSpan(1000);

        locationClient.setLocOption(option);
    }

    private void bindClickListeners() {
        locateButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        distanceButton.setOnClickListener(this);
        areaButton.setOnClickListener(this);
        orientationButton.setOnClickListener(this);
        screenshotButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private void findViews() {
        orientationButton = findViewById(R.id.mbtn_orientation);
        distanceButton = findViewById(R.id.mbtn_distance);
        areaButton = findViewById(R.id.mbtn_area);

        locateButton = findViewById(R.id.mbtn_locate_map);
        clearButton = findViewById(R.id.mbtn_map_clear);
        screenshotButton = findViewById(R.id.mbtn_printScream);

        // Distance starts selected to match the initial measureMode.
        distanceButton.setSelected(true);
        areaButton.setSelected(false);
        snapshotImage = findViewById(R.id.snapshotImage);
        rulerLayout = findViewById(R.id.activity_map_ruler_baidu);
        snapshotLayout = findViewById(R.id.llSnapshotImage);
        shareButton = findViewById(R.id.btn_share);
        saveButton = findViewById(R.id.btn_saveToGallery);
        snapshotBgLayout = findViewById(R.id.llSnapshotImageBg);
        // The snapshot preview starts hidden; snapshotCallback shows it.
        snapshotLayout.setVisibility(View.GONE);
        tipText = findViewById(R.id.tip);
    }

    private void initMap(){

        mapView = findViewById(R.id.map_mapact);
        baiduMap = mapView.getMap();
        // Turns on the location layer that LocationReceiver feeds with MyLocationData.
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMapClickListener(this);
        // Shows the distance hint at startup unless its preference has already been cleared.
        showTip(MeasureMode.Distance);
    }

    @Override
    protected void onDestroy() {
        // The map view and the location client are released before the activity's own teardown.
        locationClient.stop();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed while paused, so positions are not pushed to a map that is not
        // shown; onResume registers it again.
        locationClient.unRegisterLocationListener(locationReceiver);
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Removed first, since onCreate has registered it before the first resume: it is held once.
        locationClient.unRegisterLocationListener(locationReceiver);
        locationClient.registerLocationListener(locationReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        boolean isConsumed = true;
        // Back acts on the top layer first: an open snapshot panel, then a visible tip, and only
        // then leaves the screen; a repeated Back event, like every other key, goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && e.getRepeatCount() == 0) {
            if (snapshotLayout.getVisibility() == View.VISIBLE) {
                hideSnapshotPanel();
            } else if (tipText.getVisibility() == View.VISIBLE) {
                tipText.setVisibility(View.GONE);
            }else {
                finish();
            }
        } else {
            isConsumed = super.onKeyDown(keyCode, e);
        }
        return isConsumed;
    }

    @Override
    public void onClick(View v) {

        // Each case hands off to one helper; the share and save buttons are only shown inside the
        // snapshot panel.
        switch (v.getId()) {
            case R.id.mbtn_locate_map: {
                relocate();
            }
            break;

            case R.id.mbtn_distance: {
                setMeasureMode(MeasureMode.Distance);
            }
            break;

            case R.id.mbtn_orientation: {
                setMeasureMode(MeasureMode.Orientation);
            }
            break;

            case R.id.mbtn_area: {
                setMeasureMode(MeasureMode.Area);
            }
            break;

            case R.id.mbtn_printScream: {

                // The snapshot is delivered asynchronously; the bitmap arrives later in
                // snapshotCallback.
                baiduMap.snapshot(snapshotCallback);


            }
            break;

            case R.id.mbtn_map_clear: {
                clearOverlays();
            }
            break;

            case R.id.btn_share: {
//                share the image
                saveImage(true);
            }
            break;

            case R.id.btn_saveToGallery: {
//                save the image
                saveImage(false);
            }
            break;
        }
    }

    /**
     * The share flag selects whether a share chooser follows a successful save; the write itself
     * runs off the UI thread, and the code returns to the UI thread for the dialog, the toasts and
     * sharing.
     */
    private void saveImage(final boolean share) {

        if(null == progressDialog){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.saveing));
            // Back cannot close it, so the snapshot is not hidden and recycled while it is saved.
            progressDialog.setCancelable(false);
        }
        // One save at a time: a second tap would save the snapshot again while the first save's
        // end recycles it.
        if(progressDialog.isShowing()){
            return;
        }
        progressDialog.show();
        // The shared executor keeps the file write and the database insert off the UI thread.
        MyApp.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                if(null != snapshotBitmap){
                    // ImageSaver returns the written file's path, or null, which selects the
                    // failure branch below.
                    final String path = ImageSaver.saveBitmap(MapRulerBaiduActivity.this, snapshotBitmap);
                    // Uses minute precision in a year-month-day hour:minute pattern, so seconds
                    // are dropped from the stored time.
                    String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                    // The record is stored only when ImageSaver returns a path, as are the
                    // success toast and the share step.
                    if(null != path)
                        measureStore.insertRecord(new ImageRecord(0, path, getString(R.string.mapmesure), resultText, createTime));

                    // Dialog, toast and view changes must run back on the main thread.
                    MyApp.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Dismissed before either result branch, so a failed save also allows
                            // a new attempt.
                            progressDialog.dismiss();

                            if(null != path){
                                Toast.makeText(MapRulerBaiduActivity.this, R.string.save_succeed, Toast.LENGTH_SHORT).show();
                                if(share){
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("image/*");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                                    startActivity(Intent.createChooser(shareIntent, "Share to"));
                                }
                                // Closing the panel recycles the bitmap, so this step comes after
                                // the file is written; on failure the panel stays open for another
                                // try.
                                hideSnapshotPanel();
                            }
                            else {
                                Toast.makeText(MapRulerBaiduActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Called when the preview animation ends. Sizes the panel to the image plus room for the
     * buttons and padding, then shows them. For example, a 540x960 image with 120 px of button
     * height and 40 px of padding gives a 580x1080 panel.
     */
    private void showSnapshotPanel() {

        int height = snapshotImage.getHeight() + getResources().getDimensionPixelSize(R.dimen.snapshot_dialog_btn_height);
        int width = snapshotImage.getWidth() + getResources().getDimensionPixelSize(R.dimen.snapshot_dialog_padding);
        ViewGroup.LayoutParams layoutParams = snapshotLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        snapshotLayout.setLayoutParams(layoutParams);
        snapshotLayout.setBackgroundResource(R.drawable.dialog_bg);

        shareButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        snapshotBgLayout.setVisibility(View.VISIBLE);
        LogUtil.d(" showSnapshotImage snapshotImage.getVisibility():" + (snapshotImage.getVisibility() == View.GONE));
    }

    /**
     * Undoes showSnapshotPanel by restoring full size and a transparent background, so the next
     * snapshot starts from the same layout, then recycles and drops the bitmap; with no snapshot
     * held, it only hides the views.
     */
    private void hideSnapshotPanel() {

        ViewGroup.LayoutParams layoutParams = snapshotLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        snapshotLayout.setLayoutParams(layoutParams);
        snapshotLayout.setBackgroundColor(getResources().getColor(R.color.transparency));

        shareButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        snapshotLayout.setVisibility(View.GONE);
        snapshotBgLayout.setVisibility(View.GONE);
        snapshotImage.setVisibility(View.GONE);
        LogUtil.d(" hideSnapshotImage snapshotImage.getVisibility():" + (snapshotImage.getVisibility() == View.GONE));
        if(null != snapshotBitmap){
            snapshotBitmap.recycle();
        }
        snapshotBitmap = null;
    }

    /**
     * 再次定位
     */
    private void relocate(){
        // Starts the client again after LocationReceiver stopped it; the new fix recenters the
        // map.
        locationClient.start();
        Log.d("BaiduLocationApiDem", locationClient.isStarted() + "===");

    }



    /**
     * The tip is shown again even when the current mode is tapped; overlays and points are cleared
     * only on a real change, so tapping the current mode again keeps the measurement.
     */
    private void setMeasureMode(MeasureMode mode) {
        tipText.setVisibility(View.GONE);
        showTip(mode);
        if (measureMode != mode) {
            clearOverlays();
            switch (mode) {
                case Distance: {
                    measureMode = MeasureMode.Distance;
                    distanceButton.setSelected(true);
                    areaButton.setSelected(false);
                    orientationButton.setSelected(false);
                }
                break;

                case Area: {
                    measureMode = MeasureMode.Area;
                    areaButton.setSelected(true);
                    distanceButton.setSelected(false);
                    orientationButton.setSelected(false);
                }
                break;

                case Orientation: {
                    measureMode = MeasureMode.Orientation;
                    orientationButton.setSelected(true);
                    distanceButton.setSelected(false);
                    areaButton.setSelected(false);
                }
                break;
            }
        }
    }

    /**
     * Receives the map bitmap and plays it shrinking from full layout size into a centered
     * half-size preview, then opens the panel when the animation ends.
     */
    private BaiduMap.SnapshotReadyCallback snapshotCallback = new BaiduMap.SnapshotReadyCallback() {
        @Override
        public void onSnapshotReady(Bitmap bitmap) {

            // Resizes only when the width differs; a 1080x1920 layout, for example, gives a
            // 540x960 preview.
            if (snapshotImage.getWidth() != rulerLayout.getWidth() / 2) {

                ViewGroup.LayoutParams layoutParams = snapshotImage.getLayoutParams();
                // Resize the snapshot image to half of the layout
                layoutParams.width = rulerLayout.getWidth() / 2;
                layoutParams.height = rulerLayout.getHeight() / 2;
                snapshotImage.setLayoutParams(layoutParams);
            }

            snapshotLayout.setVisibility(View.VISIBLE);
            // Scales from 2x to 1x around the view's center over 500 ms, so the half-size preview
            // starts out covering the whole layout and shrinks into place.
            ScaleAnimation scaleAnimation = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    LogUtil.d("onAnimationStart snapshotImage.getVisibility():" + (snapshotImage.getVisibility() == View.GONE));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showSnapshotPanel();
                    LogUtil.d("onAnimationEnd snapshotImage.getVisibility():" + (snapshotImage.getVisibility() == View.GONE));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    LogUtil.d("onAnimationRepeat snapshotImage.getVisibility():" + (snapshotImage.getVisibility() == View.GONE));
                }
            });

            snapshotImage.startAnimation(scaleAnimation);
            snapshotImage.setVisibility(View.VISIBLE);
            snapshotImage.setImageBitmap(bitmap);
            // Kept in the field so saveImage can write it and hideSnapshotPanel can recycle it.
            snapshotBitmap = bitmap;
            LogUtil.d("onSnapshotReady snapshotImage.getVisibility():" + (snapshotImage.getVisibility() == View.GONE));
        }
    };


    @Override
    public void onMapClick(LatLng latLng) {

        // The point is appended before the mode handler runs, so each handler finds the new tap as
        // the last entry of points.
        baiduMap.addOverlay(new MarkerOptions()
                .position(latLng).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_marker)));
        points.add(latLng);
        switch (measureMode) {
            case Distance:
                measureDistance(latLng);
                break;
            case Area:
                measureArea(latLng);
                break;
            case Orientation:
                measureOrientation(latLng);
                break;
        }

    }

    private void measureOrientation(LatLng latLng) {
        // Needs an origin and a target, so the first tap only leaves a marker.
        if (points.size() > 1) {
            LatLng from = points.get(0);
            // Each later tap is measured from the first point, not the previous one.
            // computeHeading takes Google LatLng, so the coordinates are copied over unchanged,
            // and it returns degrees clockwise from north in the range -180 to 180.
            double orientation = SphericalUtil.computeHeading(
                    new com.google.android.gms.maps.model.LatLng(from.latitude, from.longitude),
                    new com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude));
            // The line holds only its two ends.
            List<LatLng> linePoints = new ArrayList<>();
            linePoints.add(points.get(0));
            linePoints.add(latLng);

            // Earlier lines stay on the map, so several taps draw a fan out from the first point.
            PolylineOptions polylineOptions = new PolylineOptions()
                    .points(linePoints).width(5).color(getResources().getColor(R.color.colorAccent));
            baiduMap.addOverlay(polylineOptions);

            IconGenerator iconGen = new IconGenerator(this);
            iconGen.setRotation(90);
            iconGen.setContentRotation(270);
            // Rounded half-up to two places for both the label and resultText; 45.6789 becomes
            // "45.68".
            BigDecimal bigDecimal = new BigDecimal(orientation);
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(iconGen.makeIcon(getResources().getString(R.string.degrees, bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString()))))
                    .position(latLng);
            baiduMap.addOverlay(markerOptions);
            resultText = getResources().getString(R.string.degrees, bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            // The first completed measurement in this mode hides the tip and stores false under
            // the key that showTip reads, so the hint does not return for this mode.
            if (tipText.getVisibility() == View.VISIBLE) {
                tipText.setVisibility(View.GONE);
                SharedPreferences.Editor editor = BaseAdActivity.getPrefs().edit();
                editor.putBoolean("KEY_IS_SHOW_ORIENTATION_TIP", false);
                editor.apply();
            }
        }
    }

    private void measureArea(LatLng latLng) {
        // A polygon needs at least three points; with fewer, only the tap markers show.
        if (points.size() > 2) {
            List<com.google.android.gms.maps.model.LatLng> gAreaPoints = new ArrayList<>();

            // Clear the old drawing.
            baiduMap.clear();

            // Update polygon
            PolygonOptions polygonOptions = new PolygonOptions()
                    .stroke(new Stroke(5, getResources().getColor(R.color.colorAccent)))
                    .fillColor(getResources().getColor(R.color.colorPrimaryLight));
            // Clearing the map also removed the markers, so each point's marker is redrawn along
            // with the new polygon.
            for (LatLng point : points) {
                baiduMap.addOverlay(new MarkerOptions()
                        .position(point).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_marker)));
                gAreaPoints.add(new com.google.android.gms.maps.model.LatLng(point.latitude, point.longitude));
            }
            polygonOptions.points(points);
            baiduMap.addOverlay(polygonOptions);

            // Update marker
            IconGenerator iconGen = new IconGenerator(this);
            iconGen.setRotation(0);
            iconGen.setContentRotation(0);
            // computeSignedArea gives square meters on the sphere, with a sign set by the winding
            // order; taking the absolute value makes clockwise and counter-clockwise taps give the
            // same area.
            double area = Math.abs(SphericalUtil.computeSignedArea(gAreaPoints));
            // The label sits halfway along the great circle from the first point to the last, on
            // the closing edge; for taps A, B and C it lies midway between C and A.
            com.google.android.gms.maps.model.LatLng markerLatLng = SphericalUtil.interpolate(gAreaPoints.get(0), gAreaPoints.get(gAreaPoints.size() - 1), 0.5);

            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(iconGen.makeIcon(FormatUtils.formatArea(area))))
                    .position(new LatLng(markerLatLng.latitude, markerLatLng.longitude))
                    .anchor(iconGen.getAnchorU(), iconGen.getAnchorV());
            baiduMap.addOverlay(markerOptions);
            // Holds the formatted area that saveImage stores with the snapshot.
            resultText = FormatUtils.formatArea(area);
            if (tipText.getVisibility() == View.VISIBLE) {
                tipText.setVisibility(View.GONE);
                SharedPreferences.Editor editor = BaseAdActivity.getPrefs().edit();
                editor.putBoolean("KEY_IS_SHOW_AREA_TIP", false);
                editor.apply();
            }
        }
    }

    private void measureDistance(LatLng latLng) {
        if (points.size() > 1) {
            // Only the newest segment is measured, from the second-last point to the new tap.
            LatLng from = points.get(points.size() - 2);

            double distance = DistanceUtil.getDistance(from, latLng);

            // Draw polyline between
            PolylineOptions polylineOptions = new PolylineOptions()
                    .points(points).width(5).color(getResources().getColor(R.color.colorAccent));
            baiduMap.addOverlay(polylineOptions);

            // After segments of 120 and 80, totalDistance is 200, and the new label shows the 80
            // segment followed by the 200 total.
            totalDistance += distance;
            // Draw marker
            IconGenerator iconGen = new IconGenerator(this);
            iconGen.setRotation(90);
            iconGen.setContentRotation(270);
            resultText = FormatUtils.formatDistance(totalDistance);
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(iconGen.makeIcon(FormatUtils.formatDistance(distance) + this.getResources().getString(R.string.total, FormatUtils.formatDistance(totalDistance)))))
                    .position(latLng)
                    .anchor(iconGen.getAnchorU(), iconGen.getAnchorV());
            baiduMap.addOverlay(markerOptions);

            // As in the other modes, the first measured segment hides the tip and turns it off for
            // this mode.
            if (tipText.getVisibility() == View.VISIBLE) {
                tipText.setVisibility(View.GONE);
                SharedPreferences.Editor editor = BaseAdActivity.getPrefs().edit();
                editor.putBoolean("KEY_IS_SHOW_DISTANCE_TIP", false);
                editor.apply();
            }
        }
    }


    /**
     * A tap on a point of interest is handled here; it adds no measuring point and returns false.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * 定位
     */
    public class LocationReceiver implements BDLocationListener {


        /**
         * Each fix updates the location marker, centers the map on it at zoom 18 and then stops
         * the client.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            //mapView销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }


            myLocationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(heading).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(myLocationData);
            // Set on every fix; nothing in this class reads it.
            needsCenter = false;
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());


            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());// 位置语义化信息
            List<Poi> list = location.getPoiList();// POI数据
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }


            if (null != locationClient) {
                locationClient.stop();
            }

        }

    }

    /**
     * Removes every overlay, including tap markers, and resets the measurement. resultText becomes
     * empty rather than its initial "0", so a snapshot saved right after clearing stores an empty
     * result.
     */
    private void clearOverlays() {
        baiduMap.clear();
        points.clear();
        totalDistance = 0d;
        resultText = "";
    }

    /**
     * Last formatted result of any mode; saveImage stores it with the image.
     */
    private String resultText = "0";

    /**
     * Shows the mode's hint only while its preference key is still true, which is the default
     * until that mode completes its first measurement; otherwise it returns early and leaves the
     * tip's visibility unchanged, which after setMeasureMode means hidden.
     */
    private void showTip(MeasureMode mode) {

        switch (mode) {
            case Distance:
                if (BaseAdActivity.getPrefs().getBoolean("KEY_IS_SHOW_DISTANCE_TIP", true)) {
                    tipText.setText(R.string.distance_tip);
                } else {
                    return;
                }
                break;

            case Area:
                if (BaseAdActivity.getPrefs().getBoolean("KEY_IS_SHOW_AREA_TIP", true)) {
                    tipText.setText(R.string.area_tip);
                } else {
                    return;
                }
                break;

            case Orientation:
                if (BaseAdActivity.getPrefs().getBoolean("KEY_IS_SHOW_ORIENTATION_TIP", true)) {
                    tipText.setText(R.string.orientation_tip);
                } else {
                    return;
                }
                break;
        }

        // Reached only when a hint text was set above.
        tipText.setVisibility(View.VISIBLE);
    }

}
