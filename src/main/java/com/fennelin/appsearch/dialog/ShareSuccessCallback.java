/*
 * Notified by ShareDialog after a successful share of non-blank text.
 */
package com.fennelin.appsearch.dialog;

public interface ShareSuccessCallback
{
    /**
     * 分享成功回调
     */
    void onShareSuccess();
}
