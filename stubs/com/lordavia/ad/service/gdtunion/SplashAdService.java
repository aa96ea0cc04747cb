/** Stand-in for the maker's ad SDK (GDT union): the splash shows nothing and ends at once. */
package com.lordavia.ad.service.gdtunion;

import android.view.ViewGroup;

import com.lordavia.adsdk.api.ISplashAdService;

public class SplashAdService implements ISplashAdService {
    public SplashAdService(String appId, String posId) {
    }

    @Override
    public void showSplashAd(ViewGroup parentView, Listener listener) {
        listener.onAdDismissed();
    }
}
