/*
 * Background job behind ClearCacheDialog. doInBackground empties the storage cache directory, when
 * StorageUtil returns one, and then the context's internal cache directory. onPostExecute closes
 * the progress alert and notifies the owner's callback. The result value carries no meaning.
 */
package com.fennelin.appsearch.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.StorageUtil;

import java.io.File;
import java.io.IOException;

final class ClearCacheTask extends ParallelAsyncTask
{
    ClearCacheTask(ClearCacheDialog owner, Context context, AlertDialog progressDialog)
    {
        this.owner = owner;
        this.context = context;
        this.progressDialog = progressDialog;
    }

    Context context;

    private AlertDialog progressDialog;

    final ClearCacheDialog owner;

    /**
     * 清理缓存
     */
    private Integer clearCache()
    {
        File file = StorageUtil.getCacheDirectory(context);
        try
        {
            // A null storage directory is skipped, but the internal cache is still cleaned.
            if (file != null)
            {
                org.apache.commons.io.FileUtils.cleanDirectory(file);
            }
            org.apache.commons.io.FileUtils.cleanDirectory(context.getCacheDir());
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        // Always null.
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return clearCache();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        progressDialog.dismiss();
        owner.callback.onCacheCleared();
    }
}
