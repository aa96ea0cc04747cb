package com.lordavia.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lordavia.common.ads.AdServiceFactory;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: app-wide context, a worker pool, the ad network and ad-free state, the locale's
 * language and units, and the background timer that BaseAdActivity reads on resume.
 */
public class MyApp extends Application {
    /** How long the app must stay in the background before a resume counts as a return. */
    public static long backgroundTimeoutMillis = 30 * 1000;
    /** When the task list can't be read, every (limit+1)th stop counts as going to the background. */
    public static int backgroundCheckCount = 0;
    public static int backgroundCheckLimit = 3;

    private static MyApp instance;
    /**
     * Two worker threads are shared by the whole app, and further tasks wait in the pool's queue
     * in the order they were submitted. The pool is static and is never shut down here.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    private static String adPlatform;
    private long backgroundSince = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before the ad service is initialised, so code run from that init can
        // already use getContext.
        instance = this;
        adPlatform = readAdPlatform();
        AdServiceFactory.getInstance().init(this);
    }

    public static Context getContext() {
        return instance;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static void runOnUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    /** The Pro build is the same app under the ".pro" package. */
    public static boolean isPro() {
        return instance.getPackageName().endsWith(".pro");
    }

    /** Pro, ad removal bought, or a no-ad period that has not ended yet. */
    public static boolean isAdFree() {
        SharedPreferences prefs = instance.getSharedPreferences("PRE_DEFAULT", MODE_PRIVATE);
        // -1 means no no-ad period is stored. The expiry is in wall-clock milliseconds and is
        // compared with currentTimeMillis, so the period ends once the device clock passes it.
        long expire = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        return isPro() || prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false)
                || (expire != -1 && System.currentTimeMillis() < expire);
    }

    public static boolean isXiaomiAd() {
        // adPlatform is null when the meta-data is missing. Calling equals on the literal then
        // returns false instead of throwing.
        return "xiaomi".equals(adPlatform);
    }

    public static boolean isGdtAd() {
        return "gdt".equals(adPlatform);
    }

    public static boolean isEnglish() {
        // Only the language is compared, so English with any country counts.
        return Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage());
    }

    /** Feet and inches where the locale's country measures in them (US, Liberia, Myanmar). */
    public static boolean isImperialUnit() {
        String country = Locale.getDefault().getCountry();
        return country.equals("US") || country.equals("LR") || country.equals("MM");
    }

    public void startBackgroundTimer() {
        // elapsedRealtime keeps counting through deep sleep and is not moved by wall-clock
        // changes. A value of -1 means the timer is not running.
        backgroundSince = SystemClock.elapsedRealtime();
    }

    public void resetBackgroundTimer() {
        backgroundSince = -1;
    }

    /**
     * For example, a timer started at 10,000 ms and checked at 40,000 ms gives 30,000 ms, which
     * meets the 30 s default.
     */
    public boolean isBackgroundTimeout() {
        return backgroundSince != -1
                && SystemClock.elapsedRealtime() - backgroundSince >= backgroundTimeoutMillis;
    }

    /** The ad network this build serves, from the manifest's AD_PLATFORM meta-data. */
    private String readAdPlatform() {
        try {
            // GET_META_DATA is needed for info.metaData to be filled in.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString("AD_PLATFORM");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
