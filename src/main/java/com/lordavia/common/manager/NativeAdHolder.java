package com.lordavia.common.manager;

import com.lordavia.adsdk.api.model.NativeAd;
import com.lordavia.common.ads2.NativeAdManager;

/**
 * The app's native ad slots, and the service that hands out their views (gated by purchase and
 * no-ad expiry).
 */
public class NativeAdHolder {
    public static NativeAd smallPicAd;
    public static NativeAd exitAd;

    /**
     * Returns the NativeAdManager singleton on each call; nothing is cached here.
     */
    public static NativeAdManager getNativeAdService() {
        return NativeAdManager.getInstance();
    }
}
