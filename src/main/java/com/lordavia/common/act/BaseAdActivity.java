/*
 * Base activity that ties each screen's lifecycle to interstitial ads and two prompts, one asking
 * for a rating and one offering Pro. onCreate stores the preferences in a static field and
 * registers an ad listener, which onDestroy removes. onStop starts the app's background timer once
 * the whole task has left the foreground. onResume, after the timer reports a timeout, counts
 * toward the delayed rate dialog, shows an interstitial except on the first such resume, and then
 * resets the timer. When an interstitial closes on the main screen, a counter decides whether to
 * offer Pro, and the two showing flags are checked before either prompt is considered.
 */
package com.lordavia.common.act;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lordavia.adsdk.api.IInterstitialAdService;
import com.lordavia.adsdk.api.stats.EventTracker;
import com.lordavia.common.MyApp;
import com.lordavia.common.ads2.InterstitialAdManager;
import com.lordavia.common.share.MarketUtils;
import com.lordavia.common.widget.ConfirmDialog;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.activity.MainActivity;

import java.util.List;

/**
 * Base for the app's screens: shows an interstitial when the app comes
 * back after the background timeout, and shows the rate and Pro dialogs.
 */
public class BaseAdActivity extends AppCompatActivity {
    /**
     * Number of eligible timed-out resumes counted before the rate dialog is offered; it is static
     * and public, so a change affects every instance and is read at each check.
     */
    public static int maxNoCommentCount = 3;
    /**
     * True from show until dismissal of the rate dialog; onAdClosed reads it before offering Pro.
     */
    public boolean rateDialogShowing;
    /**
     * True while the Pro dialog is up; maybeShowRateDialog and maybeShowProDialog both skip their
     * work while it is set.
     */
    protected boolean proDialogShowing;
    private final int delayMillis = 1000;// 延迟显示评论对话框
    /**
     * Set at the start of onDestroy and checked by both dialog methods, since the rate dialog is
     * posted with a delay and may run after the activity is gone.
     */
    public boolean destroyed = false;
    /**
     * Set to true by every onCreate; the first timed-out resume clears it without showing an
     * interstitial or counting toward the rate dialog.
     */
    private boolean firstResume = true;
    /**
     * -1 means no ad has closed yet for this instance, so the first close shows the Pro dialog at
     * once.
     */
    private int popupCounter = -1; // 记录插页广告关闭的次数，用于控制Pro提示对话框的弹出频率
    /**
     * The same instance is passed to add in onCreate and to remove in onDestroy, so removal
     * matches the registration.
     */
    private IInterstitialAdService.Listener adListener = new IInterstitialAdService.Listener() {
        @Override
        public void onAdShown() {

        }

        @Override
        public void onAdClosed() {
            //广告被关闭
            if ((!isRateDialogShowing()) && BaseAdActivity.this instanceof MainActivity)
                maybeShowProDialog(BaseAdActivity.this);
        }

        @Override
        public void onAdLoaded(boolean isSuccess) {

        }
    };
    /**
     * Shared by all instances and replaced by each onCreate with the same private file; getPrefs
     * returns null until the first onCreate has run.
     */
    public static SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstResume = true;
        prefs = getSharedPreferences("PRE_DEFAULT", MODE_PRIVATE);
        InterstitialAdManager.getInstance().addInterstitialListener(this, adListener);
        if (!(this instanceof SplashActivity) && !(this instanceof MainActivity)) //启动页和主页不在基类中加载插页广告
            InterstitialAdManager.getInstance().initInterstitialAd(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.default_menu, menu);
        MenuItem adItem = menu.findItem(R.id.action_ad);
        // -1 means no ad-free expiry time has been stored.
        long time = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        // The ad item is hidden when ad removal was bought, while an ad-free period is still
        // running, or when neither ad platform is active; for example, an expiry one hour ahead
        // hides it, and a menu built after that hour shows it again.
        if(prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false) || (time != -1 && System.currentTimeMillis() < time)
                // 或者既不是小米广告，也不是GDT广告
                || !(MyApp.isXiaomiAd() || MyApp.isGdtAd())) {
            adItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Home finishes the activity and then falls through to the default branch, so super
            // still handles the item and its result is returned.
            case android.R.id.home:
                finish();
            default:
                result = super.onOptionsItemSelected(item);
                break;
            // The ad item opens an interstitial on demand and reports the click as handled.
            case R.id.action_ad:
                InterstitialAdManager.getInstance().showInterstitialAd(this);
                result = true;
                break;
        }
        return result;
    }

    /**
     * Needs a view with the id ad in the layout; without one, nothing happens. A layout that is
     * hidden still gets the click listener.
     */
    public void showBannerAd(){
        View adLayout = findViewById(R.id.ad);

        if(adLayout != null) {
            if(BaseAdActivity.getPrefs().getBoolean("KEY_IS_BUY_REMOVE_AD", false)
                    || !(MyApp.isXiaomiAd() || MyApp.isGdtAd()))
                adLayout.setVisibility(View.GONE);
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InterstitialAdManager.getInstance().showInterstitialAd(BaseAdActivity.this);

                }
            });
        }
    }

    public static SharedPreferences getPrefs(){
        return prefs;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The top task belongs to this app while the user moves between its own screens, so the
        // timer only starts when the whole app goes to the background.
        if(isTaskInBackground()) //当app退到后台了，才开始计时。
            ((MyApp)getApplication()).startBackgroundTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The splash screen is skipped entirely, so it neither triggers ads nor resets the timer.
        if (!(this instanceof SplashActivity)) {
            if(((MyApp)getApplication()).isBackgroundTimeout()) {
                // Called before firstResume is cleared, so the first timed-out resume never counts
                // toward the rate dialog or shows it.
                maybeShowRateDialog();
                // The first timed-out resume and a session with no active ad platform both take
                // the else branch, and both clear firstResume.
                if (!firstResume && (MyApp.isXiaomiAd() || MyApp.isGdtAd()))
                    InterstitialAdManager.getInstance().showInterstitialAd(this);
                else
                    firstResume = false;

                ((MyApp)getApplication()).resetBackgroundTimer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super, so a dialog runnable still pending sees it.
        destroyed = true;
        super.onDestroy();
        InterstitialAdManager.getInstance().removeInterstitialListener(this, adListener);

    }

    public boolean isRateDialogShowing(){
        return rateDialogShowing;
    }

    /**
     * 判断应用是否退后台了
     */
    private boolean isTaskInBackground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = null;
        try {
            // Only the top task is requested; a SecurityException leaves the list null, and the
            // counter fallback below decides instead.
            runningTaskInfoList = activityManager.getRunningTasks(1);
        }catch (SecurityException e){
            e.printStackTrace();
        }
        boolean isInBackground;
        if(runningTaskInfoList == null){
            // Without task info, background is reported only on every (limit + 1)th call: with a
            // limit of 2 the count goes 0→1, then 1→2, and the third call finds 2, resets it to 0
            // and returns true.
            if(MyApp.backgroundCheckCount >= MyApp.backgroundCheckLimit){
                MyApp.backgroundCheckCount = 0;
                isInBackground = true;
            }else{
                MyApp.backgroundCheckCount++;
                isInBackground = false;
            }
        }else {
            // An empty list counts as foreground; otherwise the task is in the background when its
            // top activity belongs to another package.
            isInBackground = !(runningTaskInfoList.isEmpty() || runningTaskInfoList.get(0).topActivity.getPackageName().equals(getPackageName()));
        }
        return  isInBackground;
    }

    /**
     * Runs only on a timed-out resume. The stored count starts at max - 1, so with the default of
     * 3 the first eligible call stores 3 and the second finds 3, stores 1 and posts the dialog;
     * after that it shows on every third eligible call (1→2, 2→3, show).
     */
    private void maybeShowRateDialog(){
        // 判断是否需要弹出评论对话框
        if (!rateDialogShowing && !MyApp.isPro() && !firstResume && !prefs.getBoolean("KEY_IS_COMMENTED", false) &&
                !isProDialogShowing()) {
            final SharedPreferences.Editor editor = prefs.edit();

            int count = prefs.getInt("KEY_REMAIN_NO_COMMENT_COUNT", maxNoCommentCount - 1);
            if(count >= maxNoCommentCount) {//达到次数后弹出评论对话框
                editor.putInt("KEY_REMAIN_NO_COMMENT_COUNT", 1).apply();
                final Activity activity = this;
                Runnable rateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showRateDialog(activity);
                    }
                };
                // Posted one second later on the main looper, so showRateDialog rechecks destroyed
                // and the commented flag, since either may change during the delay.
                new Handler(Looper.getMainLooper()).postDelayed(rateRunnable,delayMillis);
            }else{
                count ++;
                editor.putInt("KEY_REMAIN_NO_COMMENT_COUNT", count).apply();
            }
        }
    }


    private void showRateDialog(final Activity activity){
        if(!destroyed && !prefs.getBoolean("KEY_IS_COMMENTED", false)) {
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            // Neither cancelling nor a touch outside closes it, so it ends only through its
            // buttons or a dismiss call.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(R.string.dlg_rate_notification);
            dialog.setPositiveButton(R.string.goto_now,new View.OnClickListener()
            {
                @Override
                public void onClick(View v){
                    MarketUtils.rateApp(activity);
                    EventTracker.getInstance().trackEvent("点击", "去评论-弹窗", "");
                }});
            dialog.setNegativeButton(R.string.no_thanks, null);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Cleared on any dismissal, so a later timeout can offer the dialog again.
                    rateDialogShowing = false;
                }
            });
            dialog.show();
            rateDialogShowing = true;
        }
    }

    /**
     * 插页广告关闭后，按关闭次数弹出Pro提示对话框。
     */

    private void maybeShowProDialog(final BaseAdActivity activity) {
        // Closes that arrive while the Pro dialog is up, or once Pro is owned, are not counted.
        if(MyApp.isPro() || proDialogShowing)
            return;
        // The first close shows the dialog and the counter ends at 1 after the increment below;
        // closes 2 to 6 raise it to 6, and the 7th finds 6, shows the dialog and sets 1, so it
        // appears on closes 1, 7, 13 and so on.
        if(popupCounter == -1){
            showProDialog(activity);
            popupCounter = 0;
        }
        if(popupCounter >= 6){
            showProDialog(activity);
            popupCounter = 1;
        }else{
            popupCounter++;
        }
    }

    private boolean isProDialogShowing(){
        return proDialogShowing;
    }

    protected void showProDialog(final BaseAdActivity activity) {
        // Checks the destroyed flag of the given activity rather than this one; here only a touch
        // outside is disabled.
        if(!activity.destroyed) {
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(R.string.go_buy_pro_tip);
            dialog.setPositiveButton(R.string.menu_goto_no_ads,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.getInstance().trackEvent("点击", "关闭广告-Pro下载", "");
                    MarketUtils.openAppStorePage(activity, "com.lordavia.measurementtools.pro");
                }
            });
            dialog.setNegativeButton(R.string.no_thanks,null);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    proDialogShowing = false;
                }
            });
            dialog.show();
            // Set after show and cleared by the dismiss listener, the same pattern the rate dialog
            // uses.
            proDialogShowing = true;
        }
    }
}
