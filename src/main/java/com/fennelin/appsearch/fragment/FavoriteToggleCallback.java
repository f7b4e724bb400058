/*
 * Applies a finished add or remove of a favorite to the clicked ImageView and to the Favorite's
 * flag, then hands the row to the fragment's removal animation. A failure only shows a toast.
 */
package com.fennelin.appsearch.fragment;

import android.view.View;
import android.widget.ImageView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.Favorite;
import com.fennelin.appsearch.task.CollectCallback;
import com.fennelin.appsearch.net.ResultStatus;

final class FavoriteToggleCallback implements CollectCallback
{
	final UserCenterFavoriteFragment fragment;
	final View view;
	/**
	 * 0 removes the favorite and 1 adds it; other values only reach animateItemRemoval.
	 */
	final int mode;
	final Favorite favorite;
	final int position;

	FavoriteToggleCallback(UserCenterFavoriteFragment fragment, View view, int mode, Favorite favorite, int position)
	{
		super();
		this.fragment = fragment;
		this.view = view;
		this.mode = mode;
		this.favorite = favorite;
		this.position = position;
	}

	@Override
	public final void onSuccess()
	{
		ImageView imageview = (ImageView)view;
		// 取消收藏
		if (mode == 0)
		{
			imageview.setImageDrawable(fragment.getResources().getDrawable(R.drawable.dy_favorite_selector));
			// XOR flips the bit worth 2, which clears it when mode 1 had set it.
			favorite.flag = favorite.flag ^ 2;
			
		}
		else if (mode == 1)
		{
			imageview.setImageDrawable(fragment.getResources().getDrawable(R.drawable.dy_favorited_selector));
			favorite.flag = favorite.flag | 2;
		}
		
		// Runs for every mode, including values other than 0 and 1, after the icon and flag are
		// updated.
		UserCenterFavoriteFragment.animateItemRemoval(fragment, mode, position, view);
	}

	@Override
	public final void onFailure(ResultStatus status, int errorCode)
	{
		// On failure the icon and flag stay unchanged.
		fragment.showResultToast("失败", status, errorCode);
	}
}
