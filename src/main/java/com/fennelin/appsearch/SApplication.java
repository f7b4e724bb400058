/*
 * Application subclass that runs its startup work only in the app's main process. That work sets
 * up the app list manager and config, reads phone identity and network values from
 * TelephonyManager, and derives an operator name from the subscriber ID. It then loads the Umeng
 * key, channel and version from the package, computes a hashed uid, configures the shared image
 * loader, and finally publishes itself through getInstance(). Other processes run none of this and
 * leave the static instance null. Its public fields act as app-wide state, and getBrowserPackage()
 * resolves a browser package on first call and caches it.
 */
package com.fennelin.appsearch;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fennelin.appsearch.service.AppListManager;
import com.fennelin.appsearch.util.AppConfig;
import com.fennelin.report.util.OpenUdid;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SApplication extends Application {
    /**
     * Set as the last step of main-process onCreate, so getInstance() returns null in other
     * processes and until that init finishes.
     */
    static SApplication instance;
    private static String logTag = "SApplicationtag";
    /**
     * Cache for getBrowserPackage(); it stays null while no browser has been resolved, so the
     * lookup repeats on later calls.
     */
    private String browserPackage;
	public final int fixedFlag = 1;
	public final String platform = "android";
    
    /**
     * Filled from TelephonyManager in onCreate; any of these strings may be null when the device
     * reports no value.
     */
    public String phoneNumber;
    public String deviceId;
    public String subscriberId;
    public int networkType;
    public int phoneType;
    public String androidVersion;
    public String deviceModel;
    public String operator;
    public PackageInfo packageInfo;
    public String umengAppKey;
    public String umengChannel;
    
    /**
     * Copied from packageInfo in onCreate; they stay null and 0 if the package lookup throws.
     */
    public String versionName;
    public int versionCode;
    /**
     * Hashed id from OpenUdid, set in onCreate.
     */
    public String uid;
    public String location;
    public long lastUpgradeTime;
    
    /**
     * Start-of-process defaults; this class itself never changes them.
     */
    public boolean upgradeChecked = false;
    public OpenState permissionState = OpenState.Default;
    public ConsentState consentState = ConsentState.Default; 
    
    public static SApplication getInstance() {
        return instance;
    }
    
    /**
     * Resolves a browser package once and caches it. It prefers the stock browser package if it
     * has a launch intent. Failing that, it takes the first system app whose package name contains
     * "browser" among handlers of an http VIEW intent, and otherwise the first handler. Returns
     * null when no activity handles the URL.
     */
    public final String getBrowserPackage() {
    	if (browserPackage == null) {
    		final PackageManager pm = getPackageManager();

    		if (pm.getLaunchIntentForPackage("com.android.browser") == null) {
    			
		        final Uri uri = Uri.parse("http://www.portal.example");
		        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
		        // Flags 0, so matching activities are returned even without the default category.
		        final List<ResolveInfo> infoList = pm.queryIntentActivities(browserIntent, 0);
		        
		        if (infoList != null && !infoList.isEmpty()) {
		        	boolean isSys;
		        	for (ResolveInfo info : infoList) {
		        		isSys = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		        		Log.d(logTag, info.activityInfo.packageName + " flags " + (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) + " targetActivity " + info.activityInfo.targetActivity);

		        		// Only a system app passes here, so a third-party browser can be chosen
		        		// only through the first-result fallback below.
		        		if (isSys && info.activityInfo.packageName.indexOf("browser") >= 0) {
		        			browserPackage = info.activityInfo.packageName;
		        			break;
		        		}
		        	}
		        		
			        // No system browser matched: fall back to the first handler in the order the
			        // package manager returned.
			        if (browserPackage == null) {
			        	browserPackage = infoList.get(0).activityInfo.packageName;
			        }
	        	}
    		} else {
    			browserPackage =  "com.android.browser";
    		}
    	}
    	
    	return browserPackage;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Finds this process's name by matching its pid among the running app processes.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        // If no entry matches, processName stays null and the main-process init below still runs.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
             if (appProcess.pid == pid) {
            	 processName = appProcess.processName;
            	 break;
             }
        }
        
        //只在主进程中初始化这些对象
        if (processName==null || processName.equals(this.getPackageName())) {
        	// The main process is the one named after the package; other processes skip everything
        	// here, including setting instance.
        	Log.d(logTag, "init " + processName);
            MobclickAgent.openActivityDurationTrack(false);
            AppListManager.init(this);
            AppConfig.init(this);
            
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            phoneNumber = telephonyManager.getLine1Number();
            deviceId = telephonyManager.getDeviceId();
            subscriberId = telephonyManager.getSubscriberId();
            networkType = telephonyManager.getNetworkType();
            phoneType = telephonyManager.getPhoneType();
            
            androidVersion = Build.VERSION.RELEASE;
            deviceModel = Build.MODEL;
            
            // A null subscriber ID, or one with any prefix not checked below, leaves operator
            // null.
            if (subscriberId != null) {
            	//中国移动
            	if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")){
					operator = "CHINA_MOBILE";
					
					//中国联通
				}else if(subscriberId.startsWith("46001")){
					operator = "CHINA_UNICOM";
					
					//中国电信
				}else if(subscriberId.startsWith("46003")){
					operator = "CHINA_TELCOM";
				}
            }

	        PackageManager packageManager = getPackageManager();
	        // Any exception here is only logged, and fields not yet assigned keep null or 0; for
	        // example, a failing getApplicationInfo also leaves packageInfo null.
	        try {
	        	String packName = getPackageName();
	        	ApplicationInfo appInfo = packageManager.getApplicationInfo(packName, PackageManager.GET_META_DATA);
		        packageInfo = packageManager.getPackageInfo(packName, 0);
		        
	            if (appInfo != null) {
	            	if (appInfo.metaData != null) {
	            		umengAppKey = appInfo.metaData.getString("UMENG_APPKEY");
	            		umengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
	            	}
	            }
	            
	            if (packageInfo != null) {
	            	versionName = packageInfo.versionName;
	            	versionCode = packageInfo.versionCode;
	            }
	        } catch (Exception ex) {
	        	Log.e(getClass().getSimpleName(), "retrieve package|metadata error");
	        }
	        
	        OpenUdid.initOpenUdid(this);
    		// uid is the hashed id for the "com.fennelin" key, read after initOpenUdid has run.
    		String hashedUid = OpenUdid.getHashedId("com.fennelin");
    		Log.d(logTag, "uid" + hashedUid);
    		uid = hashedUid;

            // Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3. Disk cache files are named
            // by an MD5 of the image URI, memory bitmaps are held weakly, and only one size per
            // image is kept in memory.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    getApplicationContext())
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .memoryCache(new WeakMemoryCache())
                    .build();

            ImageLoader.getInstance().init(config);
            // Published last, so a non-null instance means the whole init above has run.
            instance = this;
        }
    }
}
