/*
 * Holds the arguments of a pending collect request, so that confirming the dialog starts
 * CollectTask with exactly the values CollectController.toggleCollect received.
 */
package com.fennelin.appsearch.task;

import com.fennelin.appsearch.dialog.ConfirmCallback;

final class CollectConfirmAction implements ConfirmCallback {
  final CollectController owner;
  final int type;
  final int action;
  final int source;
  final int fromPage;

  CollectConfirmAction(CollectController owner, int type, int action, int source, int fromPage) {
    this.owner = owner;
    this.type = type;
    this.action = action;
    this.source = source;
    this.fromPage = fromPage;
  }

  @Override
  public final void onConfirm() {
    this.owner.startTask(this.type, this.action, this.source, this.fromPage);
  }
}
