/*
 * Home screen that wires six entry views to the measuring screens and shows ads around them. A tap
 * starts the matching screen and then asks for a page-switch interstitial. A banner is placed in
 * the ad container when the banner manager returns one, and Back opens the exit dialog.
 */
package com.lordavia.measuretools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.adlib.service.BannerAdView;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseAdActivity;
import com.lordavia.common.ads2.BannerAdManager;
import com.lordavia.common.ads2.InterstitialAdManager;
import com.lordavia.common.dialog.ExitDialogFragment;
import com.lordavia.measurementtools.R;

/**
 * 主页：每个测量工具一个入口。
 */
public class MainActivity extends BaseAdActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Each id here gets this activity as its click listener, and onClick maps each id to a
        // screen; an id added here without its own case opens the gallery.
        int[] entries = {R.id.entry_ruler, R.id.entry_angle, R.id.entry_camera, R.id.entry_speed, R.id.entry_map, R.id.entry_gallery};
        for (int id : entries)
            findViewById(id).setOnClickListener(this);
        showBannerAd();
        // A null banner leaves the ad container empty.
        BannerAdView banner = BannerAdManager.getInstance().createBannerAdView(this, null, "main");
        if (banner != null)
            ((ViewGroup) findViewById(R.id.ad)).addView(banner);
    }

    @Override
    public void onClick(View v) {
        Class<?> screen;
        switch (v.getId()) {
            case R.id.entry_ruler:
                screen = RulerActivity.class;
                break;
            case R.id.entry_angle:
                screen = AngleMeasureActivity.class;
                break;
            case R.id.entry_camera:
                screen = CameraMeasureActivity.class;
                break;
            case R.id.entry_speed:
                screen = SpeedMeasureActivity.class;
                break;
            case R.id.entry_map:
                // The map ruler opens the Google map screen under an English locale and the Baidu
                // one otherwise.
                screen = MyApp.isEnglish() ? MapRulerGoogleActivity.class : MapRulerBaiduActivity.class;
                break;
            default:
                screen = GalleryActivity.class;
                break;
        }
        startActivity(new Intent(this, screen));
        InterstitialAdManager.getInstance().showPageSwitchAd(this);
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit dialog instead of closing the activity.
        new ExitDialogFragment().show(getFragmentManager(), "exit");
    }
}
