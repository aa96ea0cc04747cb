/*
 * Bottom sheet shown on exit that either asks for a rating or just confirms the exit. When the
 * user has not rated and is not on Pro, both buttons are live: the first opens the store to rate
 * and closes the sheet, the second closes the sheet and finishes the host activity, and the ad
 * area stays hidden. Otherwise only the exit button remains, restyled, the rating prompt is
 * hidden, and a native view for the shared exit ad is requested. onStart then pins the dialog
 * window to the bottom at full width.
 */
package com.lordavia.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lordavia.adsdk.api.INativeAdService;
import com.lordavia.adsdk.api.stats.EventTracker;
import com.lordavia.common.MyApp;
import com.lordavia.common.manager.NativeAdHolder;
import com.lordavia.common.share.MarketUtils;
import com.lordavia.measurementtools.R;

/**
 * 底部弹出式退出对话框。
 */

public class ExitDialogFragment extends DialogFragment {
    /**
     * Kept as a field because the ad callback may run after onCreateView has returned and still
     * needs the container.
     */
    LinearLayout adContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_bottom_exit, container, false);
        Button sureButton = dialogView.findViewById(R.id.btn_sure);
        Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
        adContainer = dialogView.findViewById(R.id.lvAds);

        // Read from the same file and key the base activity checks, fresh on each view creation,
        // so the choice of mode reflects the current stored value.
        boolean isRated = getActivity().getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE).getBoolean("KEY_IS_COMMENTED",false);
        if(!isRated && !MyApp.isPro()) {//没评论且不是Pro版时，显示去评论的按钮
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MarketUtils.rateApp(getActivity());
                    EventTracker.getInstance().trackEvent("点击", "去评论-退出", "");
                    // Rating only closes the sheet and leaves the host activity running.
                    dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });

            // 广告
            adContainer.setVisibility(View.GONE);
        }else{// 已评论或者Pro的退出，不显示去评论的按钮，只显示退出
            sureButton.setVisibility(View.GONE);
            // In this mode the cancel button is the only action, so it takes the exit label and a
            // background of its own.
            cancelButton.setText(R.string.sure_exit_app);
            cancelButton.setBackground(getResources().getDrawable(R.drawable.btn_light_normal_sharp));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });

            dialogView.findViewById(R.id.rate_prompt_layout).setVisibility(View.GONE);

            // 广告
            View nativeAdView = NativeAdHolder.getNativeAdService().getAdView(NativeAdHolder.exitAd,new INativeAdService.AdViewListener() {
                @Override
                public boolean onAdViewReady(View adView) {
                    boolean result = false;
                    // A view that arrives after the fragment is removed is refused, and returning
                    // false reports that it was not used.
                    if(ExitDialogFragment.this.isAdded()) {
                        adContainer.addView(adView);
                        adContainer.setVisibility(View.VISIBLE);
                        result = true;
                    }
                    return result;
                }

                // A failure changes nothing, so the container keeps the visibility the layout gave
                // it.
                @Override
                public void onAdFailed() {

                }
            });
            // A non-null return means the view was ready at once; otherwise it may still arrive
            // later through onAdViewReady.
            if (null != nativeAdView) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(nativeAdView);
            }
        }

        return dialogView;
    }

    @Override
    public void onStart(){
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        if(dialog != null) {
            Window dialogWindow = dialog.getWindow();
            // Bottom gravity together with a match-parent width makes the dialog span the bottom
            // of the screen as a sheet.
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public int getTheme() {
        // The dialog window takes this style instead of the default dialog theme.
        return R.style.ActionSheetDialogStyle;
    }
}
