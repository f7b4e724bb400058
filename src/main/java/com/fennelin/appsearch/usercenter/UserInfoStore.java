/*
 * Persists user-center data as serialized objects in a userCenter folder under the app's files
 * directory, through FileSerializer. The UserInfo is written to and read back from userInfo.obj,
 * and the shared-app set goes to a separate file.
 */
package com.fennelin.appsearch.usercenter;

import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.bean.UserInfo;
import com.fennelin.appsearch.util.FileSerializer;

import java.util.Set;

public final class UserInfoStore {

	/**
	 * 加载已存储的用户基本信息
	 * @return
	 */
	public static UserInfo loadUserInfo() {
		String filepath = SApplication.getInstance().getFilesDir()
				+ "/userCenter/userInfo.obj";
		Object obj = FileSerializer.readObject(filepath);
		// Any result from readObject other than a UserInfo instance, null included, comes back as
		// null.
		return obj != null && obj instanceof UserInfo? (UserInfo)obj : null;
	}

	/**
	 * 保存用户基本信息到本地
	 * @param info
	 */
	public static void saveUserInfo(UserInfo info) {
		String filepath = SApplication.getInstance().getFilesDir()
				+ "/userCenter/userInfo.obj";
		FileSerializer.writeObject(filepath, info);
	}

	/**
	 * 保存本地分享的软件
	 * @param localShareApps
	 */
	public static void saveLocalShareApps(Set<String> localShareApps) {
		String filepath = SApplication.getInstance().getFilesDir() 
				+ "/userCenter/localShareApp.obj";
		FileSerializer.writeObject(filepath, localShareApps);
	}

}
