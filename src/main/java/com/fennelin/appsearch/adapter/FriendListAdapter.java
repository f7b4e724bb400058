/*
 * Binds friend rows, each showing a name, an avatar and a follow button. The button's background
 * and label follow isLoginFocus(), and the button is hidden on the current user's own row. One
 * shared click listener serves every button and finds the row through the R.id.position tag.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.FriendResponse;
import com.fennelin.appsearch.helper.ImageDisplayerHolder;
import com.fennelin.appsearch.util.ViewUtils;

import java.util.List;

/**
 * 好友列表 数据适配器类
 */
public final class FriendListAdapter extends BaseListAdapter<FriendResponse.Friend> {

	private OnClickListener clickListener;
    private long currentUserId;
	/**
	 * currentUserId is compared with each friend's esuid to hide the button on the user's own row.
	 */
	public FriendListAdapter(Context context, List<FriendResponse.Friend> items, OnClickListener clickListener,long currentUserId) {
		super(context, items);
		this.clickListener = clickListener;
        this.currentUserId = currentUserId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendHolder holder;

		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.user_center_friend_item, null);

			holder = new FriendHolder(this);

			holder.avatar = (ImageView) convertView.findViewById(R.id.icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.app_name);
			holder.focusButton = (TextView)convertView.findViewById(R.id.btn_focus);
			// Attached once per inflated view; recycled rows keep it, so only the position tag
			// needs refreshing on each bind.
			holder.focusButton.setOnClickListener(clickListener);

			convertView.setTag(holder);

		} else {
			holder = (FriendHolder) convertView.getTag();
		}

		FriendResponse.Friend friend = getItem(position);

		holder.nameText.setText(friend.userName);

		if (TextUtils.isEmpty(friend.userIcon)) {
			// Set explicitly so a recycled row does not keep the previous friend's avatar.
			holder.avatar.setImageResource(R.drawable.ic_default);
		} else {
			ImageDisplayerHolder.getDisplayer().display(friend.userIcon, holder.avatar);
		}

        //不显示关注自己,也就是自己本身
        if (currentUserId == friend.esuid) {
            holder.focusButton.setVisibility(View.GONE);
        } else {
            // VISIBLE must be reset because a recycled view may come from the user's own row,
            // where the button was GONE.
            holder.focusButton.setVisibility(View.VISIBLE);
			holder.focusButton.setTag(R.id.position, position);
            ViewUtils.setBackground(holder.focusButton,friend.isLoginFocus() ? R.drawable.gray_margin : R.drawable.dark_blue_margin);
            holder.focusButton.setText(friend.isLoginFocus() ? R.string.cancle_focus : R.string.add_friend);
        }

		return convertView;
	}

}
