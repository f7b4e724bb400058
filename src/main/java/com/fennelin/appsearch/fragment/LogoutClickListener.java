/*
 * Logs the user out after confirmation. It clears the userCenter preferences and deletes the plain
 * files in the app's userCenter folder. It then refreshes MenuFragment's user info, shows a toast
 * and opens TabsDynamicFragment.
 */
package com.fennelin.appsearch.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.dialog.ConfirmCallback;

import java.io.File;

final class LogoutClickListener implements ConfirmCallback {
    final MenuFragment fragment;

    LogoutClickListener(MenuFragment menuFragment) {
        this.fragment = menuFragment;
    }

    @Override
    public final void onConfirm() {
        Context context = this.fragment.getActivity();
        // Without an attached activity the preferences are skipped, but the files are still
        // removed.
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("userCenter", Context.MODE_APPEND).edit();
            editor.clear();
            editor.commit();
        }
        File dir = new File(SApplication.getInstance().getFilesDir() + "/userCenter/");
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                // Only regular files are deleted, so subdirectories and their contents remain.
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
        this.fragment.refreshUserInfo();
        this.fragment.showToast("退出成功！");
        this.fragment.getMainAct().openFragment(TabsDynamicFragment.class, this.fragment.getString(R.string.more_dynamic_info));
    }
}
