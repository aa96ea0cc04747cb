/*
 * Hands out banner views from the ad provider that the shared factory gives for the default
 * platform, through one lazily created instance. Before delegating, it reads the purchased
 * ad-removal flag and the ad-free expiry time from the PRE_DEFAULT preferences. It returns null
 * whenever either of them blocks ads or no provider exists.
 */
package com.lordavia.common.ads2;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.adsdk.api.IAdServiceFactory;
import com.lordavia.adlib.service.BannerAdView;
import com.lordavia.adlib.service.BannerService;
import com.lordavia.common.ads.AdServiceFactory;

public class BannerAdManager implements BannerService {
    private BannerService bannerProvider;
    private static BannerAdManager instance = null;

    private BannerAdManager() {

        bannerProvider = AdServiceFactory.getInstance().getBannerAdService(IAdServiceFactory.Platform.Default);
    }

    public final static synchronized BannerAdManager getInstance() {
        if (instance == null)
            instance = new BannerAdManager();
        return instance;
    }
    @Override
    public BannerAdView createBannerAdView(Context context, Listener listener, String key) {
        SharedPreferences prefs = context.getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
        if(! prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) {
            // A value of -1 means no ad-free period was ever set; any other value is an epoch time
            // in milliseconds. So an expiry one hour ahead makes this return null until that hour
            // has passed.
            long expire = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
            if (expire == -1 || System.currentTimeMillis() >= expire) {// 免广告期已过才显示广告
                if (bannerProvider != null) {
                    return bannerProvider.createBannerAdView(context, listener, key);
                }
            }
        }
        return null;
    }
}
