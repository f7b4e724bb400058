/*
 * Sends three privacy levels to the server on a worker thread. Only when both the transport status
 * and the returned code are OK does it store them in the activity's prefs and saved-setting
 * fields. On failure nothing is stored or shown, so the activity's saved values keep their
 * previous contents.
 */
package com.fennelin.appsearch.act;

import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.net.SettingRequest;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.ResultCode;

/**
 * 保存隐私设置任务
 */
final class PrivacySaveTask extends ParallelAsyncTask {
    final PrivacySettingAct activity;

    SettingRequest request;

    int sharePrivacy, albumPrivacy, favoritePrivacy;

    /**
     * The constructor takes album, share, favorite, while setPrivacy takes share, album, favorite.
     * The named fields keep each value matched to its meaning.
     */
    PrivacySaveTask(PrivacySettingAct act, int album, int share, int favorite) {
        activity = act;
        albumPrivacy = album;
        sharePrivacy = share;
        favoritePrivacy = favorite;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        request = new SettingRequest(activity);
        return request.setPrivacy(sharePrivacy, albumPrivacy, favoritePrivacy);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer errorCode = (Integer) result;
        super.onPostExecute(errorCode);

        if (request.client.status == ResultStatus.OK && ResultCode.isOk(errorCode)) {
            try {
                activity.prefs.putSettingInt("whoCanSeeAlbum", albumPrivacy);
                activity.prefs.putSettingInt("whoCanSeeShare", sharePrivacy);
                activity.prefs.putSettingInt("whoCanSeeFavorite", favoritePrivacy);
                activity.savedAlbumSetting = albumPrivacy;
                activity.savedShareSetting = sharePrivacy;
                activity.savedFavoriteSetting = favoritePrivacy;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
