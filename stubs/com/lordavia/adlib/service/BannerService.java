/** Stand-in for the maker's ad SDK: makes a banner view. */
package com.lordavia.adlib.service;

import android.content.Context;

public interface BannerService {
    BannerAdView createBannerAdView(Context context, Listener listener, String key);

    interface Listener {
    }
}
