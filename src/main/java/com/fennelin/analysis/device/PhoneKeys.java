/*
 * Field names used as JSON keys in the device-info report built by DeviceInfo; the fields are
 * public, static and not final, so any code can reassign them.
 */
package com.fennelin.analysis.device;

/**
 * 移动设备信息 key
 *
 */
public final class PhoneKeys {
	public static String resolutionKey = "phone_resolution";
	public static String imeiKey = "phone_imei";
	public static String numberKey = "phone_number";
	public static String imsiKey = "phone_imsi";
	public static String apnKey = "phone_apn";
	public static String macKey = "phone_mac";
	public static String modelKey = "phone_model";
	public static String firmwareVersionKey = "phone_firmware_version";
	public static String softVersionKey = "phone_softversion";
	public static String softNameKey = "phone_softname";
	public static String udidKey = "phone_udid";
	public static String cityKey = "phone_city";
	public static String firstRunKey = "phone_first_run";
	public static String startKey = "phone_start";
	public static String esidKey = "phone_esid";
}
