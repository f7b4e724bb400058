/*
 * Positive-button handler for the download prompt: it carries the four download arguments captured
 * when the prompt was built, and starts the download through DownloadDialogHelper before
 * dismissing the dialog.
 */
package com.fennelin.appsearch.task;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
  final DownloadDialogHelper owner;
  final String iconUrl;
  final String url;
  final String title;
  final String appId;

  DownloadConfirmListener(DownloadDialogHelper owner, String iconUrl, String url, String title, String appId) {
    this.owner = owner;
    this.iconUrl = iconUrl;
    this.url = url;
    this.title = title;
    this.appId = appId;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.owner.download(this.iconUrl, this.url, this.title, this.appId);
    dialog.dismiss();
  }
}
