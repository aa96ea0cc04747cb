/*
 * Lazily created singleton that builds one ad service of each kind and hands them out by platform.
 * init must run first: it keeps the application, creates the general, banner, native and
 * interstitial services from the xiaomi package and the splash service from the gdtunion package,
 * and then registers the small-picture native ad. Each getter returns its stored service for the
 * Default and XiaoMi platforms, and logs a warning and returns null for any other. Before init,
 * every getter returns null, so callers must handle null either way.
 */
package com.lordavia.common.ads;

import android.app.Application;

import com.lordavia.adsdk.api.AdLogger;
import com.lordavia.adsdk.api.IAdService;
import com.lordavia.adsdk.api.IAdServiceFactory;
import com.lordavia.adsdk.api.IBannerAdService;
import com.lordavia.adsdk.api.IInterstitialAdService;
import com.lordavia.adsdk.api.INativeAdService;
import com.lordavia.adsdk.api.ISplashAdService;
import com.lordavia.adsdk.api.model.NativeAd;
import com.lordavia.ad.service.gdtunion.SplashAdService;
import com.lordavia.ad.service.xiaomi.AdService;
import com.lordavia.ad.service.xiaomi.BannerAdService;
import com.lordavia.ad.service.xiaomi.InterstitialAdService;
import com.lordavia.ad.service.xiaomi.NativeAdService;
import com.lordavia.common.manager.NativeAdHolder;
import com.lordavia.measurementtools.R;

/**
 * 广告服务工厂
 */
public class AdServiceFactory implements IAdServiceFactory {
    /**
     * Created on the first getInstance call; the method is synchronized, so two threads cannot
     * create two instances.
     */
    private static IAdServiceFactory instance;
    private INativeAdService nativeService;

    private IBannerAdService bannerService;

    private ISplashAdService splashService;

    private IAdService adService;

    private IInterstitialAdService interstitialService;

    private Application application;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private  AdServiceFactory(){

    }

    public synchronized static IAdServiceFactory getInstance(){
        if (null == instance) {
            instance = new AdServiceFactory();
        }
        return instance;
    }

    @Override
    public void init(final Application context) {
        //创建的时候调用，用于初始化
        application = context;
        adService = new AdService(application , "YOUR_XIAOMI_APP_ID",false);
        bannerService = new BannerAdService(false, application);
        nativeService = new NativeAdService(false, application);
        interstitialService = new InterstitialAdService();
        // The splash service comes from the gdtunion package, yet its getter hands it out for
        // Default and XiaoMi requests like the others.
        splashService = new SplashAdService("YOUR_GDT_APP_ID","YOUR_GDT_SPLASH_POS_ID");
        // Must follow the creation of the native service, since initAds registers its ad with that
        // service.
        initAds();
    }

    @Override
    public IAdService getAdService(Platform type) {
        IAdService service;
        // Default and XiaoMi map to the same stored object; for example, getAdService(Default) and
        // getAdService(XiaoMi) return the same instance.
        if (type == Platform.Default || type == Platform.XiaoMi) {
            service = adService;
        } else {
            // Nothing is cached for other platforms, so each such call logs again and returns
            // null.
            AdLogger.warn(type + " unsupported in this AdServiceFactory");
            service = null;
        }
        return service;
    }

    @Override
    public IInterstitialAdService getInterstitialAdService(Platform type) {
        IInterstitialAdService service;
        if (type == Platform.Default || type == Platform.XiaoMi) {
            service = interstitialService;
        } else {
            AdLogger.warn(type + " unsupported in this AdServiceFactory");
            service = null;
        }
        return service;
    }

    @Override
    public ISplashAdService getSplashAdService(Platform type) {
        ISplashAdService service;
        if (type == Platform.Default || type == Platform.XiaoMi) {
            service = splashService;
        } else {
            AdLogger.warn(type + " unsupported in this AdServiceFactory");
            service = null;
        }
        return service;
    }

    @Override
    public IBannerAdService getBannerAdService(Platform type) {
        IBannerAdService service;
        if (type == Platform.Default || type == Platform.XiaoMi) {
            service = bannerService;
        } else {
            AdLogger.warn(type + " unsupported in this AdServiceFactory");
            service = null;
        }
        return service;
    }

    @Override
    public INativeAdService getNativeAdService(Platform type) {
        INativeAdService service;
        if (type == Platform.Default || type == Platform.XiaoMi) {
            service = nativeService;
        } else {
            AdLogger.warn(type + " unsupported in this AdServiceFactory");
            service = null;
        }
        return service;
    }

    /**
     * 初始化原生广告
     */
    private void initAds(){
        // The NativeAdHolder fields are static, so each init call replaces them and registers a
        // new ad with the current native service.
        NativeAdHolder.smallPicAd = new NativeAd("YOUR_XIAOMI_NATIVE_POS_ID", NativeAd.Style.TYPE_XIAOMI_SMALL_PIC);
        NativeAdHolder.smallPicAd.setLayoutId(R.layout.list_ad_small_view);
        nativeService.addInitAd(NativeAdHolder.smallPicAd);
        // The exit ad is the same object as the small-picture ad, not a copy, so the exit dialog
        // asks for the ad registered just above.
        NativeAdHolder.exitAd = NativeAdHolder.smallPicAd;
    }
}
