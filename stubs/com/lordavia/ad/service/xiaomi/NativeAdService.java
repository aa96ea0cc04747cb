/** Stand-in for the maker's ad SDK (XiaoMi): a native ad's view is its slot's layout, inflated. */
package com.lordavia.ad.service.xiaomi;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.lordavia.adlib.service.model.AdSlot;
import com.lordavia.adsdk.api.INativeAdService;

public class NativeAdService implements INativeAdService {
    private final Application application;

    public NativeAdService(boolean test, Application application) {
        this.application = application;
    }

    @Override
    public void addInitAd(AdSlot adSlot) {
    }

    @Override
    public View getAdView(AdSlot adSlot, Listener listener) {
        return LayoutInflater.from(application).inflate(adSlot.getLayoutId(), null);
    }
}
