package com.lordavia.measuretools.c;

import android.util.Log;

/**
 * Told when the camera opens and before it is released.
 */
final class CameraLifecycle {

    /**
     * Both hooks only write one debug log line under this tag.
     */
    private static final String TAG = CameraLifecycle.class.getSimpleName();

    static void onOpen() {
        Log.d(TAG, "camera opened");
    }

    static void onRelease() {
        Log.d(TAG, "camera released");
    }
}
