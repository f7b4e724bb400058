/*
 * Gathers device and app identity facts for a mobile-info report. The constructor reads screen
 * size, operator name, IMEI, IMSI, MAC, model and OS release once into instance fields. Static
 * helpers look identifiers up on demand: MAC and IMSI are cached in the "common_prefs"
 * SharedPreferences and the city in a static field. buildInfoJson merges the constructor fields
 * with fresh static lookups into one JSONObject keyed mostly by PhoneKeys constants.
 * consumeFirstRun uses the same preferences file to keep a first-run flag.
 */
package com.fennelin.analysis.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.fennelin.report.util.OpenUdid;
import com.fennelin.report.util.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 封装手机信息 
 * 获取手机号码、服务商信息、手机串号、型号、SDK版本、客户端版本以及客户端名称
 */  
public class DeviceInfo {
	private static final String logTag = DeviceInfo.class.getName();
	private Context context;
	private String imei = null;
	private String imsi = null;
	private String networkOperator = null;
	private String macAddress = null;
	private String osVersion = null;
	private String model = null;
	private static String cityAddress;
	/**
	 * Stays "-1*-1" only until the constructor overwrites it with "height*width".
	 */
	private String resolution = "-1*-1";
	private String softVersion = null;
    private String packageName = null;
    /**
     * Static, so it holds whatever the most recent consumeFirstRun call returned, shared by all
     * instances.
     */
    private static int firstRunFlag;
	
	public DeviceInfo(Context context) {
		this.context = context;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		softVersion = SdkUtils.getVersionName(context);
		packageName = context.getPackageName();
		// Height comes first: a display 1080 wide and 1920 tall gives "1920*1080".
		resolution = new StringBuilder(String.valueOf(wm.getDefaultDisplay().getHeight())).append("*").append(wm.getDefaultDisplay().getWidth()).toString();
		networkOperator = tm.getNetworkOperatorName();
		imei = tm.getDeviceId();
		// getImsi never returns null (it falls back to ""), while getMacAddress may return null.
		imsi = getImsi(context);
		macAddress = getMacAddress(context);
		model = android.os.Build.MODEL;
		osVersion = android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * 获取移动设备串号，取不到时返回空字符串""
	 * @param context {@link Context}
	 */
	public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId is queried twice; a null result becomes "".
        return tm.getDeviceId() == null ?"":tm.getDeviceId();
        
    }
	
	
	
	public static String getCityAddress(Context context){
		// Null or empty both count as not cached, so every call retries the lookup until a
		// non-empty city is stored.
		if (cityAddress==null||cityAddress.equals("")) {
			cityAddress=SdkUtils.getCityAddress(context);
		}
		return cityAddress;
	}
	
