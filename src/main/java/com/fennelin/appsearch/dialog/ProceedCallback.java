/*
 * Alternative yes-button callback accepted by ConfirmDialog's second constructor.
 */
package com.fennelin.appsearch.dialog;

public interface ProceedCallback
{
    /**
     * 确认回调
     */
    void onProceed();
}
