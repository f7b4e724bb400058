/*
 * Called by ConfirmDialog when its yes button is pressed.
 */
package com.fennelin.appsearch.dialog;

public interface ConfirmCallback
{
    /**
     * 确认回调
     */
    void onConfirm();
}