	/**
     * 获取手机MAC地址，先从Preference 中获取，没有时从WIFI 获取并写入Preference，
     * 取不到时返回null
     * @param context {@link Context} 
     * @return MAC地址
     */
    public static String getMacAddress(Context context) {
    	SharedPreferences useSettings = context.getSharedPreferences("common_prefs", 0);
        String macAddress = useSettings.getString("mac_address", null);
        // Only a missing key reaches the WiFi lookup; a stored MAC is returned without touching
        // WifiManager.
        if (macAddress == null) {
            try {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo winfo = null;
                if (wifi.isWifiEnabled()) {
                    winfo = wifi.getConnectionInfo();
                } else {
                    // When WiFi is off it is switched on just long enough to read connection info
                    // and then switched off, so it ends in its prior state.
                    wifi.setWifiEnabled(true); // WIFI未打开的话，尝试打开一次获取mac地址
                    winfo = wifi.getConnectionInfo();
                    wifi.setWifiEnabled(false);
                }
                if (winfo != null) {
                	macAddress = winfo.getMacAddress();
                }
            } catch (Exception ex) {
            	SdkUtils.logError(logTag + "-getMacAddress", "", ex);
            }
            // The write happens even after a failed lookup; putString with null removes the key,
            // so a null MAC is not cached and the lookup is retried next call.
            SharedPreferences.Editor editor = useSettings.edit();
            editor.putString("mac_address", macAddress);
            editor.commit();
        }
        return macAddress;
    }
    
    
    /**
     * 获取IMSI，先从Preference 中获取，没有时从TelephonyManager 获取，取值成功会写入Preference，
     * 取不到时返回空字符串""
     * @param context {@link Context} 
     * @return IMSI
     */
    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SharedPreferences useSettings = context.getSharedPreferences("common_prefs", 0);
        String imsi = useSettings.getString("imsi", null);
        // Only a non-null subscriber ID is saved, so without one every call queries
        // TelephonyManager again.
        if (imsi == null) {
            imsi = tm.getSubscriberId();
            if (imsi != null) {
                // 保存本地
                SharedPreferences.Editor editor = useSettings.edit();
                editor.putString("imsi", imsi);
                editor.commit();
            }
        }
        return imsi == null?"":imsi;
    }
    
    /**
     * 判断程序是否第一次运行，如果程序是第一次运行，则在Preference中添加标志，表明程序已经运行过
     * @param context {@link Context}
     * @return  程序启动的标志， 1：程序第一次运行，0，不是第一次运行
     */
	public static int consumeFirstRun(Context context) {
    	SharedPreferences preferences = context.getSharedPreferences("common_prefs", 0);
        // A missing key reads as 1, and is then stored as 0: on a fresh install the first call
        // returns 1, every later call returns 0.
        firstRunFlag = preferences.getInt("IS_FIRST_RUN", 1);
        if (firstRunFlag == 1) {
            SharedPreferences.Editor edit = context.getSharedPreferences("common_prefs", 0).edit();
            edit.putInt("IS_FIRST_RUN", 0);
            edit.commit();
        }
        return firstRunFlag;
    }

	public final String getNetworkOperator() {
		return networkOperator;
	}

	public final String getSoftVersion() {
		return softVersion;
	}

	public final String getPackageName() {
		return packageName;
	}
	public final JSONObject buildInfoJson(){
		  JSONObject json=new JSONObject();
		  try {
			  TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			  
			  // Uses the OpenUdid time when it is non-zero, otherwise the current time.
			  json.put("time", OpenUdid.getOpenUdidTime()==0?System.currentTimeMillis():OpenUdid.getOpenUdidTime());
			
			  json.put("type", "type_mobileinfo");
			  // If the line number is null, JSONObject.put removes the key, so phone_number can be
			  // absent.
			  json.put(PhoneKeys.numberKey, tm.getLine1Number());
			  // IMEI, IMSI and MAC are looked up again through the static helpers rather than
			  // taken from the constructor fields; each helper is called once for the null test
			  // and once for the value.
			  json.put(PhoneKeys.imeiKey, getImei(context)==null?"":getImei(context));
			  json.put(PhoneKeys.imsiKey, getImsi(context)==null?"":getImsi(context));
			  json.put(PhoneKeys.macKey, getMacAddress(context)==null?"":getMacAddress(context));
			  json.put("appkey", SdkUtils.getAppKey(context));
			  json.put(PhoneKeys.udidKey, OpenUdid.getHashedId("com.fennelin")==null?"":OpenUdid.getHashedId("com.fennelin"));
			  
			  // These six values come from fields filled in the constructor.
			  json.put(PhoneKeys.resolutionKey, resolution==null?"": resolution);
			  json.put(PhoneKeys.apnKey,networkOperator==null?"": networkOperator);
			  json.put(PhoneKeys.modelKey, model==null?"":model);
			  json.put(PhoneKeys.firmwareVersionKey, osVersion==null?"":osVersion);
			  json.put(PhoneKeys.softVersionKey,softVersion==null?"": softVersion);
			  json.put(PhoneKeys.softNameKey,packageName==null?"": packageName);
			  
			  json.put("sdk_version", "1.8");
			  json.put("cpid", SdkUtils.getChannelId(context));
			  json.put("currentnetworktype", SdkUtils.getNetworkType(context)==null?"":SdkUtils.getNetworkType(context));
			  json.put(PhoneKeys.cityKey, getCityAddress(context)==null?"":getCityAddress(context));
			  json.put("os", "android");
			  json.put("install_path", SdkUtils.getSourceDir(context));
			  json.put("last_cpid", SdkUtils.getLastChannel(context)==null?"":SdkUtils.getLastChannel(context));
			  json.put("package_name", packageName==null?"":packageName);
			  SdkUtils.logDebug("fennelin_sdk", "phone_info = " + json.toString());
		  } catch (JSONException e) {
			  SdkUtils.logError(logTag + "-encapsulationInfo", "", e);
		   }
		  return json;
	 }
	
   
}
