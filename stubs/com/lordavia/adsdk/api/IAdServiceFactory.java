/** Stand-in for the maker's ad SDK: hands out each kind of ad service per platform. */
package com.lordavia.adsdk.api;

import android.app.Application;

public interface IAdServiceFactory {
    enum Platform { Default, XiaoMi, Facebook }

    void init(Application context);

    IAdService getAdService(Platform type);

    IInterstitialAdService getInterstitialAdService(Platform type);

    ISplashAdService getSplashAdService(Platform type);

    IBannerAdService getBannerAdService(Platform type);

    INativeAdService getNativeAdService(Platform type);
}
