/*
 * Shows a full-screen camera preview with an AngleView overlay that turns with the phone's tilt,
 * and saves a measurement photo on demand. onResume and onPause each flip the accelerometer
 * listener and start or stop the preview. The camera opens only once the surface exists, either
 * straight from startPreview or later from surfaceCreated. Each accelerometer reading becomes a
 * screen-relative angle that rotates both the AngleView and the result label. onAngleChanged,
 * registered on the AngleView, writes the reported angle text. The two toggle switches keep the
 * preview, the lock switch and the photo button shown or hidden together.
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
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.c.CameraManager;
import com.lordavia.measuretools.view.AngleView;
import com.lordavia.measuretools.view.ToggleImageButton;

import java.io.IOException;

public class AngleMeasureActivity extends AppCompatActivity implements SensorEventListener, SurfaceHolder.Callback,
        CompoundButton.OnCheckedChangeListener, AngleView.AngleListener {

    SurfaceView surfaceView;
    /**
     * 传感器
     **/
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * 操作辅助
     **/
    private TextView angleText;
    private AngleView angleView;
    private ImageButton takePhotoButton;
    CameraManager cameraManager;
    /**
     * While the listener is not registered, the next toggleSensor() call registers it; onResume
     * and onPause each flip it once.
     */
    private boolean sensorStopped = true;
    /**
     * True between surfaceCreated and surfaceDestroyed. startPreview opens the camera directly
     * only while it is true; otherwise it waits for surfaceCreated.
     */
    private boolean surfaceReady;
    private ToggleImageButton openSwitch;
    private ToggleImageButton lockSwitch;
    /**
     * Latest accelerometer reading as x, y, z. onSensorChanged replaces it with a copy of each
     * event's values.
     */
    float[] accelerometerValues = new float[3];
    float[] geomagneticValues = new float[3];
    float[] rotationMatrix = new float[9];
    /**
     * After each reading this points at the same array as accelerometerValues; it is not a
     * separate copy.
     */
    float[] gravity = new float[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before the setContentView call below, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        setContentView(R.layout.activity_angle_measure);

        // The same instance is later fetched through getInstance() without a context.
        cameraManager = CameraManager.getInstance(getApplication());
        surfaceReady = false;
        accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        findViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sensorStopped starts true, so the first resume registers the listener.
        toggleSensor();
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        toggleSensor();
        stopPreview();
    }

    private void bindListeners() {
        openSwitch.setOnCheckedChangeListener(this);
        lockSwitch.setOnCheckedChangeListener(this);
        angleView.setAngleListener(this);
    }

    private void findViews() {
        angleText = findViewById(R.id.tv_result_angle);
        openSwitch = findViewById(R.id.camera_swicth_open);
        lockSwitch = findViewById(R.id.camera_swicth_lock);
        // Both switches start checked. This runs before bindListeners, so no onCheckedChanged
        // fires and no preview is started from here.
        openSwitch.setChecked(true);
        lockSwitch.setChecked(true);
        surfaceView = findViewById(R.id.surface);
        angleView = findViewById(R.id.angle);
        takePhotoButton = findViewById(R.id.mbtn_takephoto_angle);
    }

    /**
     * Flips registration on every call, so calls must stay paired; an extra call from
     * angletakephoto or its delayed re-enable turns the listener off where it should be on, or the
     * reverse.
     */
    private void toggleSensor() {
        if (sensorStopped) {
            sensorManager.registerListener(AngleMeasureActivity.this,
                    accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            sensorStopped = false;
        } else {
            sensorManager.unregisterListener(this);
            sensorStopped = true;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.camera_swicth_open:
                updateOpenState(isChecked);
                break;
            case R.id.camera_swicth_lock:
                updateLockState(isChecked);
                break;
        }
    }

    /**
     * Checking the lock also forces the open switch on, which fires updateOpenState if that switch
     * was off. Unchecking only hides the photo button and stops the preview; the surface stays
     * visible.
     */
    private void updateLockState(boolean isChecked) {
        if (isChecked) {
            if (surfaceView != null) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            openSwitch.setChecked(true);
            takePhotoButton.setVisibility(View.VISIBLE);
            startPreview();
        } else {
            takePhotoButton.setVisibility(View.GONE);
            stopPreview();
        }
    }

    /**
     * Checking this may fire updateLockState once. Its openSwitch.setChecked(true) is then a no-op
     * because this switch is already checked, so the calls stop there, though startPreview can run
     * twice.
     */
    private void updateOpenState(boolean isChecked) {
        if (isChecked) {
            if (surfaceView != null) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            lockSwitch.setChecked(true);
            takePhotoButton.setVisibility(View.VISIBLE);
            lockSwitch.setVisibility(View.VISIBLE);
            startPreview();
        } else {
            if (surfaceView != null) {
                surfaceView.setVisibility(View.INVISIBLE);
            }
            takePhotoButton.setVisibility(View.GONE);
            lockSwitch.setVisibility(View.GONE);
            stopPreview();
        }
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            CameraManager.getInstance().openCamera(holder);
        } catch (IOException | RuntimeException e) {
        }
    }

    /**
     * Before the surface exists, this only registers the activity as the holder callback, and
     * surfaceCreated opens the camera later. SURFACE_TYPE_PUSH_BUFFERS is ignored on API 11 and
     * above.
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

    /**
     * Stops and then releases the camera. It is reached from onPause, the switch handlers and
     * surfaceDestroyed, so it can run more than once per pause.
     */
    private void stopPreview() {
        CameraManager.getInstance().stopPreview();
        CameraManager.getInstance().release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera again before
        // surfaceDestroyed resets the flag.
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
            // The values are copied because the framework may reuse the event's array.
            accelerometerValues = event.values.clone();
        }

        gravity = accelerometerValues;
        float x = gravity[0];
        float y = gravity[1];
        // Lying flat (x and y both 0) gives no direction, so the last angle stays.
        if (x == 0 && y == 0) {
            return;
        }
        // Clamping guards acos against rounding just past ±1.
        double norm = y / Math.sqrt(x * x + y * y);
        if (norm > 1) {
            norm = 1;
        } else if (norm < -1) {
            norm = -1;
        }
        // acos gives 0..π measured from the +y axis, and mirroring when x < 0 extends it to a full
        // 0..2π turn. For example, x = 1, y = 0 gives norm 0 and acos π/2, which is 90°. x = -1, y
        // = 0 gives 2π - π/2, which is 270°.
        double radian = Math.acos(norm);
        if (x < 0) {
            radian = 2 * Math.PI - radian;
        }
        // getRotation returns 0 to 3 quarter turns, so each step of display rotation subtracts
        // 90°. With rotation 1, the 90° example above becomes 0°.
        radian = radian - (Math.PI / 2)
                * this.getWindowManager().getDefaultDisplay().getRotation();
        // The same degree value rotates the dial view and the text, so the label turns with it.
        angleView.setRotateDegrees((float) (Math.toDegrees(radian)));
        angleText.setRotation((float) (Math.toDegrees(radian)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onAngleChanged(String angle) {
        // Appends a space and a degree sign, so "45" shows as "45 °".
        angleText.setText(angle + " " + '\u00B0');
    }


    /**
     * The sensor is paused while measureAngle runs; on success it comes back on after 1500 ms on the
     * main thread, and on failure it comes back on at once and the dialog ends the activity.
     */
    public void angletakephoto(View view) {
        toggleSensor();
        if (!cameraManager.measureAngle(angleView)) {
            toggleSensor();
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
            Toast.makeText(this, getString(R.string.save_succeed), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() { //间隔之后再开启sensor监听
                @Override
                public void run() {
                    toggleSensor();
                }
            }, 1500);
        }
    }
}
