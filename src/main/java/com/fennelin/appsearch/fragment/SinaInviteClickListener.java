/*
 * After confirmation, posts an invite through SinaInviteTask if the stored Weibo token passes
 * token.a(). It passes fragment.shareText and token.c(), which the task sends as access_token.
 * Otherwise it starts WBLoginAct with type 1 and request code 1.
 */
package com.fennelin.appsearch.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.fennelin.appsearch.act.WBLoginAct;
import com.fennelin.appsearch.dialog.ConfirmCallback;
import com.fennelin.appsearch.auth.WeiboTokenStore;

final class SinaInviteClickListener implements ConfirmCallback {
    final SinaWBFriendListFragment fragment;

    SinaInviteClickListener(SinaWBFriendListFragment sinaWBFriendListFragment) {
        this.fragment = sinaWBFriendListFragment;
    }

    @Override
    public final void onConfirm() {
        com.sina.weibo.sdk.a.a_2 token = WeiboTokenStore.loadToken(this.fragment.getActivity());
        if (token.a()) {
            // The task is kept in fragment.inviteTask. It is started with no arguments because the
            // text and token reach it through its constructor.
            this.fragment.inviteTask = new SinaInviteTask(this.fragment, this.fragment.shareText, token.c());
            this.fragment.inviteTask.executeParallel(new String[0]);
            return;
        }
        Intent intent = new Intent(this.fragment.getActivity(), WBLoginAct.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        this.fragment.startActivityForResult(intent, 1);
    }
}
