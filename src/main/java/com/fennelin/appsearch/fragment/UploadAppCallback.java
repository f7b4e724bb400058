/*
 * Handles the result of the one-time upload of the user's apps. When the transport is OK and
 * ResultCode.isOk accepts the server code, it records the upload flag in the "userCenter"
 * preferences and starts a new LoadSharedAppsTask on the owner's fragment. Any other result does
 * nothing.
 */
package com.fennelin.appsearch.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.task.UploadCallback;
import com.fennelin.appsearch.util.ResultCode;

final class UploadAppCallback implements UploadCallback
{
  final LocalAppUploadCallback owner;

  UploadAppCallback(LocalAppUploadCallback owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onResult(ResultStatus status, int errorCode)
  {
    if (status == ResultStatus.OK && ResultCode.isOk(errorCode))
    {
      SharedPreferences.Editor edit = owner.fragment.getActivity().getSharedPreferences("userCenter", Context.MODE_APPEND).edit();
      // UserCenterLocalAppFragment.onActivityCreated reads this same flag, so once it is true,
      // later visits skip the upload.
      edit.putBoolean("isUploadApp", true);
      edit.commit();
      owner.fragment.sharedAppsTask = new LoadSharedAppsTask(owner.fragment);
      owner.fragment.sharedAppsTask.executeParallel();
    }
  }
}
