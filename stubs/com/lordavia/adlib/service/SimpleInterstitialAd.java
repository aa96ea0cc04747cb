/** Stand-in for the maker's ad SDK: an interstitial bound to no activity. */
package com.lordavia.adlib.service;

public interface SimpleInterstitialAd extends InterstitialService {
    void showAd();

    void showLoadedAd();

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
