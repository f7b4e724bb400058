/*
 * Picks a per-device identifier once per process, keeps it in static fields and saves it with its
 * creation time in the common_prefs shared preferences so later runs reuse it. The sources are
 * tried in order: Wi-Fi MAC, then the Secure android_id, then a hashed random UUID. initOpenUdid
 * must run before getHashedId, or the hash covers the text "null".
 */
package com.fennelin.report.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class OpenUdid {
	private static String openUdid;
	private static long openUdidTime;
	private static final String logTag = OpenUdid.class.getName();

	public static long getOpenUdidTime() {
		return openUdidTime;
	}

	public static String getHashedId(String appkey) {
		// Hashes the app key and id joined by a dot, e.g. key "k" and id "ANDROID:x" hash
		// "k.ANDROID:x", so each app key yields a different value for one device.
		return md5Hex(String.format("%s.%s", appkey, openUdid));
	}

	/**
	 * Get the device ID
	 * 
	 * @param ctxt
	 *            the context
	 */
	public static void initOpenUdid(Context ctxt) {
		// Only the first call in a process does any work; later calls keep the cached id.
		if (openUdid == null) {
			SharedPreferences prefs = ctxt.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
			String savedId = prefs.getString("openudid", null);
			long savedTime = prefs.getLong("time", 0);
			// Reuse needs both a saved id and a non-zero time; otherwise a new id is made and
			// overwrites both.
			if (savedId != null && savedTime != 0) {
				openUdid = savedId;
				openUdidTime = savedTime;
			} else {
				SdkUtils.logDebug(logTag + "-generateOpenUDIDInContext", "Generating openUDID");

				try {
					WifiManager wm = (WifiManager) ctxt.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wInfo = wm.getConnectionInfo();
					SdkUtils.logDebug(logTag + "-generateWifiId", String.format("%s", wInfo.getMacAddress()));
					// The Wi-Fi MAC address is tried first, prefixed "WIFIMAC:", unless it is the
					// placeholder that every device reports when its MAC is hidden.
					String mac = wInfo.getMacAddress();
					if (mac != null && !mac.equals("02:00:00:00:00:00")) {
						openUdid = "WIFIMAC:" + mac;
						openUdidTime = System.currentTimeMillis();
					}
				} catch (Exception e1) {
					SdkUtils.logError(logTag + "-generateWifiId", "", e1);
				}

				if (openUdid == null) {
					final String androidId = Settings.Secure.getString(ctxt.getContentResolver(), "android_id");
					// android_id is rejected when null, 14 characters or shorter, or equal to one
					// fixed value.
					if (androidId != null && androidId.length() > 14 && !androidId.equals("9774d56d682e549c")) {
						openUdid = "ANDROID:" + androidId;
						openUdidTime = System.currentTimeMillis();
					} else {
						// The last resort hashes a random UUID into 32 uppercase hex digits, so it
						// survives only through the saved preference.
						openUdid = md5Hex(UUID.randomUUID().toString());
						openUdidTime = System.currentTimeMillis();
						SdkUtils.logDebug(logTag + "-generateOpenUDIDInContext", "_openUdid");

						SdkUtils.logDebug(logTag + "-generateOpenUDIDInContext", "done");
					}
				}

				SharedPreferences.Editor edits = prefs.edit();
				edits.putString("openudid", openUdid);
				edits.putLong("time", openUdidTime);
				// commit writes synchronously, so the id is stored before the method returns.
				edits.commit();
			}
		}
	}

	/**
	 * Get a MD5 text
	 */
	private static String md5Hex(String pText) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			SdkUtils.logError(logTag + "-Md5", "", e);
		}
		md5.update(pText.getBytes(), 0, pText.length());
		byte[] array = md5.digest();
		String mHex = new String();
		for (int i = 0; i < array.length; i++) {
			int b = 0;
			// Each byte is masked to 0-255 and padded to two hex digits, e.g. 0x0A gives "0a", and
			// the whole string is uppercased at the end to "0A".
			b = 0x000000FF & array[i];
			if (b <= 0x0f) {
				mHex += "0";
			}
			mHex += Integer.toHexString(b);
		}
		return mHex.toUpperCase();
	}
}
