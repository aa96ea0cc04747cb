/** Stand-in for the maker's ad SDK. */
package com.lordavia.adsdk.api;

import com.lordavia.adlib.service.NativeService;

public interface INativeAdService extends NativeService {
    interface AdViewListener extends NativeService.Listener {
    }
}
