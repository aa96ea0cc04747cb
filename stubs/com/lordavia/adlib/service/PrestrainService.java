/** Stand-in for the maker's ad SDK: whether ads are preloaded. */
package com.lordavia.adlib.service;

public interface PrestrainService {
    boolean isPrestrain();
}
