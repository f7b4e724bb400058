/*
 * Builds and starts the intents for the app's own screens, for external apps, for APK installs and
 * for the download service. Many of these methods also send a MobclickAgent analytics event
 * carrying the caller's from value as source. Screens hosted by MainAct are picked through bundle
 * extras such as fName and tabPos, together with FLAG_ACTIVITY_CLEAR_TOP. launchApp and the
 * non-web branch of openAppUrl record a click count and time in the appClick preferences through
 * recordAppClick.
 */
package com.fennelin.appsearch.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.act.CreateAlbumEditCoverAct;
import com.fennelin.appsearch.act.EcoAct;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.act.ShareCommentActivity;
import com.fennelin.appsearch.act.WBLoginAct;
import com.fennelin.appsearch.act.WebViewAct;
import com.fennelin.appsearch.bean.AlbumApp;
import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.bean.OneAppInfo;
import com.fennelin.appsearch.bean.ResultType;
import com.fennelin.appsearch.download.BreakpointDownloadApkService;
import com.fennelin.appsearch.fragment.TabsDynamicFragment;
import com.fennelin.appsearch.fragment.UserCenterFragment;
import com.fennelin.appsearch.fragment.UserCenterTab;
import com.fennelin.appsearch.helper.ToastHolder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class IntentUtil {

    public static String TAG = "IntentUtiltag";

    /**
     * Only a localApp result with a non-blank url is resolved, as ACTION_VIEW on the parsed url.
     * Every other case returns an empty list.
     */
    public static List<ResolveInfo> queryAppActivities(OneAppInfo one, PackageManager pm) {
        List<ResolveInfo> result = null;
        Intent intent = null;
        if (ResultType.localApp == one.type) {
            if (null == one.url || one.url.trim().length() == 0) {
                result = new ArrayList<ResolveInfo>(0);
            } else {
                Uri uri = Uri.parse(one.url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                result = pm.queryIntentActivities(intent, 0);
            }
        } else {
            result = new ArrayList<ResolveInfo>(0);
        }
        return result;
    }

    public static void openComments(long shareId, int appType, int commentCount,
            Context context) {
        // With zero comments a toast is shown instead of starting ShareCommentActivity.
        if (commentCount == 0) {
            ToastHolder.getToaster().show(context, "暂时没有评论内容,省点流量吧!");
        } else {
            Intent intent = new Intent(context, ShareCommentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("shareId", shareId);
            bundle.putInt("type", appType);
            bundle.putInt(ExtraKeys.commentCountKey, commentCount);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
    
    public static void openWeiboLogin(Context context) {
        Intent intent = new Intent(context, WBLoginAct.class);
        Bundle bundle = new Bundle();
        bundle.putInt("toPage", 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Passes the simple name of UserCenterFragment as fName and the position as tabPos. CLEAR_TOP
     * removes the activities stacked above an existing MainAct in the task.
     */
    public static void openMainTab(Context context, int position) {
        Intent intent = new Intent(context, MainAct.class);
        Bundle bundle = new Bundle();
        bundle.putString("fName", UserCenterFragment.class.getSimpleName());
        bundle.putInt("tabPos", position);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as openHomeAutoRefresh with autoRefreshing set to false.
     */
    public static void openHome(Context context, String from) {
        openHomeAutoRefresh(context, from, false);
    }

    /**
     * Uses the literal string OtherUserCenterFragment as fName and adds the user's esuid, name and
     * icon url.
     */
    public static void openOtherUserCenter(Context context, String userName, long esuid, String iconUrl) {
        Intent intent = new Intent(context, MainAct.class);
        Bundle bundle = new Bundle();
        bundle.putString("fName", "OtherUserCenterFragment");
        bundle.putLong("esuid", esuid);
        bundle.putString("userName", userName);
        bundle.putString(UserCenterFragment.ICON_URL, iconUrl);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewAct.class);
        Bundle bundle = new Bundle();
        bundle.putString(ExtraKeys.titleKey, title);
        bundle.putString(ExtraKeys.urlKey, url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Unlike openMainTab, fName here is the fully qualified TabsDynamicFragment name, and the tab
     * is 0. After starting MainAct it logs a homeback event with from as its source.
     */
    public static void openHomeAutoRefresh(Context context, String from, boolean autoRefreshing) {
        Intent intent = new Intent(context, MainAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("fName", TabsDynamicFragment.class.getName());
        bundle.putInt("tabPos", 0);
        bundle.putBoolean("autoRefreshing", autoRefreshing);
        intent.putExtras(bundle);
        context.startActivity(intent);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("source", from);
        MobclickAgent.onEvent(context, "homeback", param);
    }
    
    /**
     * The AlbumApp list travels as a parcelable ArrayList under the key apps.
     */
    public static void openAlbumEditCover(Context context,ArrayList<AlbumApp> dataList){
    	Bundle bundle = new Bundle();
    	bundle.putParcelableArrayList("apps", dataList);
        Intent intent = new Intent(context, CreateAlbumEditCoverAct.class);
        intent.putExtras(bundle);
        context.startActivity(intent);    	
    }
    
  
    
    /**
     * Skipped when the package name is null or empty. Example: a stored count of 2 becomes 3, and
     * the click time becomes the current millis. commit writes synchronously.
     */
    private static void recordAppClick(AppInfo app, Context context) {
        if (app.packageName != null&&app.packageName.length()>0) {
            SharedPreferences sp = context.getSharedPreferences("appClick",Context.MODE_PRIVATE);
            final int clickTimes = sp.getInt(app.getClickCountKey(), 0);
            SharedPreferences.Editor e = sp.edit();
            e.putLong(app.getClickTimeKey(), System.currentTimeMillis());
            e.putInt(app.getClickCountKey(), clickTimes + 1);
            e.commit();
        }
    }

    /**
     * The app_open event is sent whenever from is non-null, even if the package has no launch
     * intent. The click is recorded and the app started only when a launch intent exists. NEW_TASK
     * lets this start from a non-Activity context.
     */
    public static void launchApp(AppInfo app, Context context, String from) {
        
        if (from != null) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("source", from);
            MobclickAgent.onEvent(context, "app_open", param);
        }

        PackageManager pm = context.getPackageManager();
        Intent i = pm.getLaunchIntentForPackage(app.packageName);
        if (i != null) {
            recordAppClick(app, context);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * A webApp url opens in the browser package from SApplication when one is set, and otherwise
     * in any ACTION_VIEW handler. Any other type is viewed directly and counted through
     * recordAppClick, which needs oneapp to be an AppInfo because of the cast.
     */
    public static void openAppUrl(OneAppInfo oneapp, Context context) {
        if (oneapp.type == ResultType.webApp) {
            Uri uri = Uri.parse(oneapp.url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String packageName = ((SApplication) context.getApplicationContext()).getBrowserPackage();
            if (packageName != null) {
                intent.setPackage(packageName);
            }
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Uri uri = Uri.parse(oneapp.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            recordAppClick((AppInfo)oneapp, context);
            context.startActivity(intent);
        }
    }

    /**
     * Asks the system installer to open the file through its file Uri and the APK MIME type, after
     * logging the path and size.
     */
    public static void installApk(String filePath, Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)),
                "application/vnd.android.package-archive");
        Log.i(TAG, "file_path = " + filePath);
        Log.i(TAG, "file_size = " + new File(filePath).length());
        context.startActivity(intent);

    }

    /**
     * Works like launchApp but takes a bare package name and records no click.
     */
    public static void launchPackage(String packageName, Context context, String from) {

        if (from != null) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("source", from);
            MobclickAgent.onEvent(context, "app_open", param);
        }

        PackageManager pm = context.getPackageManager();
        Intent i = pm.getLaunchIntentForPackage(packageName);
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
    
    /**
     * Opens EcoAct keyed by app id, while openEcoDetail opens the same activity keyed by package.
     */
    public static void openEcoApp(String ecoAppName, String ecoAppID, Context context) {
        Intent intent = new Intent(context, EcoAct.class);
        Bundle b = new Bundle();
        b.putString("appName", ecoAppName);
        b.putString(ExtraKeys.appIdKey, ecoAppID);
        intent.putExtras(b);
        context.startActivity(intent);
    }
       
    /**
     * url must be non-null because its hashCode is taken.
     */
    public static void startDownloadService(String url, String name, String appId, String iconFile, Context context) {
        Intent dintent = new Intent(context, BreakpointDownloadApkService.class);
        dintent.putExtra("DOWNLOAD_URL", url);
        dintent.putExtra("DOWNLOAD_NAME", name);
        dintent.putExtra("DOWNLOAD_APP_ID", appId);
        dintent.putExtra("DOWNLOAD_ICON_FILE", iconFile);
        // The action embeds url.hashCode(), so each URL gets its own start action.
        // stopDownloadService always sends ACTION_STOP_DOWNLOAD with the URL as an extra.
        dintent.setAction("ACTION_START_DOWNLOAD"+url.hashCode());
        context.startService(dintent);
    }
    
    /**
     * Opens the user-center tab whose index is UserCenterTab.LocalApp.type.
     */
    public static void openLocalApps(Context context) {
        openMainTab(context, UserCenterTab.LocalApp.type);
    }
    
    /**
     * Starts MainAct with no fragment extras, unlike openHomeAutoRefresh, and logs the same
     * homeback event.
     */
    public static void backToHome(Context context, String from) {
        Intent intent = new Intent(context, MainAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("source", from);
        MobclickAgent.onEvent(context, "homeback", param);
    }
    
    public static void stopDownloadService(String url, Context context) {
        Intent dintent = new Intent(context, BreakpointDownloadApkService.class);
        dintent.putExtra("DOWNLOAD_URL", url);
        dintent.setAction("ACTION_STOP_DOWNLOAD");
        context.startService(dintent);
    }
    
    public static void openEcoDetail(String appName, String pkg, Context context) {
        Intent intent = new Intent(context, EcoAct.class);
        Bundle b = new Bundle();
        b.putString("appName", appName);
        b.putString(ExtraKeys.pkgKey, pkg);
        intent.putExtras(b);
        context.startActivity(intent);
    }
}
