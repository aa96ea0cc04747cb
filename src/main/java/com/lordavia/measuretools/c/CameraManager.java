/*
 * A single shared manager owns the device camera, takes measurement photos and saves them with
 * their results. getInstance(Context) must run first: it creates the manager and keeps the context
 * that the picture callbacks use for strings and saving. openCamera opens the camera, chooses a
 * picture size, configures it and starts preview. Each measure method stores its input in a field
 * and calls takePicture. The matching callback stops preview and hands the JPEG bytes to the
 * shared executor. Preview restarts at once, while the background task draws the overlay, saves
 * the image, inserts a database record and broadcasts a gallery refresh.
 */
package com.lordavia.measuretools.c;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import com.lordavia.common.BroadcastUtils;
import com.lordavia.common.MyApp;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.database.ImageRecord;
import com.lordavia.measuretools.database.MeasureDao;
import com.lordavia.measuretools.database.MeasureDbHelper;
import com.lordavia.measuretools.util.DisplayUtils;
import com.lordavia.measuretools.util.ImageSaver;
import com.lordavia.measuretools.util.PrefUtils;
import com.lordavia.measuretools.view.AngleView;
import com.lordavia.measuretools.view.SpeedMeaView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 这个对象包装了{@link Camera}服务对象并期望是唯一的接待处。多线程应用程序需要相机资源。
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * The API level is read once at class load. Here it only decides whether preview callbacks are
     * one-shot.
     */
    static final int SDK_VERSION;

    static {
        int sdkVersion;
        try {
            sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            // 假设高版本
            sdkVersion = 10000;
        }
        SDK_VERSION = sdkVersion;
    }

    private static CameraManager instance;
    private static Context appContext;

    /**
     * Only the first call creates the manager and stores its context. Later calls ignore their
     * argument, so the picture callbacks always use the first caller's context.
     */
    public static CameraManager getInstance(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
            appContext = context;
        }
        return instance;
    }

    /**
     * 保护以及先前使用过，请调用{@link #getInstance(Context)} 在此之前
     */
    public static CameraManager getInstance() {
        // Returns null until getInstance(Context) has run once.
        return instance;
    }

    private final CameraConfigurator cameraConfigurator;
    /**
     * Set on the first open only, so initFromCameraParameters runs once per manager, even across
     * release and reopen.
     */
    private boolean initialized;
    private final boolean oneShotPreviewCallback;
    private final PreviewCallbackHandler previewCallbackHandler;
    private final AutoFocusHandler autoFocusCallback;
    private Camera camera;
    /**
     * Changed only by startPreview and stopPreview here. The picture callbacks stop and restart
     * preview directly without touching it.
     */
    private boolean previewing;
    /**
     * Shared by all three picture callbacks, whose inserts run on executor threads.
     */
    private MeasureDao recordStore;

    /**
     * angleView and speedView are set by measureAngle and measureSpeed. They are read only when
     * the background task runs, not when the photo is taken.
     */
    private AngleView angleView;
    private SpeedMeaView speedView;


    private CameraManager(Context context) {
        cameraConfigurator = new CameraConfigurator(context);
        // One-shot preview callbacks are taken as available above API level 3. Without them the
        // callback repeats, and stopPreview clears it.
        oneShotPreviewCallback = SDK_VERSION > 3;
        previewCallbackHandler = new PreviewCallbackHandler(cameraConfigurator, oneShotPreviewCallback);
        autoFocusCallback = new AutoFocusHandler();
        recordStore = new MeasureDao(MeasureDbHelper.getInstance(context));
        // Both unit suffixes are fixed here by MyApp.isEnglish(). This instance keeps them for its
        // whole life.
        meterUnit = (MyApp.isEnglish()?context.getResources().getString(R.string.unit_meter_eng):context.getResources().getString(R.string.unit_meter));
        kmhUnit = (MyApp.isEnglish()?context.getResources().getString(R.string.kmh_eng):context.getResources().getString(R.string.kmh));

    }

    /**
     * 打开摄像头驱动程序并开始取景。首次打开时会先调用{@link CameraConfigurator#initFromCameraParameters(Camera)}，再调用{@link #startPreview()}。
     *
     * @param holder 表面支持
     * @throws IOException 表示对SurfaceHolder操作时的问题，或设备没有后置摄像头
     */
    public void openCamera(SurfaceHolder holder) throws IOException {
        // Does nothing while a camera is already open; release must run before the camera can be
        // opened again.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException();
            }
            Camera.Parameters parameters = camera.getParameters();
            Log.d("test", parameters.getSupportedPictureSizes().toString());
            // Continuous-picture focus is set only if the camera lists it; otherwise the camera's
            // default mode stays.
            if (parameters.getSupportedFocusModes().contains("continuous-picture")) {
                parameters.setFocusMode("continuous-picture");
            }
            // Takes the first listed size whose width is strictly within 300 of 2048, so 1749 to
            // 2347, in list order rather than the closest. For example, with 3264x2448 then
            // 2048x1536, 3264 is 1216 away and 2048 is 0 away, so 2048x1536 is stored in
            // preferences.
            for (int i = 0; i < parameters.getSupportedPictureSizes().size(); i++) {
                if (Math.abs(parameters.getSupportedPictureSizes().get(i).width - 2048) < 300) {
                    PrefUtils.putInt("camera_width", parameters.getSupportedPictureSizes().get(i).width);
                    PrefUtils.putInt("camera_height", parameters.getSupportedPictureSizes().get(i).height);
                    break;
                }
            }
            // If no size matched, the size stored from an earlier open is used, otherwise the
            // camera's current one (1920x1080 would be unsupported, as it did not match).
            parameters.setPictureSize(PrefUtils.getInt("camera_width", parameters.getPictureSize().width), PrefUtils.getInt("camera_height", parameters.getPictureSize().height));
            camera.setParameters(parameters);
            // setPreviewDisplay is where surface problems raise the declared IOException.
            camera.setPreviewDisplay(holder);
            if (!initialized) {
                initialized = true;
                // On the first open, initFromCameraParameters runs before
                // setDesiredCameraParameters; later opens only apply the desired parameters.
                cameraConfigurator.initFromCameraParameters(camera);
            }
            cameraConfigurator.setDesiredCameraParameters(camera);

            // Paired with CameraLifecycle.onRelease in release.
            CameraLifecycle.onOpen();

            startPreview();
        }
    }

    /**
     * Releases the device and nulls the field so a later openCamera opens it again.
     */
    public void release() {
        if (camera != null) {
            CameraLifecycle.onRelease();

            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Only a repeating preview callback has to be removed.
            if (!oneShotPreviewCallback) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Both callback holders are given null targets. AutoFocusHandler then logs and drops
            // any late focus result.
            previewCallbackHandler.setHandler(null, 0);
            autoFocusCallback.setTarget(null, 0);
            previewing = false;
        }
    }

    /**
     * Stored before the picture is taken; the picture callback copies it before the save runs on
     * another thread.
     */
    private String distanceText = "";//测量距离的文本
    private String meterUnit = "";//米的单位
    private String kmhUnit = "";//千米/小时的单位

    /**
     * Returns true once takePicture is accepted. Any RuntimeException, including the
     * NullPointerException when no camera is open, gives false.
     */
    public boolean measureDistance(String textResult) {
        distanceText = textResult;
        boolean result = false;
        try {
            camera.cancelAutoFocus();
            camera.takePicture(null, null, distancePictureCallback);
            result = true;
        } catch (RuntimeException re) {
        }
        return result;
    }

    /**
     * Unlike the other two measure methods, this checks for a missing camera explicitly. It
     * returns false for no camera or a failed capture, but angleView is stored either way.
     */
    public boolean measureAngle(AngleView angleView) {
        this.angleView = angleView;
        if (camera != null) {
            try {
                camera.cancelAutoFocus();
                camera.takePicture(null, null, anglePictureCallback);
            } catch (RuntimeException re) {
                return false;
            }
        }

        return camera != null;
    }


    /**
     * Same pattern as measureDistance: a missing camera or a capture failure gives false, and
     * speedView is stored either way.
     */
    public boolean measureSpeed(SpeedMeaView speedView) {
        this.speedView = speedView;
        boolean result = false;
        try {
            camera.cancelAutoFocus();
            camera.takePicture(null, null, speedPictureCallback);
            result = true;
        } catch (RuntimeException re) {
        }
        return result;
    }

    /**
     * Preview stops while the JPEG is handed to the executor and restarts at once, without waiting
     * for the save.
     */
    private Camera.PictureCallback distancePictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            camera.stopPreview();
            final String text = distanceText;
            //异步处理图片，不阻塞UI线程
            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    //将图片转换为位图且复制新的
                    Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length).copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(bm);
                    //绘制交叉十字
                    float centerX = canvas.getWidth() / 2;
                    float centerY = canvas.getHeight() / 2;
                    // Each arm reaches 18dp from the centre, so the cross spans 36dp with a 2dp
                    // red stroke.
                    final float crossSize = DisplayUtils.dp2px(18.0F);
                    Paint centerPaint = new Paint();
                    centerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    centerPaint.setColor(Color.RED);
                    centerPaint.setStrokeWidth(DisplayUtils.dp2px(2.0F));
                    canvas.drawLine(centerX - crossSize, centerY, centerX + crossSize, centerY, centerPaint);
                    canvas.drawLine(centerX, centerY - crossSize, centerX, centerY + crossSize, centerPaint);
                    //绘制测量结果文字
                    Paint textPaint = new Paint();
                    textPaint.setTextSize(DisplayUtils.sp2px(26.0F));
                    textPaint.setColor(Color.WHITE);
                    // The text on the image and the database record both use meterUnit, which
                    // depends on language.
                    String distanceResult = appContext.getString(R.string.measure_result) + text + meterUnit;
                    float textWidth = textPaint.measureText(distanceResult);
                    // The text is centred horizontally from its measured width, with its baseline
                    // fixed at pixel 120 whatever the image size. For example, a 2048-wide image
                    // and 600-wide text give x = 1024 - 300 = 724.
                    canvas.drawText(distanceResult, centerX - textWidth / 2, 120, textPaint);

                    String imagePath = ImageSaver.saveBitmap(appContext, bm);
                    //异步方式保存到数据库
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                    // The record holds the saved path, the localized measurement name, the value
                    // with its unit, and the timestamp.
                    recordStore.insertRecord(new ImageRecord(0, imagePath,
                            appContext.getString(R.string.distancemeasure), text + meterUnit, date));
                    Intent updateIntent = new Intent();
                    updateIntent.setAction(BroadcastUtils.ACTION_REFRESH_GALLERY);
                    // Sent after the insert, so any receiver that reloads will find the new
                    // record.
                    BroadcastUtils.sendBroadcast(updateIntent);


                }
            });

            camera.startPreview();

        }
    };

    private Camera.PictureCallback anglePictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            camera.stopPreview();
            //异步处理图片，不阻塞UI线程
            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    //将图片转换为位图且复制新的
                    Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length).copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(bm);
                    //绘制角度
                    String angleText = angleView.drawDial(canvas);
                    String imagePath = ImageSaver.saveBitmap(appContext, bm);
                    //异步方式保存到数据库
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                    recordStore.insertRecord(new ImageRecord(0, imagePath,
                            appContext.getString(R.string.concermeasure), angleText + appContext.getString(R.string.angle_degrees), date));
                    Intent updateIntent = new Intent();
                    updateIntent.setAction(BroadcastUtils.ACTION_REFRESH_GALLERY);
                    BroadcastUtils.sendBroadcast(updateIntent);

                }
            });

            camera.startPreview();

        }
    };

    private Camera.PictureCallback speedPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            camera.stopPreview();
            //异步处理图片，不阻塞UI线程
            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    //将图片转换为位图且复制新的
                    Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length).copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(bm);
                    //绘制时速
                    String speedText = speedView.drawScaled(canvas);
                    String imagePath = ImageSaver.saveBitmap(appContext, bm);
                    //异步方式保存到数据库
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                    recordStore.insertRecord(new ImageRecord(0, imagePath,
                            appContext.getString(R.string.speedmeasure), speedText + kmhUnit, date));
                    Intent updateIntent = new Intent();
                    updateIntent.setAction(BroadcastUtils.ACTION_REFRESH_GALLERY);
                    BroadcastUtils.sendBroadcast(updateIntent);

                }
            });

            // Preview resumes right away; the decode, save and insert continue on the executor.
            camera.startPreview();

        }
    };

}
