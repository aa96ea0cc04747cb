/*
 * Exposes the default platform's isPrestrain flag through one lazily created instance, and answers
 * false when the factory supplied no provider. InterstitialAdManager uses this answer to choose
 * between showing an already loaded ad and a fresh one.
 */
package com.lordavia.common.ads2;

import com.lordavia.adsdk.api.IAdServiceFactory;
import com.lordavia.adlib.service.PrestrainService;
import com.lordavia.common.ads.AdServiceFactory;

/**
 * 预加载管理类
 */
public class PrestrainManager implements PrestrainService {
    private PrestrainService prestrainProvider;
    private static PrestrainManager instance = null;

    private PrestrainManager() {
        prestrainProvider = AdServiceFactory.getInstance().getAdService(IAdServiceFactory.Platform.Default);
    }

    public final static synchronized PrestrainManager getInstance() {
        if (instance == null)
            instance = new PrestrainManager();
        return instance;
    }

    @Override
    public boolean isPrestrain() {
        if (prestrainProvider != null)
            return prestrainProvider.isPrestrain();
        return false;
    }
}
