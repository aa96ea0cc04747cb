/** Stand-in for the maker's ad SDK: native ad views for ad slots. */
package com.lordavia.adlib.service;

import android.view.View;

import com.lordavia.adlib.service.model.AdSlot;

public interface NativeService {
    void addInitAd(AdSlot adSlot);

    View getAdView(AdSlot adSlot, Listener listener);

    interface Listener {
        boolean onAdViewReady(View adView);

        void onAdFailed();
    }
}
