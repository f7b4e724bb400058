/*
 * Receives the outcome of a collect or uncollect request from CollectTask on the UI thread.
 */
package com.fennelin.appsearch.task;

import com.fennelin.appsearch.net.ResultStatus;

public interface CollectCallback {
  public abstract void onSuccess();

  public abstract void onFailure(ResultStatus status, int code);
}
