/*
 * A plain result holder for the update check. Nothing here compares versions or downloads
 * anything.
 */
package com.fennelin.appsearch.bean;

/**
 * Result of the update check; newer is true only when the server has a higher versionCode.
 */
public class Version {
	public boolean newer;
	public int versionCode;
	public String versionName;
	public String name;
	public String desc;
	public String fileName;
	public String downloadUrl;
}
