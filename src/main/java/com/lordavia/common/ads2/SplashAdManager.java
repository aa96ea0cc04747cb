/*
 * Forwards splash ad requests to the default-platform provider held by one lazily created
 * instance.
 */
package com.lordavia.common.ads2;

import android.view.ViewGroup;

import com.lordavia.adsdk.api.IAdServiceFactory;
import com.lordavia.adlib.service.SplashService;
import com.lordavia.common.ads.AdServiceFactory;

public class SplashAdManager implements SplashService {

    private SplashService splashProvider;
    private static SplashAdManager instance = null;

    private SplashAdManager() {
        splashProvider = AdServiceFactory.getInstance().getSplashAdService(IAdServiceFactory.Platform.Default);
    }

    public final static synchronized SplashAdManager getInstance() {
        if (instance == null)
            instance = new SplashAdManager();
        return instance;
    }

    @Override
    public void showSplashAd(ViewGroup parentView, Listener listener) {
        // Without a provider, the caller still gets an onError callback carrying a message rather
        // than no callback at all. A null listener is skipped.
        if(splashProvider == null) {
            if(listener != null)
                listener.onError("no splash ad service");
            return;
        }
        splashProvider.showSplashAd(parentView, listener);
    }
}
