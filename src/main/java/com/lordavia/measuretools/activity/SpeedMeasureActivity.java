/*
 * Measures speed with the camera: a preview runs on a SurfaceView and a user-chosen distance is
 * handed to SpeedMeaView. The camera opens in onResume, either at once if the surface already
 * exists or later from surfaceCreated. It is stopped and released in onPause and surfaceDestroyed,
 * and surfaceReady records which path applies. The distance comes from preferences, is changed
 * through DistanceDialogFragment via onDistanceSet, and is shown in a label, while speedtakephoto
 * asks CameraManager to measure into the view and reports the outcome.
 */
package com.lordavia.measuretools.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.common.MyApp;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.c.CameraManager;
import com.lordavia.measuretools.dialog.DistanceDialogFragment;
import com.lordavia.measuretools.util.PrefUtils;
import com.lordavia.measuretools.view.SpeedMeaView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpeedMeasureActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener, DistanceDialogFragment.OnDistanceSetListener {

    private FrameLayout cameraContainer;
    private SpeedMeaView speedView;
    private String unit = "";//单位
    SurfaceView surfaceView;
    private float currentSpeed = 0;
    private float peakSpeed = 0;
    private double totalSpeed = 0;
    private List<Double> speedSamples = new ArrayList<>();
    private TextView distanceText;
    private TextView checkButton;
    private DistanceDialogFragment distanceDialog;
    private int distance;   // 测量距离
    private boolean surfaceReady;

    CameraManager cameraManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_speed_measure);
        unit = MyApp.isEnglish() ? getResources().getString(R.string.unit_meter_eng)
                : getResources().getString(R.string.unit_meter);
        // Gets the camera singleton with the application context here, before onResume; every
        // other camera call in this class uses the no-argument getInstance().
        cameraManager = CameraManager.getInstance(getApplication());
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        checkButton.setOnClickListener(this);
        distanceText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        CameraManager.getInstance().stopPreview();
        super.onDestroy();
    }

    private void initViews() {
        checkButton = findViewById(R.id.btn_check);
        // Reads the preference key "distance_speed" and falls back to 10 if it is unset; the label
        // then reads the distance string, then 10, then the metre unit.
        distance = PrefUtils.getInt("distance_speed", 10);
        speedView = findViewById(R.id.speed_measure);
        cameraContainer = findViewById(R.id.camera_view);
        distanceText = findViewById(R.id.tv_distance_speed);
        distanceText.setText(getString(R.string.distance) + distance + unit);
        surfaceView = findViewById(R.id.surface);
        speedView.setDistance(distance);
    }

    /**
     * Any IOException or RuntimeException from opening the camera is caught here and not reported
     * to the user.
     */
    private void startCamera(SurfaceHolder holder) {
        try {
            CameraManager.getInstance().openCamera(holder);
        } catch (IOException | RuntimeException e) {
        }
    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        SurfaceHolder holder = surfaceView.getHolder();
        // If the surface already exists, the camera opens right away; otherwise the activity
        // registers as the surface callback and surfaceCreated opens it.
        if (surfaceReady)
            startCamera(holder);
        else {
            holder.addCallback(this);
            // Older Android versions need PUSH_BUFFERS on a camera preview surface; newer versions
            // ignore it.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * 释放相机数据
     */
    private void releaseCamera() {
        CameraManager.getInstance().stopPreview();
        CameraManager.getInstance().release();
    }

    @Override
    public void onClick(View v) {
        // Tapping either the distance label or the check button opens a new distance dialog, and
        // the field keeps the latest one so that onDistanceSet can dismiss it.
        switch (v.getId()) {
            case R.id.tv_distance_speed:
                distanceDialog = new DistanceDialogFragment();
                distanceDialog.show(getFragmentManager(), "distance");
                break;
            case R.id.btn_check:
                distanceDialog = new DistanceDialogFragment();
                distanceDialog.show(getFragmentManager(), "distance");
                break;
        }
    }

    @Override
    public void onDistanceSet(int measuredDistance) {
        // Updates the field, the label and the speed view together, so the view measures with the
        // same distance the label shows.
        distance = measuredDistance;
        distanceText.setText(getString(R.string.distance) + distance + unit);
        speedView.setDistance(distance);
        if (distanceDialog != null) {
            distanceDialog.dismiss();
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a second camera open if this callback fires while the surface is already
        // marked ready.
        if (!surfaceReady) {
            surfaceReady = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera before its surface goes away and clears the flag, so the next
        // onResume waits for surfaceCreated again.
        releaseCamera();
        surfaceReady = false;
    }

    /**
     * 测量速度
     */
    public void speedtakephoto(View view) {
        // A false result shows an error dialog that cannot be cancelled and whose only button
        // closes the activity; a true result shows a short saved message.
        if(!cameraManager.measureSpeed(speedView)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.video_error);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }
        else{
            Toast.makeText(this, R.string.save_succeed, Toast.LENGTH_SHORT).show();
        }
    }

}
