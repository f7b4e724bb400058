package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.bean.FriendResponse.Friend;
import com.fennelin.appsearch.task.ActionCallback;
import com.fennelin.appsearch.net.ResultStatus;

final class FriendFocusCallback implements ActionCallback {
    final FriendListFragment fragment;
    Friend friend;

    public FriendFocusCallback(FriendListFragment friendListFragment, Friend friend) {
        this.fragment = friendListFragment;
        this.friend = friend;
    }

    @Override
    public final void onSuccess() {
        // The follow state is toggled locally only after the server reported success.
        this.friend.toogleLoginFocusType();
        this.fragment.friendAdapter.notifyDataSetChanged();
        // The counter is kept only on the user's own following list (a followers list counts
        // others). It goes up when the friend is now followed and down otherwise.
        if (!this.fragment.otherUserCenter && this.fragment.focusType != 1) {
            if (this.friend.isLoginFocus()) {
                this.fragment.friendsNum++;
            } else {
                this.fragment.friendsNum--;
            }
            this.fragment.focusNumText.setText("" + this.fragment.friendsNum);
        }
    }

    @Override
    public final void onFailure(ResultStatus result, int status) {
        this.fragment.showResultToast(this.friend.getFocusMsg(this.fragment.getActivity()) + "失败", result, status);
    }
}
