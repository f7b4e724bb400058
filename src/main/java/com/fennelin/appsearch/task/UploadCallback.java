/*
 * Receives AppUploadTask's client status and result code on the UI thread.
 */
package com.fennelin.appsearch.task;

import com.fennelin.appsearch.net.ResultStatus;

public abstract interface UploadCallback {
    public abstract void onResult(ResultStatus status, int code);
}
