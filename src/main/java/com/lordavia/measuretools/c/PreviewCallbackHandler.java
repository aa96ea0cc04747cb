package com.lordavia.measuretools.c;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands the next preview frame, with the preview size, to the handler set.
 */
final class PreviewCallbackHandler implements Camera.PreviewCallback {

    private final CameraConfigurator configurator;
    private final boolean oneShot;
    private Handler handler;
    private int message;

    /**
     * @param oneShot false when the callback is set to repeat, so it is removed after a frame
     */
    PreviewCallbackHandler(CameraConfigurator configurator, boolean oneShot) {
        this.configurator = configurator;
        this.oneShot = oneShot;
    }

    /**
     * The handler is cleared after one frame, so call this again before each frame wanted.
     */
    void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A repeating callback is dropped here so frames stop arriving after the first one.
        if (!oneShot) {
            camera.setPreviewCallback(null);
        }
        if (handler != null) {
            Point size = configurator.getCameraResolution();
            // arg1 is the preview width, arg2 the height, and obj the raw frame bytes.
            handler.obtainMessage(message, size.x, size.y, data).sendToTarget();
            handler = null;
        }
    }
}
