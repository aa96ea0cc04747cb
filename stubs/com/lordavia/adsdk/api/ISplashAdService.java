/** Stand-in for the maker's ad SDK. */
package com.lordavia.adsdk.api;

import com.lordavia.adlib.service.SplashService;

public interface ISplashAdService extends SplashService {
}
