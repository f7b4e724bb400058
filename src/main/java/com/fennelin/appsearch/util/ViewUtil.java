/*
 * Collects view helpers shared across screens: channel key strings, icon lookup for list rows,
 * ShareDialog display behind a login check, count badges, optional subtitles, and titles cut to
 * fit and framed by mark images. setEllipsizedText reads AppConfig.screenWidth, so AppConfig.init
 * must run first for sensible lengths.
 */
package com.fennelin.appsearch.util;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.adapter.DynamicAdapter;
import com.fennelin.appsearch.bean.FennelinLocation;
import com.fennelin.appsearch.dialog.ShareDialog;
import com.fennelin.appsearch.dialog.ShareSuccessCallback;
import com.fennelin.appsearch.helper.ToastHolder;
import com.fennelin.appsearch.loadmore.HideAfterAnimationListener;
import com.fennelin.appsearch.usercenter.UserPrefs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class ViewUtil {

	/**
	 * Reference width that setEllipsizedText scales screenWidth against.
	 */
	public static final BigDecimal baseWidth = new BigDecimal(720);

	public static FennelinLocation currentLocation = new FennelinLocation();

	public static int dynamicType = 1;
	public static int channelType = 2;

	/**
	 * Any type other than dynamicType gets the channel prefix, not only channelType: (1, 7) gives
	 * "dynamic7", while (2, 7) and (5, 7) both give "channel7".
	 */
	public static String buildChannelKey(int type, int id) {
		String key;
		if (type == dynamicType) {
			key = "dynamic" + id;
		} else {
			key = "channel" + id;
		}
		return key;
	}

	public static List<ImageView> findImageViews(int num, View convertView) {
		List<ImageView> iconViews = new ArrayList<ImageView>(num);
		// Collects the first num views in iconIds order, capped at the array length; num of 0
		// gives an empty list.
		for (int i = 0; i < DynamicAdapter.iconIds.length; i++) {
			int res = DynamicAdapter.iconIds[i];
			if (i + 1 > num) {
				break;
			}
			iconViews.add((ImageView) convertView.findViewById(res));
		}
		return iconViews;
	}

	public static void showCommentDialog(Activity activity, long appId) {
		// Without a logged-in user, only a toast is shown and no dialog opens.
		if (!isLoggedIn(activity)) {
			ToastHolder
					.getToaster()
					.show(activity,
							"! 未登录,随便看看就行了,再继续,程序猿说不好操作!");
			return;
		}
		final ShareDialog shareDialog = new ShareDialog(activity, appId);
		Window window = shareDialog.getWindow();
		// Pins the dialog to the top of the screen and sets the blur-behind window flag.
		window.setGravity(Gravity.TOP);
		window.setFlags(LayoutParams.FLAG_BLUR_BEHIND,
				LayoutParams.FLAG_BLUR_BEHIND);
		shareDialog.show();
	}

	public static void showCommentDialog(Activity activity,
			ShareSuccessCallback shareSuccessCallback, long appId, int type) {
		if (!isLoggedIn(activity)) {
			ToastHolder
					.getToaster()
					.show(activity,
							"! 未登录,随便看看就行了,再继续,程序猿说不好操作!");
			return;
		}
		
		final ShareDialog shareDialog = new ShareDialog(activity,
				shareSuccessCallback, appId, type);
		Window window = shareDialog.getWindow();
		window.setGravity(Gravity.TOP);
		window.setFlags(LayoutParams.FLAG_BLUR_BEHIND,
				LayoutParams.FLAG_BLUR_BEHIND);
		shareDialog.show();
	}

	public static void startLocalAppsAnim(Context context,
			final View localAppsLayout) {
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.local_apps_anim);
		anim.setAnimationListener(new HideAfterAnimationListener(
				localAppsLayout));
		localAppsLayout.startAnimation(anim);
	}

	public static void setCountText(TextView textView, int remindCount) {
		// Once the text reads "999+", it is never changed here, even for a smaller count: 1200
		// shows "999+", and a later 5 leaves it as is.
		if (!"999+".equals(textView.getText().toString())) {
			if (remindCount < 1000) {
				textView.setText(String.valueOf(remindCount));
			} else {
				textView.setText("999+");
			}	
		}
		
	}

	public static void bindOptionalLabel(TextView titleTxt,
			TextView subTitleTxt, ImageView mark, String subTitle) {
		// 需要重置文本显示,因为convertView可能会被复用(隐藏再显示)
		if (TextUtils.isEmpty(subTitle)) {
			mark.setVisibility(View.GONE);
			subTitleTxt.setVisibility(View.GONE);
			titleTxt.setPadding(titleTxt.getPaddingLeft(), 14 , titleTxt.getPaddingRight(), titleTxt.getPaddingBottom());
		} else {
			mark.setVisibility(View.VISIBLE);
			subTitleTxt.setVisibility(View.VISIBLE);
			titleTxt.setPadding(titleTxt.getPaddingLeft(), 0 , titleTxt.getPaddingRight(), titleTxt.getPaddingBottom());
			subTitleTxt.setText(subTitle);
		}
	}

	public static void setEllipsizedText(TextView txt, String originText) {
		// The scale is screenWidth/720 rounded to two decimals, times 60, truncated to int: a
		// 480-pixel screen gives 0.67 × 60 = 40.
		int maxLength = (int) (new BigDecimal(AppConfig.screenWidth).divide(
				baseWidth, 2, BigDecimal.ROUND_HALF_UP).floatValue() * 60);
		maxLength = maxLength < 60 ? maxLength : 60;
		int newlength = 0;
		// At the cap of 60 (for example 720 or 1080 pixels wide), text is cut to 50 characters.
		// Below the cap, text longer than maxLength + 5 is cut to that length, so 40 allows 45.
		// With screenWidth still 0, the limit is 5.
		if (maxLength == 60) {
			newlength = maxLength - 10;
			if (originText.length() > newlength) {
				originText = originText.substring(0, newlength).concat("...");
			}
		} else {
			if (originText.length() > maxLength + 5) {
				newlength = maxLength + 5;
				originText = originText.substring(0, newlength).concat("...");
			}
		}

		// Three spaces pad each side; the left span covers index 0 and the right span the last
		// index, so each replaces one space with its mark image.
		StringBuffer text = new StringBuffer("   ");
		text.append(originText).append("   ");
		SpannableString sp = new SpannableString(text.toString());
		sp.setSpan(new LeftMarkSpan(txt), 0, 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new RightMarkSpan(txt), text.length() - 1, text.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		txt.setText(sp);
	}

	public static boolean isLoggedIn(Context context) {
		// A user id above zero counts as logged in.
		return UserPrefs.loadLoginUser(context).esuid > 0;
	}

}
