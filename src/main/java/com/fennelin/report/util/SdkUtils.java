/*
 * Static helpers for the reporting code: tagged logging gated by ReportConfig.debugEnabled, device
 * and network queries through Android system services, package and manifest lookups, and small
 * values kept in the common_prefs shared preferences file that OpenUdid also uses. Channel values
 * come from those preferences and, when the stored one is empty, from a "cpid" asset whose text
 * after the first "=" is taken. Every preference writer uses commit, so each write finishes before
 * the call returns.
 */
package com.fennelin.report.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SdkUtils {
	private static final String logTag = SdkUtils.class.getName();

	/**
	 * 得到时间
	 */
	public static String getCurrentTime() {
		Date dt = new Date();
		// A new formatter each call renders the current moment in the default time zone with
		// 24-hour hours.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(dt);
	}

	public static void saveChannel(Context ctxt, String channel) {
		// getChannelId reads this key before it falls back to the cpid asset.
		ctxt.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).edit().putString("PHONE_CHANNEL", channel).commit();
	}

	public static void logDebug(String tag, String msg) {
		if (ReportConfig.debugEnabled) {
			// Every tag gets the "ACME_SDK-" prefix, so callers pass only their own part.
			android.util.Log.d("ACME_SDK" + "-" + tag, msg);
		}
	}

	public static void logError(String tag, String msg, Throwable t) {
		if (ReportConfig.debugEnabled) {
			android.util.Log.e("ACME_SDK" + "-" + tag, msg, t);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		// The result stays true only when the INTERNET permission is granted to this package and
		// an active network reports itself available; each failing case logs why.
		boolean result = true;
		PackageManager pm = context.getPackageManager();
		boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.INTERNET", context.getPackageName()));
		if (permission) {
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conn.getActiveNetworkInfo();
			if (network == null || !network.isAvailable()) {
				logErrorMessage(logTag + "-isNetworkAvailable", "error:Network error");
				result = false;
			}
		} else {
			logErrorMessage(logTag + "-isNetworkAvailable", "lost  permission----> android.permission.INTERNET");
			result = false;
		}
		return result;
	}

	public static long getTrafficBytes() {
		long result = 0;
		try {
			// Bytes are counted for this process's uid, adding received and sent; an exception
			// leaves 0 and a negative sum is clamped to 0.
			int uid = android.os.Process.myUid();
			long receivedBytes = TrafficStatsUtil.getRxBytes(uid);
			long sendedBytes = TrafficStatsUtil.getTxBytes(uid);
			result = receivedBytes + sendedBytes;
		} catch (Exception e) {
			logError(logTag + "-getTraffic", "", e);
		}

		return (result >= 0) ? result : 0;
	}

	/**
	 * Returns "" when the FENNELIN_APPKEY meta-data is missing or the lookup fails.
	 */
	public static String getAppKey(Context ctxt) {
		String mAppKey = "";
		try {
			String pkgName = ctxt.getPackageName();
			ApplicationInfo ai = ctxt.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			if (ai != null) {
				// A manifest without meta-data leaves metaData null; the exception that follows is
				// caught and "" is returned.
				Object value = ai.metaData.getString("FENNELIN_APPKEY");
				if (value != null) {
					mAppKey = value.toString();
				} else {
					logErrorMessage(logTag + "-getAppKey", "Could not read FENNELIN_APPKEY meta-data from AndroidManifest.xml");
				}
			}
		} catch (Exception e) {
			logError(logTag + "-getAppKey", "Could not read FENNELIN_APPKEY meta-data from AndroidManifest.xml", e);
		}
		return mAppKey;
	}

	public static void savePreChannel(Context ctxt, String channel) {
		ctxt.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).edit().putString("PHONE_PRE_CHANNEL", channel).commit();
	}

	public static void logErrorMessage(String tag, String msg) {
		if (ReportConfig.debugEnabled) {
			android.util.Log.e("ACME_SDK" + "-" + tag, msg);
		}
	}

	public static String getChannelId(Context context) {
		// An empty value, including the default when the key is absent, triggers reading the cpid
		// asset.
		String channelId = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).getString("PHONE_CHANNEL", "");
		SdkUtils.logDebug("acme_sdk", "acmeChannelId 1= " + channelId);
		if (TextUtils.isEmpty(channelId)) {
			BufferedReader in = null;
			StringBuilder sb = new StringBuilder();
			try {
				in = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("cpid")));
				String line;
				// Lines are joined without separators, so a multi-line asset becomes one string.
				while ((line = in.readLine()) != null)
					sb.append(line);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						// This second close covers the exception path; closing an already closed
						// reader does nothing.
						in.close();
					} catch (IOException e) {
					}
				}
			}
			// An unreadable asset leaves the builder empty, and the empty value saved below makes
			// the next call read the asset again.
			channelId = sb.toString();
			SdkUtils.logDebug("acme_sdk", "cpid = " + channelId);
			if (!TextUtils.isEmpty(channelId)) {
				// Keeps the text after the first "=", e.g. "cpid=abc" gives "abc"; text with no
				// "=" stays whole because indexOf returns -1 and the substring starts at 0.
				channelId = channelId.substring(channelId.indexOf("=") + 1);
			}
			SdkUtils.logDebug("acme_sdk", "acmeChannelId2 = " + channelId);
			// 第一次读取后写入SharedPreferences
			SdkUtils.saveChannel(context, channelId);
		}

		return channelId;
	}

	public static void saveLastChannel(Context ctxt, String channel) {
		ctxt.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).edit().putString("PHONE_LAST_CHANNEL", channel).commit();
	}

	/**
	 * Reads and trims the cpid asset the same way getChannelId does, but neither reads nor writes
	 * PHONE_CHANNEL.
	 */
	public static String readChannelFromAssets(Context context) {
		BufferedReader in = null;
		StringBuilder sb = new StringBuilder();
		try {
			in = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("cpid")));
			String line;
			while ((line = in.readLine()) != null)
				sb.append(line);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

		String cpid = sb.toString();
		SdkUtils.logDebug("acme_sdk", "cpid = " + cpid);
		if (!TextUtils.isEmpty(cpid)) {
			cpid = cpid.substring(cpid.indexOf("=") + 1);
		}
		SdkUtils.logDebug("acme_sdk", "acmeChannelId2 = " + cpid);

		return cpid;
	}

	public static void savePreAppVersion(Context ctxt, String version) {
		ctxt.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).edit().putString("pre_app_version", version).commit();
	}

	public static String getPreChannel(Context ctxt) {
		// Returns "" until savePreChannel has stored a value; the other getters here default the
		// same way.
		return ctxt.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).getString("PHONE_PRE_CHANNEL", "");
	}

	public static void saveCityAddress(Context ctxt, String address) {
		SdkUtils.logDebug("acme_sdk", "setCityInfo---> address = " + address);
		ctxt.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).edit().putString("PHONE_ADDRESS", address).commit();
	}

	public static String getLastChannel(Context ctxt) {
		return ctxt.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).getString("PHONE_LAST_CHANNEL", "");
	}

	public static String getContextClassName(Context context) {
		// A null context gives null here, while getPackageNameOrDefault substitutes fixed text.
		if (context == null) {
			return null;
		} else {
			return context.getClass().getSimpleName();
		}
	}

	public static String getPackageNameOrDefault(Context context) {
		return (context == null) ? "no package_name" : context.getPackageName();
	}

	public static String getVersionName(Context context) {
		String result = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			result = pi.versionName;
			// A null or empty versionName, or a failed lookup, all give "".
			if (result == null || (result != null && result.length() <= 0)) {
				result = "";
			}
		} catch (Exception e) {
			logError(logTag + "-getVersion", "", e);
		}
		return result;
	}

	public static String getPreAppVersion(Context ctxt) {
		return ctxt.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).getString("pre_app_version", "");
	}

	public static void setMobileInfoFlag(Context ctxt) {
		// The flag is only ever set to true; hasMobileInfoFlag reads false until this runs.
		ctxt.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).edit().putBoolean("MobilePhoneInfoFlag", true).commit();
	}

	public static boolean hasMobileInfoFlag(Context ctxt) {
		return ctxt.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).getBoolean("MobilePhoneInfoFlag", false);
	}

	public static String getNetworkType(Context context) {
		// Returned when there is no active network, it is unavailable, its type is neither Wi-Fi
		// nor mobile, or the lookup throws.
		final String unknown = "No network";
		try {
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = conMan.getActiveNetworkInfo();
			if (info != null) {
				if (!info.isAvailable()) {
					return unknown;
				}
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					return "wifi";
				}
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					boolean _3g = false;

					int netType = info.getSubtype();
					// 按子类型区分3g和2g
					switch (netType) {
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						_3g = true;
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						_3g = false;
						break;
					// Subtypes not listed above, including newer ones such as LTE, count as 2g.
					default:
						_3g = false;
					}

					String netTypeString = (_3g ? "3g" : "2g");

					// The APN refines the label: one containing "wap" returns e.g. "3gwap" at
					// once, otherwise one containing "net" gives e.g. "2gnet"; wap wins when both
					// appear.
					String apn = info.getExtraInfo();

					if (apn != null && apn.contains("wap")) {// WAP网络判定
						return netTypeString + "wap";
					}

					if (apn != null && apn.contains("net")) {
						netTypeString += "net";
					}

					return netTypeString;
				}
			}
		} catch (Exception e) {
			logError(logTag + "-getNetworktype", "", e);
		}

		return unknown;
	}

	public static String getCityAddress(Context ctxt) {
		return ctxt.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).getString("PHONE_ADDRESS", "");
	}

	public static String getGatewayIp(Context context) {
		String gatewayIp = null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Null is returned when the Wi-Fi service or its DHCP info is missing, or when formatting
		// throws.
		if (wifiManager == null) {
			return null;
		}
		DhcpInfo info = wifiManager.getDhcpInfo();
		if (info == null) {
			return null;
		}
		try {
			// The gateway is an int IPv4 address that Formatter renders as dotted text.
			gatewayIp = Formatter.formatIpAddress(info.gateway);
			SdkUtils.logDebug("acme_sdk", "gateway is " + gatewayIp);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return gatewayIp;
	}

	public static String getSourceDir(Context context) {
		ApplicationInfo pm = null;
		try {
			// sourceDir is the path of this app's installed package file.
			pm = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ReportConfig.debugEnabled) {
				// Logs straight to the "acme_sdk" tag without the ACME_SDK prefix, still only when
				// debugEnabled is set.
				Log.e("acme_sdk", "pm.sourceDir = " + pm.sourceDir);
			}
		} catch (PackageManager.NameNotFoundException e) {
			logError(logTag + "-getTraffic", "", e);
		}
		return pm.sourceDir;
	}
}
