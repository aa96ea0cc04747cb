/*
 * Shows the splash ad in the layout's container and, whether the ad is dismissed or fails, goes on
 * to the main screen the same way.
 */
package com.lordavia.common.act;

import android.content.Intent;
import android.os.Bundle;

import com.lordavia.adlib.service.SplashService;
import com.lordavia.common.ads2.SplashAdManager;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.activity.MainActivity;

/**
 * 启动页：显示开屏广告，结束或失败后进入主页。
 */
public class SplashActivity extends BaseAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SplashAdManager.getInstance().showSplashAd(findViewById(R.id.splash_container), new SplashService.Listener() {
            @Override
            public void onAdDismissed() {
                openMain();
            }

            @Override
            public void onError(String message) {
                openMain();
            }
        });
    }

    /**
     * Finishing after the start removes the splash screen from the back stack, so Back from the
     * main screen does not return here.
     */
    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
