/** Stand-in for the maker's ad SDK (XiaoMi): an activity-bound interstitial shown as a plain dialog. */
package com.lordavia.ad.service.xiaomi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lordavia.adlib.service.ActivityInterstitialAd;
import com.lordavia.adsdk.api.IInterstitialAdService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InterstitialAdService implements IInterstitialAdService, ActivityInterstitialAd {
    private final Map<Activity, List<Listener>> listeners = new HashMap<>();
    private final Set<Activity> loaded = new HashSet<>();

    @Override
    public void initAd(Activity activity) {
        loaded.add(activity);
        for (Listener listener : listenersOf(activity))
            listener.onAdLoaded(true);
    }

    @Override
    public void showAd(Activity activity) {
        initAd(activity);
        showLoadedAd(activity);
    }

    @Override
    public void showLoadedAd(final Activity activity) {
        if (!loaded.remove(activity)) return;
        new AlertDialog.Builder(activity)
                .setMessage("AD")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        for (Listener listener : listenersOf(activity))
                            listener.onAdClosed();
                    }
                })
                .show();
        for (Listener listener : listenersOf(activity))
            listener.onAdShown();
    }

    @Override
    public void registerInterstitialAdListener(Activity activity, Listener listener) {
        List<Listener> list = listeners.get(activity);
        if (list == null) listeners.put(activity, list = new ArrayList<>());
        list.add(listener);
    }

    @Override
    public void activityDestroy(Activity activity) {
        listeners.remove(activity);
        loaded.remove(activity);
    }

    private List<Listener> listenersOf(Activity activity) {
        List<Listener> list = listeners.get(activity);
        return list == null ? new ArrayList<Listener>() : new ArrayList<>(list);
    }
}
