/*
 * Computes a distance from the phone's tilt and a target height and shows it live over a camera
 * preview; a capture button saves the current result. Accelerometer and magnetometer readings are
 * combined into a rotation matrix and orientation angles. The roll angle drives the result text
 * and the pitch angle shifts the RectView. The target height is loaded from preferences, can be
 * changed through HeightInputDialog via onHeightSet, and is used by every later reading. Sensor
 * registration and the preview follow the resume/pause and surface-callback pattern, opening the
 * camera only after the surface exists.
 */
package com.lordavia.measuretools.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.common.MyApp;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.c.CameraManager;
import com.lordavia.measuretools.dialog.HeightInputDialog;
import com.lordavia.measuretools.dialog.HelpDialog;
import com.lordavia.measuretools.util.PrefUtils;
import com.lordavia.measuretools.view.RectView;

import java.io.IOException;
import java.text.DecimalFormat;

public class CameraMeasureActivity extends AppCompatActivity implements SensorEventListener, SurfaceHolder.Callback, View.OnClickListener, HeightInputDialog.OnHeightSetListener {

    SurfaceView surfaceView;
    /**
     * 传感器
     **/
    private SensorManager sensorManager;
    private Sensor magnetometer;
    private Sensor accelerometer;
    /**
     * 操作辅助
     **/
    private RectView rectView;
    private TextView manTargetText;
    private ImageButton takePhotoButton;
    CameraManager cameraManager;
    /**
     * Holds the result text as shown at the moment of capture, which is passed to measureDistance.
     */
    private String capturedText;
    /**
     * toggleSensor flips registration on every call, so onResume/onPause must stay paired.
     */
    private boolean sensorStopped = true;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. startPreview opens the camera
     * directly only while it is true.
     */
    private boolean surfaceReady;
    float[] accelerometerValues = new float[3];
    float[] magnetometerValues = new float[3];
    float[] rotationMatrix = new float[9];
    /**
     * getOrientation fills this with azimuth, pitch and roll in radians, in that order.
     */
    float[] orientation = new float[3];
    /**
     * Twice the pitch in degrees, truncated to int, used as the RectView's x offset.
     */
    int pitchDegrees = 0;
    private TextView resultText;
    /**
     * findViews replaces this default with the stored value.
     */
    private double manHeight = 183.0; // 默认人的身高
    private TextView unitText;
    /**
     * Read once in onCreate. It picks the unit label and the 3.28 factor applied to results.
     */
    private boolean imperialUnit = false;
    private HelpDialog helpDialog;
    private ImageButton helpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_measure);

        // This is read before findViews because findViews uses it to choose the unit label.
        imperialUnit = MyApp.isImperialUnit();
        accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        cameraManager = CameraManager.getInstance(this);
        findViews();
        bindListeners();
    }

    /**
     * When stopped, registers both sensors on the same listener, so a single unregisterListener
     * call removes both.
     */
    private void toggleSensor() {
        if (sensorStopped) {
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, magnetometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
            sensorStopped = false;
        } else {
            sensorManager.unregisterListener(this);
            sensorStopped = true;
        }
    }

    private void findViews() {
        unitText = findViewById(R.id.tv_unitm_cameradistance);
        if (imperialUnit) {
            unitText.setText(R.string.unit_meter_eng);
        } else {
            unitText.setText(R.string.unit_meter);
        }

        surfaceView = findViewById(R.id.surface_distance);
        rectView = findViewById(R.id.rectview_distance);
        manTargetText = findViewById(R.id.tv_target_man);
        // Loads the stored target height with 170 passed as the fallback. The int widens to
        // double, so the label shows "170.0".
        manHeight = PrefUtils.getInt("height_man", 170);
        manTargetText.setText("" + manHeight);
        resultText = findViewById(R.id.tv_result2);
        takePhotoButton = findViewById(R.id.mbtn_takephoto2);
        helpButton = findViewById(R.id.img_camera_help);
    }

    private void bindListeners() {
        takePhotoButton.setOnClickListener(this);
        manTargetText.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        toggleSensor();
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        toggleSensor();
        stopPreview();
    }

    /**
     * Before the surface exists, this only registers the callback, and surfaceCreated opens the
     * camera later.
     */
    private void startPreview() {
        SurfaceHolder holder = surfaceView.getHolder();
        if (surfaceReady) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    private void stopPreview() {
        CameraManager.getInstance().stopPreview();
        CameraManager.getInstance().release();
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            CameraManager.getInstance().openCamera(holder);
        } catch (IOException | RuntimeException e) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps a repeated surfaceCreated from reopening the camera before surfaceDestroyed clears
        // the flag.
        if (!surfaceReady) {
            surfaceReady = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
        surfaceReady = false;
    }

    @Override
    protected void onDestroy() {
        CameraManager.getInstance().stopPreview();
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // 注意赋值时要用clone()方法拷贝原始的数据，
            // 直接把event.values赋给accelerometerValues的话，
            // accelerometerValues只是指向event.values，之后无论event.values如何被修改，
            // accelerometerValues的值都会跟着变，就无法与geomagneticValues进行运算。
            accelerometerValues = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetometerValues = event.values.clone();
        }
        // Until both sensors have reported, one array is still all zeros; getRotationMatrix then
        // returns false and the reading is skipped.
        if (!SensorManager.getRotationMatrix(rotationMatrix, null,
                accelerometerValues, magnetometerValues)) {
            return;
        }
        SensorManager.getOrientation(rotationMatrix, orientation);
        // orientation[2] is roll. |tan(roll)| scales the target height into the result, so a roll
        // of 0 gives 0 and values near ±90° grow without bound.
        double high = Math.tan(orientation[2]);
        double result = Math.abs(high);
        DecimalFormat fmt = new DecimalFormat();
        fmt.applyPattern("0.00");
        // Example: with a height of 170 and a roll of 45°, (170 - 12) / 100 × 1 = 1.58, shown as
        // "1.58".
        resultText.setText("" + fmt.format((manHeight - 12) / 100 * result)); // "0.00"固定格式
        if (imperialUnit) {
            // The imperial branch overwrites the metric text with the value times 3.28, so 1.58
            // becomes 5.1824, shown as "5.18".
            resultText.setText("" + fmt.format(((manHeight - 12) / 100 * result * 3.28)));
        }
        // Example: a pitch of -0.5 rad is about -28.65°, doubled to -57.30 and truncated toward
        // zero to -57.
        pitchDegrees = (int) ((float) Math.toDegrees(orientation[1]) * 2f);// 缩放
        if (rectView != null) {
            rectView.setOffsetX(pitchDegrees);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbtn_takephoto2:
                // Capturing saves whatever distance text is currently shown. A false result from
                // measureDistance opens a non-cancelable dialog whose OK button ends the activity.
                capturedText = resultText.getText().toString();
                if (!cameraManager.measureDistance(capturedText)) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(R.string.video_error);
                    alert.setCancelable(false);
                    alert.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alert.show();
                } else {
                    Toast toast = Toast.makeText(this, getString(R.string.save_succeed), Toast.LENGTH_SHORT);
                    // The toast is centred and then moved 100 px down by the y offset.
                    toast.setGravity(Gravity.CENTER, 0, 100);
                    toast.show();
                }
                break;
            case R.id.tv_target_man:
                // This activity implements HeightInputDialog.OnHeightSetListener, where the new
                // height arrives.
                new HeightInputDialog().show(getFragmentManager(), "target");
                break;
            case R.id.img_camera_help:
                helpDialog = new HelpDialog();
                helpDialog.show(getFragmentManager(), "dialog_help");
                break;
        }
    }

    @Override
    public void onHeightSet(int height) {
        // Takes effect from the next sensor reading; the shown distance is not recalculated here.
        // Stored as a double, 175 shows as "175.0".
        manHeight = height;
        manTargetText.setText("" + manHeight);
    }
}
