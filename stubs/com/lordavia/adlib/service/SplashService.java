/** Stand-in for the maker's ad SDK: the splash ad. */
package com.lordavia.adlib.service;

import android.view.ViewGroup;

public interface SplashService {
    void showSplashAd(ViewGroup parentView, Listener listener);

    interface Listener {
        void onAdDismissed();

        void onError(String message);
    }
}
