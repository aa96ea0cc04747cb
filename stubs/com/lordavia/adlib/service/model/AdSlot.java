/** Stand-in for the maker's ad SDK: an ad slot, its type and the layout of its view. */
package com.lordavia.adlib.service.model;

public class AdSlot {
    public enum Type { TYPE_XIAOMI, TYPE_FACEBOOK_ALL, TYPE_FACEBOOK_SMALL }

    private final Type type;
    private int layoutId;

    public AdSlot(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
