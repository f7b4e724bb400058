/*
 * Negative-button handler for the download prompt: it only dismisses the dialog, so no download is
 * started.
 */
package com.fennelin.appsearch.task;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
  final DownloadDialogHelper owner;

  CancelClickListener(DownloadDialogHelper owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
