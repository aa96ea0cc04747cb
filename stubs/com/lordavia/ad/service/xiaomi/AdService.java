/** Stand-in for the maker's ad SDK (XiaoMi): the app's ad service; the flag says whether ads are preloaded. */
package com.lordavia.ad.service.xiaomi;

import android.app.Application;

import com.lordavia.adsdk.api.IAdService;

public class AdService implements IAdService {
    private final boolean prestrain;

    public AdService(Application application, String appId, boolean prestrain) {
        this.prestrain = prestrain;
    }

    @Override
    public boolean isPrestrain() {
        return prestrain;
    }
}
