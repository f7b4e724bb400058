/*
 * A Gson-filled page of followed Weibo accounts. Each entry says whether the account can be
 * followed here or can only be invited.
 */
package com.fennelin.appsearch.bean;

import java.util.List;

/**
 * A page of the Weibo accounts the user follows, filled by Gson.
 */
public class SinaWBFriendResponse {
	public int status;
	public int more;
	public int totalNum;
	public List<Friend> friends;

	public static class Friend {
		public long esuid;
		public String userName;
		public String userIcon;
		public boolean hasFocus;

		// A Weibo friend without an account here (no esuid) can only be invited.
		public boolean isInvite() {
			// An esuid of 0, the default Gson leaves when the key is missing, also means invite.
			return esuid <= 0;
		}
	}
}
