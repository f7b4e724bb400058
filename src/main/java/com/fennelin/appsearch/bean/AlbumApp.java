/*
 * Lets a chosen app with its selection flag and description travel in a Parcel. writeToParcel and
 * the private Parcel constructor must keep one order: package name, app name, source path, install
 * time, the flag as 0 or 1, then desc.
 */
package com.fennelin.appsearch.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An installed app picked for a new album. The icon cannot be parcelled: a parcelled copy carries
 * the app's package name, name, path and install time, and the receiver looks the icon up again.
 */
public class AlbumApp implements Parcelable {
	public AppInfo appInfo;
	public boolean isSelected;
	public String desc;

	public AlbumApp() {
	}

	/**
	 * A new AppInfo is built here, so appIcon, versionName, versionCode and isPreloaded come back
	 * at their defaults.
	 */
	private AlbumApp(Parcel in) {
		appInfo = new AppInfo();
		appInfo.packageName = in.readString();
		appInfo.appName = in.readString();
		appInfo.publicSourceDir = in.readString();
		appInfo.firstInstallTime = in.readLong();
		// The flag travels as an int, and any nonzero value reads back as true.
		isSelected = in.readInt() != 0;
		desc = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// appInfo must be set before writing; the empty constructor leaves it null.
		dest.writeString(appInfo.packageName);
		dest.writeString(appInfo.appName);
		dest.writeString(appInfo.publicSourceDir);
		dest.writeLong(appInfo.firstInstallTime);
		dest.writeInt(isSelected ? 1 : 0);
		dest.writeString(desc);
	}

	public static final Parcelable.Creator<AlbumApp> CREATOR = new Parcelable.Creator<AlbumApp>() {
		@Override
		public AlbumApp createFromParcel(Parcel in) {
			return new AlbumApp(in);
		}

		@Override
		public AlbumApp[] newArray(int size) {
			return new AlbumApp[size];
		}
	};
}
