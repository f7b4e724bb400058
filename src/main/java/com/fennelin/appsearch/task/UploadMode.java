/*
 * Selects AppUploadTask's call: uploadApp for upload, setVisible for share.
 */
package com.fennelin.appsearch.task;

public enum UploadMode {
    upload, share;
}
