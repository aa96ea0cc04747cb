/*
 * Opens Play Store pages from inside the app: the app's own details page for rating, another app's
 * page, a publisher search, and a fixed homepage. Both private helpers first try a market: URI and
 * fall back to the matching https Play Store address when no suitable app is present. They differ
 * in how they detect that case: one asks whether any activity resolves the intent, while the other
 * requires the Play Store package among the matches.
 */
package com.lordavia.common.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lordavia.common.BroadcastUtils;

import java.util.Iterator;
import java.util.List;

public class MarketUtils {
    /**
     * 打开商店页面通用方法
     * @param context 上下文
     * @param scheme 未使用，始终打开应用详情页
     * @param value 应用包名
     */
    private static void openMarketDetails(Context context, String scheme, String value) {

        String url = "market://details?id=" + value;

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse(url));

        // 验证该intent是否可有效的被处理
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            // Reached when no installed app handles market: URIs. The web page is then started
            // without a resolve check.
            url = "https://play.google.com/store/apps/details?id=" + value;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

    }


    /**
     * 打开商店页面通用方法
     * @param context 上下文
     * @param storeUrl 商店链接
     * @param value 查询链接
     */
    private static void openStoreLink(Context context, String storeUrl, String value) {
        String url = storeUrl + value;
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse(url));
        // 获取该intent可有效的被处理的activity list
        PackageManager packageManager = context.getPackageManager();
        // With flags set to 0, every matching activity is returned, so other store apps may
        // appear. Only the Play Store package is picked, and it is pinned to the intent with
        // setPackage.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        boolean marketFound = false;

        // 寻找google Play 应用商店
        Iterator<ResolveInfo> it = activities.iterator();
        while (it.hasNext()) {
            ResolveInfo info = it.next();
            if(info.activityInfo.packageName.equals("com.android.vending")){
                intent.setPackage("com.android.vending");
                marketFound = true;
                break;
            }
        }

        // 如果从应用商店找到了应用， 打开应用；否则打开网络链接；
        if (marketFound) {
            context.startActivity(intent);
        } else {
            // The fallback depends on the shape of the store URI. openDeveloperStore passes a
            // search URI, so it lands on the web search with the same pub: query. openAppStorePage
            // lands on the web details page instead.
            if(storeUrl.contains("search")) {
                url = "https://play.google.com/store/search?q=pub:" + value;
            } else {
                url = "https://play.google.com/store/apps/details?id=" + value;
            }
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

    }

    /**
     * 市场评论
     * @param context
     */
    public static void rateApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The commented flag is saved and broadcast before any store page is opened, whether or
        // not the user goes on to rate.
        editor.putBoolean("KEY_IS_COMMENTED", true);
        editor.apply();
        BroadcastUtils.notifyCommented();

        openMarketDetails(context, "market://details?id=", context.getPackageName());
    }

    /**
     * 打开应用商店页面
     * @param context
     * @param appRawName
     */
    public static void openAppStorePage(Context context, String appRawName) {
        openStoreLink(context, "market://details?id=", appRawName);
    }

    /**
     * 打开主页
     * @param context
     */
    public static void openWebsite(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://developer-site.example"));
        context.startActivity(intent);
    }

    /**
     * 打开市场上开发者更多应用页面
     */
    public static void openDeveloperStore(Context context) {
        // Passes a fixed publisher name as the search value.
        openStoreLink(context, "market://search?q=pub:", "SampleStudio");
    }

}
