/*
 * Lists friends with an avatar, a name and a follow button whose label and color reflect the
 * friend's state. Views are found once per inflated row and kept in a FriendViewHolder tag. The
 * button's listener is attached when the row is created, and only its position tag changes on
 * reuse.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.SinaWBFriendResponse;
import com.fennelin.appsearch.helper.ImageDisplayerHolder;
import com.fennelin.appsearch.util.ViewUtils;

import java.util.List;

public final class FriendAdapter extends BaseListAdapter<SinaWBFriendResponse.Friend> {
    private View.OnClickListener clickListener;
    /**
     * Both colors are resolved once in the constructor instead of on every bind.
     */
    private int grayColor, darkBlueColor;

    public FriendAdapter(Context context, List<SinaWBFriendResponse.Friend> list,
            View.OnClickListener clickListener) {
        super(context, list);
        this.clickListener = clickListener;
        Resources resource = getContext().getResources();
        grayColor = resource.getColor(R.color.gray);
        darkBlueColor = resource.getColor(R.color.bg_dark_blue);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.user_center_friend_item, null);
            holder = new FriendViewHolder(this);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
            holder.focusButton = (TextView) convertView.findViewById(R.id.btn_focus);
            ViewUtils.setBackground(holder.focusButton, R.drawable.gray_margin);
            // Set once per new row, so the R.id.position tag written during each bind is the only
            // per-row data on the button.
            holder.focusButton.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        SinaWBFriendResponse.Friend friend = getItem(position);
        holder.nameView.setText(friend.userName);
        // An empty icon URL shows the default drawable; otherwise the image goes through the
        // cached display path.
        if (TextUtils.isEmpty(friend.userIcon)) {
            holder.iconView.setImageResource(R.drawable.ic_default);
        } else {
            ImageDisplayerHolder.getDisplayer().displayCached(friend.userIcon, holder.iconView);
        }
        holder.focusButton.setTag(R.id.position, position);
        // Followed friends get a gray 已关注 label. Others get dark blue, with 邀请好友 when isInvite is
        // true and 添加关注 otherwise.
        if (friend.hasFocus) {
            holder.focusButton.setText("已关注");
            holder.focusButton.setTextColor(grayColor);
        } else {
            holder.focusButton.setText(friend.isInvite() ? "邀请好友" : "添加关注");
            holder.focusButton.setTextColor(darkBlueColor);
        }
        return convertView;
    }
}
