/** Stand-in for the maker's ad SDK: a native ad slot of a given style. */
package com.lordavia.adsdk.api.model;

import com.lordavia.adlib.service.model.AdSlot;

public class NativeAd extends AdSlot {
    public enum Style { TYPE_XIAOMI_SMALL_PIC }

    public NativeAd(String positionId, Style style) {
        super(Type.TYPE_XIAOMI);
    }
}
