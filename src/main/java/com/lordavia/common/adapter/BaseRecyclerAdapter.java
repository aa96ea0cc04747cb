/*
 * Counts the rows as the items plus one trailing ad row when showAd is set. Each view holder built
 * here is a full-width frame that takes the small native ad's view, whether the view comes back at
 * once or later through the listener. Binding leaves holders untouched.
 */
package com.lordavia.common.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lordavia.adsdk.api.INativeAdService;
import com.lordavia.common.manager.NativeAdHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; with showAd, one more row at the end holds the small native
 * ad (empty when no ad is served). That row has no item and view type 1.
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected LayoutInflater inflater;
    private List<T> data = new ArrayList<>();
    private boolean showAd;

    public BaseRecyclerAdapter(Activity activity, boolean showAd) {
        inflater = LayoutInflater.from(activity);
        this.showAd = showAd;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it show after the next notify.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Positions past the list's end give null, and that is where the ad row sits: with three items
     * and showAd set, position 3 returns null.
     */
    public T getItem(int position) {
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return showAd ? data.size() + 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The frame wraps its content in height, so it takes no height until an ad view is added.
        final FrameLayout adContainer = new FrameLayout(parent.getContext());
        adContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View adView = NativeAdHolder.getNativeAdService().getAdView(NativeAdHolder.smallPicAd, new INativeAdService.AdViewListener() {
            @Override
            public boolean onAdViewReady(View adView) {
                adContainer.addView(adView);
                return true;
            }

            @Override
            public void onAdFailed() {
            }
        });
        if (adView != null) {
            adContainer.addView(adView);
        }
        return new RecyclerView.ViewHolder(adContainer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
