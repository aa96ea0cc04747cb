/*
 * Passes one camera auto-focus result to a Handler. setTarget arms it with a handler and message
 * code. The next callback posts that message and then disarms it.
 */
package com.lordavia.measuretools.c;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 持有自动对焦推迟的处理程序。
 */
final class AutoFocusHandler implements Camera.AutoFocusCallback {

    private static final String TAG = AutoFocusHandler.class.getSimpleName();

    private Handler handler;
    private int message;

    AutoFocusHandler() {
    }

    void setTarget(Handler handler, int message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            // The success flag is boxed into a Boolean and sent as the message's obj, with the
            // stored code as what.
            Message msg = handler.obtainMessage(message, success);
            // 推迟1.5秒再发送对焦结果，发送后只处理这一次回调
            handler.sendMessageDelayed(msg, 1500L);
            handler = null;
        } else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }

}
