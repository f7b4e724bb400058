/*
 * A Gson-filled page of friends. Each friend carries a follow flag that the client flips locally
 * and turns into the follow button's label.
 */
package com.fennelin.appsearch.bean;

import android.content.Context;

import com.fennelin.appsearch.R;

import java.util.List;

/**
 * A page of friends or followers, filled by Gson.
 */
public class FriendResponse {
	public int status;
	public int more;
	public List<Friend> friends;

	/**
	 * loginFocusType is 1 when the logged-in user follows this friend, 0 otherwise.
	 */
	public static class Friend {
		public long esuid;
		public String userName;
		public String userIcon;
		public int loginFocusType;

		public boolean isLoginFocus() {
			return loginFocusType == 1;
		}

		/**
		 * Switches between 1 and 0. Any other value counts as not followed, so for example 2
		 * becomes 1.
		 */
		public void toogleLoginFocusType() {
			loginFocusType = isLoginFocus() ? 0 : 1;
		}

		/**
		 * The action the follow button performs now: unfollow when followed, else follow.
		 */
		public String getFocusMsg(Context context) {
			// The label always names the next action, so call this again after
			// toogleLoginFocusType to get the new text.
			return context.getString(isLoginFocus() ? R.string.cancle_focus : R.string.add_friend);
		}
	}
}
