/*
 * Decides when and how an interstitial ad is shown, wrapping the default-platform provider in one
 * lazily created instance. Each show path first checks the purchased ad-removal flag and the
 * ad-free expiry time in the PRE_DEFAULT preferences. A provider that is an ActivityInterstitialAd
 * needs an Activity for init, show and listener calls; any other provider is treated as a
 * SimpleInterstitialAd. showPageSwitchAd keeps a persisted switch counter. Once the counter
 * reaches the interval, it shows either an already loaded ad or a fresh one, depending on
 * PrestrainManager.
 */
package com.lordavia.common.ads2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.adlib.service.ActivityInterstitialAd;
import com.lordavia.adsdk.api.IAdServiceFactory;
import com.lordavia.adlib.service.InterstitialService;
import com.lordavia.adlib.service.SimpleInterstitialAd;
import com.lordavia.common.MyApp;
import com.lordavia.common.ads.AdServiceFactory;
import com.lordavia.common.act.BaseAdActivity;

/**
 * 插屏广告管理类
 */
public class InterstitialAdManager implements InterstitialService {
    /**
     * Number of page switches between ads. A negative value turns page-switch ads off, and 0 or 1
     * makes every call show one.
     */
    public static int pageSwitchAdInterval = 12;
    private SharedPreferences prefs;
    private InterstitialService adProvider;
    private static InterstitialAdManager instance = null;

    private InterstitialAdManager() {
        prefs = MyApp.getContext().getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
        adProvider = AdServiceFactory.getInstance().getInterstitialAdService(IAdServiceFactory.Platform.Default);
    }

    public final static synchronized InterstitialAdManager getInstance() {
        if (instance == null)
            instance = new InterstitialAdManager();
        return instance;
    }

    public void initInterstitialAd(Activity activity) {
        // Only activity-bound providers need initialising; for the other kind this does nothing.
        if (adProvider instanceof ActivityInterstitialAd)
            ((ActivityInterstitialAd) adProvider).initAd(activity);
    }

    public void showInterstitialAd(Activity activity) {
        if (prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) return;
        long expire = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        if (expire == -1 || System.currentTimeMillis() >= expire) {// 免广告期已过才显示广告
            if (adProvider == null) return;
            // Any provider that is not an ActivityInterstitialAd must be a SimpleInterstitialAd
            // for this cast to succeed.
            if (adProvider instanceof ActivityInterstitialAd)
                ((ActivityInterstitialAd) adProvider).showAd(activity);
            else ((SimpleInterstitialAd) adProvider).showAd();
        }
    }

    /**
     * Uses the same gating as showInterstitialAd, but asks the provider to show an ad it has
     * already loaded. A null activity skips the activity-bound kind.
     */
    private void showLoadedInterstitialAd(Activity activity) {
        if (prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) return;
        long expire = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        if (expire == -1 || System.currentTimeMillis() >= expire) {// 免广告期已过才显示广告
            if (adProvider == null) return;
            if (adProvider instanceof ActivityInterstitialAd) {
                if (activity != null)
                    ((ActivityInterstitialAd) adProvider).showLoadedAd(activity);
            } else ((SimpleInterstitialAd) adProvider).showLoadedAd();
        }
    }

    public void addInterstitialListener(Activity activity, Listener listener) {
        if (adProvider == null) return;
        if (adProvider instanceof ActivityInterstitialAd)
            ((ActivityInterstitialAd) adProvider).registerInterstitialAdListener(activity, listener);
        else ((SimpleInterstitialAd) adProvider).addListener(listener);
    }

    public void removeInterstitialListener(Activity activity, Listener listener) {
        if (adProvider == null) return;
        if (adProvider instanceof ActivityInterstitialAd)
            ((ActivityInterstitialAd) adProvider).activityDestroy(activity);
        else ((SimpleInterstitialAd) adProvider).removeListener(listener);
    }

    public void showPageSwitchAd(BaseAdActivity activity) {
        if (MyApp.isAdFree() || pageSwitchAdInterval < 0) return;
        int switchCount = prefs.getInt("KEY_SHOW_PAGE_SWITCH_AD", 1);
        SharedPreferences.Editor editor = prefs.edit();
        // With the default interval of 12 and a counter that starts at 1, calls one to eleven
        // raise the stored count to 12. The twelfth call shows an ad and resets the count to 1,
        // giving one ad per twelve switches.
        if(switchCount >= pageSwitchAdInterval ) {
            if (PrestrainManager.getInstance().isPrestrain())
                showLoadedInterstitialAd(activity);
            else showInterstitialAd(activity);
            // The counter resets even when the checks inside the show methods suppress the ad.
            editor.putInt("KEY_SHOW_PAGE_SWITCH_AD", 1);
        } else {
            switchCount++;
            editor.putInt("KEY_SHOW_PAGE_SWITCH_AD", switchCount);
        }
        editor.apply();

    }
}
