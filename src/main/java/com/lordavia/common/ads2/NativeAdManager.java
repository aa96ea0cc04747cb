/*
 * Routes native ad slots to one of two providers from the shared factory. Slots of the two
 * Facebook types go to the Platform.Facebook provider, and all other slots go to the default one.
 * getAdView also applies the PRE_DEFAULT ad-removal purchase flag and the ad-free expiry, except
 * that the slot held in adSlotTwo ignores the expiry. A missing provider, a null slot or a blocked
 * ad each yield null instead of a view.
 */
package com.lordavia.common.ads2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.lordavia.adsdk.api.IAdServiceFactory;
import com.lordavia.adlib.service.NativeService;
import com.lordavia.adlib.service.model.AdSlot;
import com.lordavia.common.MyApp;
import com.lordavia.common.ads.AdServiceFactory;

public class NativeAdManager implements NativeService {
    public static AdSlot currentAd;
    public static AdSlot adSlotOne;
    /**
     * Compared by reference in getAdView. The slot stored here is still shown during an ad-free
     * period, but is hidden after an ad-removal purchase.
     */
    public static AdSlot adSlotTwo;
    public static AdSlot adSlotFour;
    private NativeService defaultProvider;    // 默认广告提供者
    private NativeService facebookProvider;   // Facebook广告提供者
    private static NativeAdManager instance = null;

    private NativeAdManager() {
        defaultProvider = AdServiceFactory.getInstance().getNativeAdService(IAdServiceFactory.Platform.Default);
        facebookProvider = AdServiceFactory.getInstance().getNativeAdService(IAdServiceFactory.Platform.Facebook);
    }

    public final static synchronized NativeAdManager getInstance() {
        if (instance == null)
            instance = new NativeAdManager();
        return instance;
    }
    @Override
    public void addInitAd(AdSlot adSlot) {
        // adSlot must be non-null here, unlike in getAdView. A slot matching neither Facebook type
        // goes to the default provider, and a missing provider means the slot is not registered.
        if(adSlot.getType() == AdSlot.Type.TYPE_FACEBOOK_ALL || adSlot.getType() == AdSlot.Type.TYPE_FACEBOOK_SMALL) {
            if(facebookProvider != null)
                facebookProvider.addInitAd(adSlot);
        } else {
            if(defaultProvider != null) {
                defaultProvider.addInitAd(adSlot);
            }
        }

    }

    @Override
    public View getAdView(AdSlot adSlot, Listener listener) {
        if (adSlot != null) {
            // 判断是否购买去除广告
            SharedPreferences pres = MyApp.getContext().getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
            if (!pres.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) {
                long expire = pres.getLong("KEY_NO_AD_EXPIRE", -1);
                // 判断广告过期时间(adSlotTwo 广告位不考虑过期时间)
                if (adSlotTwo == adSlot || (expire == -1 || System.currentTimeMillis() >= expire)) {// 免广告期已过才显示广告

                    if (adSlot.getType() == AdSlot.Type.TYPE_FACEBOOK_ALL || adSlot.getType() == AdSlot.Type.TYPE_FACEBOOK_SMALL) {
                        if (facebookProvider != null) {
                            return facebookProvider.getAdView(adSlot, listener);
                        }
                    } else {
                        if (defaultProvider != null) {
                            return defaultProvider.getAdView(adSlot, listener);
                        }
                    }
                }
            }
        }
        return null;
    }

}
