/*
 * A GridLayoutManager whose constructors pass straight through and whose only override is the
 * child layout pass. An IndexOutOfBoundsException thrown during that pass is logged and swallowed,
 * so the list keeps running, but that layout pass is left unfinished.
 */
package com.lordavia.common.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lordavia.adlib.service.LogUtils;

/**
 * 捕获布局子视图时出现的越界异常
 */
public class WrapGridLayoutManager extends GridLayoutManager {

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public WrapGridLayoutManager(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error("onLayoutChildren error :", e);
        }
    }
}
