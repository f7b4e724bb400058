package com.fennelin.appsearch.task;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
  final DownloadDialogHelper owner;
  final String key;
  final String url;
  final String title;
  final String path;

  DownloadConfirmListener(DownloadDialogHelper owner, String key, String url, String title, String path) {
    this.owner = owner;
    this.key = key;
    this.url = url;
    this.title = title;
    this.path = path;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.owner.download(this.key, this.url, this.title, this.path);
    dialog.dismiss();
  }
}
