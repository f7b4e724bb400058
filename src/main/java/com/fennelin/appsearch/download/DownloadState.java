/*
 * The download states and the integer codes stored in DownloadInfo.state. isActive is true for
 * Prepare (-1) and Runing (0).
 */
package com.fennelin.appsearch.download;

public enum DownloadState {
    Prepare(-1), Runing(0), Finish(1), Fail(2);
    public int code;

    private DownloadState(int code) {
        this.code = code;
    }

    public static boolean isActive(int state) {
        return state == Prepare.code || state == Runing.code;
    }
}
