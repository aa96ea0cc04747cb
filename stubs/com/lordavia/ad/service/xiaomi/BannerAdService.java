/** Stand-in for the maker's ad SDK (XiaoMi): hands out a plain BannerAdView. */
package com.lordavia.ad.service.xiaomi;

import android.app.Application;
import android.content.Context;

import com.lordavia.adlib.service.BannerAdView;
import com.lordavia.adsdk.api.IBannerAdService;

public class BannerAdService implements IBannerAdService {
    public BannerAdService(boolean test, Application application) {
    }

    @Override
    public BannerAdView createBannerAdView(Context context, Listener listener, String key) {
        return new BannerAdView(context);
    }
}
