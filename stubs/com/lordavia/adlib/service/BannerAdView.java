/** Stand-in for the maker's ad SDK: a plain banner that shows "AD". */
package com.lordavia.adlib.service;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class BannerAdView extends TextView {
    public BannerAdView(Context context) {
        super(context);
        setText("AD");
        setGravity(Gravity.CENTER);
    }
}
