/** Stand-in for the maker's ad SDK: interstitial ads and their listener. */
package com.lordavia.adlib.service;

public interface InterstitialService {
    interface Listener {
        void onAdShown();

        void onAdClosed();

        void onAdLoaded(boolean isSuccess);
    }
}
