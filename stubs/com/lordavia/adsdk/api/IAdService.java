/** Stand-in for the maker's ad SDK. */
package com.lordavia.adsdk.api;

import com.lordavia.adlib.service.PrestrainService;

public interface IAdService extends PrestrainService {
}
