/*
 * Notified by ClearCacheTask once its cleanup attempt ends, even after a failure.
 */
package com.fennelin.appsearch.dialog;

public interface ClearCacheCallback
{
    /**
     * 清理缓存回调
     */
    void onCacheCleared();
}
