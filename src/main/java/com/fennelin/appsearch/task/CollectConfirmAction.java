package com.fennelin.appsearch.task;

import com.fennelin.appsearch.dialog.ConfirmCallback;

final class CollectConfirmAction implements ConfirmCallback {
  final CollectController owner;
  final int appId;
  final int type;
  final int extra;
  final int flag;

  CollectConfirmAction(CollectController owner, int appId, int type, int extra, int flag) {
    this.owner = owner;
    this.appId = appId;
    this.type = type;
    this.extra = extra;
    this.flag = flag;
  }

  @Override
  public final void onConfirm() {
    this.owner.startTask(this.appId, this.type, this.extra, this.flag);
  }
}
