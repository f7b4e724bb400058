/*
 * Bumps a favorite's comment count after a successful share and writes the new count into the
 * row's comment count TextView.
 */
package com.fennelin.appsearch.fragment;

import android.view.View;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.Favorite;
import com.fennelin.appsearch.dialog.ShareSuccessCallback;
import com.fennelin.appsearch.util.ViewUtil;

final class CommentCountUpdater implements ShareSuccessCallback
{
	final UserCenterFavoriteFragment fragment; 
	final Favorite favorite;
	final View view;

	CommentCountUpdater(UserCenterFavoriteFragment fragment, Favorite favorite, View view)
	{
		super();
		this.fragment = fragment;
		this.favorite = favorite;
		this.view = view;
	}

	@Override
	public final void onShareSuccess()
	{
		// The count changes only in memory on this Favorite and is then shown; nothing here saves
		// it elsewhere.
		favorite.commentCount++;
		ViewUtil.setCountText((TextView)view.findViewById(R.id.comm_count), favorite.commentCount);
	}
}
