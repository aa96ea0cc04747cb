/*
 * Chooses a preview size once from the camera's supported list and keeps it, so it can be applied
 * to the camera and read back through getCameraResolution. initFromCameraParameters has to run
 * before the other two methods use the size.
 */
package com.lordavia.measuretools.c;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;

import com.lordavia.measuretools.util.ScreenUtil;

/**
 * Reads the camera's preview sizes and sets the one that best fits the screen.
 */
final class CameraConfigurator {

    private final Context context;
    private Point cameraResolution;

    CameraConfigurator(Context context) {
        this.context = context;
    }

    /**
     * Picks the supported preview size closest to the screen, both taken long side first.
     */
    void initFromCameraParameters(Camera camera) {
        Display display = ScreenUtil.getDisplay(context);
        int screenLong = Math.max(display.getWidth(), display.getHeight());
        int screenShort = Math.min(display.getWidth(), display.getHeight());
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
            // Long sides are compared with long sides and short with short, so orientation does
            // not matter. On a 1920×1080 screen, 1280×720 scores 640+360=1000 and 1920×1080 scores
            // 0. On a tie the earlier size stays, because the test is strict.
            int diff = Math.abs(Math.max(size.width, size.height) - screenLong)
                    + Math.abs(Math.min(size.width, size.height) - screenShort);
            if (diff < bestDiff) {
                bestDiff = diff;
                cameraResolution = new Point(size.width, size.height);
            }
        }
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }
}
