/*
 * A user's profile with a follow flag that the client flips and maps to the follow button's label
 * and icon.
 */
package com.fennelin.appsearch.bean;

import android.content.Context;

import com.fennelin.appsearch.R;

import java.io.Serializable;

/**
 * A user's profile, filled by Gson and kept on disk with Java serialization. focusType is 1 when
 * the logged-in user follows this user, 0 otherwise.
 */
public class UserInfo implements Serializable {
	/**
	 * Kept at 1 so that profiles written to disk earlier can still be read.
	 */
	private static final long serialVersionUID = 1L;
	public int status;
	public String userName;
	public String icon;
	public int friendsCount;
	public int followersCount;
	public int focusType;

	public boolean isFocus() {
		return focusType == 1;
	}

	public void toogleFocusType() {
		// Any value other than 1 counts as not followed, so toggling it gives 1.
		focusType = isFocus() ? 0 : 1;
	}

	/**
	 * The action the follow button performs now: unfollow when followed, else follow.
	 */
	public String getFocusMsg(Context context) {
		return context.getString(isFocus() ? R.string.cancle_focus : R.string.add_focus);
	}

	/**
	 * Returns the cancel icon when followed and the red add icon otherwise, matching the text from
	 * getFocusMsg.
	 */
	public int getFoucsIconId() {
		return isFocus() ? R.drawable.cancel : R.drawable.add_red;
	}
}
