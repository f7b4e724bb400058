/*
 * Computes the cache size in the background and shows it in SettingFragment. The background step
 * adds the StorageUtil cache directory, if there is one, to the activity's own cache directory and
 * stores the text in fragment.cacheSize. onPostExecute appends that text to the already_cache
 * string.
 */
package com.fennelin.appsearch.fragment;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.util.ParallelAsyncTask;
import com.fennelin.appsearch.util.StorageUtil;

import org.apache.commons.io.FileUtils;

import java.io.File;

final class CacheSizeTask extends ParallelAsyncTask {
    final SettingFragment fragment;

    CacheSizeTask(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        long imageCache = 0;
        File postCacheDir = StorageUtil.getCacheDirectory(this.fragment.getActivity());
        if (postCacheDir != null) {
            imageCache = FileUtils.sizeOfDirectory(postCacheDir);
        }
        long size = imageCache + FileUtils.sizeOfDirectory(this.fragment.getActivity().getCacheDir());
        // Dividing by 1048576 (1024*1024) gives megabytes with two decimals, so 3145728 bytes
        // becomes 3.00M.
        this.fragment.cacheSize = String.format("%.2f", size / 1048576.0f) + "M";
        return this.fragment.cacheSize;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        this.fragment.cacheSizeText.setText(this.fragment.getString(R.string.already_cache) + this.fragment.cacheSize);
    }
}
