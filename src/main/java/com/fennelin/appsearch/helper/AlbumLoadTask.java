/*
 * Loads the apps in one album in the background, started by ListItemLoader.loadAlbums.
 * doInBackground fetches the list with ApiClient.getAlbumApps off the main thread. onPostExecute,
 * on the main thread, stores the list into the DynamicAlbum or FavoriteAlbum target and refreshes
 * the shared adapter. If the status is not OK, the target's isInit flag is set false. A null or
 * empty result leaves the target and the adapter unchanged.
 */
package com.fennelin.appsearch.helper;

import android.content.Context;
import android.widget.BaseAdapter;

import com.fennelin.appsearch.bean.DynamicAlbum;
import com.fennelin.appsearch.bean.FavoriteAlbum;
import com.fennelin.appsearch.net.ApiClient;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.ParallelAsyncTask;

import java.io.Serializable;
import java.util.List;

final class AlbumLoadTask extends ParallelAsyncTask {

    private BaseAdapter adapter;
    private ApiClient repository;
    final ListItemLoader owner;
    private Serializable target;

    public AlbumLoadTask(ListItemLoader owner, Context context, BaseAdapter adapter, Serializable target) {
        super();
        this.owner = owner;
        repository = new ApiClient(context);
        this.target = target;
        this.adapter = adapter;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params must be a Long[] whose first element is the album id. ListItemLoader passes
        // exactly one.
        long albumId = ((Long[]) params)[0];
        return repository.getAlbumApps(albumId);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object object) {
        List result = (List) object;
        // status is read from the same ApiClient instance, which the background call set.
        if (repository.status != ResultStatus.OK) {
            if (target instanceof DynamicAlbum) {
                ((DynamicAlbum) target).isInit = false;
            } else if (target instanceof FavoriteAlbum) {
                ((FavoriteAlbum) target).isInit = false;
            }
        } else if (result != null && !result.isEmpty()) {
            // A target of any other type gets no list, but the adapter is still notified.
            if (target instanceof DynamicAlbum) {
                ((DynamicAlbum) target).apps = result;
            } else if (target instanceof FavoriteAlbum) {
                ((FavoriteAlbum) target).apps = result;
            }
            adapter.notifyDataSetChanged();
        }
    }

}
