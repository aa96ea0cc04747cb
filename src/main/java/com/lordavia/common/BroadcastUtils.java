package com.lordavia.common;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The app's own broadcasts, sent and received inside the app.
 */
public class BroadcastUtils {
    /** A measured photo was saved or removed: the gallery reloads. */
    public static final String ACTION_REFRESH_GALLERY = "com.lordavia.measurementtools.REFRESH_GALLERY";
    /** The user went to rate the app. */
    public static final String ACTION_COMMENTED = "com.lordavia.measurementtools.COMMENTED";

    /**
     * LocalBroadcastManager keeps these intents inside this process, so other apps neither receive
     * nor send them. MyApp.onCreate must have run first, because it sets the context used here.
     */
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(MyApp.getContext()).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(MyApp.getContext()).unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(MyApp.getContext()).sendBroadcast(intent);
    }

    public static void notifyCommented() {
        sendBroadcast(new Intent(ACTION_COMMENTED));
    }
}
