/** Stand-in for the maker's ad SDK: an interstitial bound to an activity. */
package com.lordavia.adlib.service;

import android.app.Activity;

public interface ActivityInterstitialAd extends InterstitialService {
    void initAd(Activity activity);

    void showAd(Activity activity);

    void showLoadedAd(Activity activity);

    void registerInterstitialAdListener(Activity activity, Listener listener);

    void activityDestroy(Activity activity);
}
