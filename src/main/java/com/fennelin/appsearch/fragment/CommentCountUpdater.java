package com.fennelin.appsearch.fragment;

import android.view.View;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.Favorite;
import com.fennelin.appsearch.dialog.ShareSuccessCallback;
import com.fennelin.appsearch.util.ViewUtil;

/**
 * After a share succeeds, raises the favorite's comment count and redraws that row's count text.
 */
final class CommentCountUpdater implements ShareSuccessCallback
{
	final UserCenterFavoriteFragment fragment; 
	final Favorite favorite;
	final View view;

	CommentCountUpdater(UserCenterFavoriteFragment UserCenterFavoriteFragment1, Favorite favorite1, View view1)
	{
		super();
		fragment = UserCenterFavoriteFragment1;
		favorite = favorite1;
		view = view1;
	}

	@Override
	public final void onShareSuccess()
	{
		// The model is updated too, so a later rebind shows the same number.
		favorite.commentCount++;
		ViewUtil.setCountText((TextView)view.findViewById(R.id.comm_count), favorite.commentCount);
	}
}
