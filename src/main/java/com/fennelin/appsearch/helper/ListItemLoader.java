/*
 * Starts background loads for list rows and passes each task the shared adapter so it can refresh
 * the list when the row's data arrives. Each call creates a new task run with executeParallel, so
 * loads for several rows run at the same time. Calling again for the same row fetches again.
 */
package com.fennelin.appsearch.helper;

import android.content.Context;
import android.widget.BaseAdapter;

import java.io.Serializable;

/**
 * 为列表中的动态总集、收藏总集加载应用等，提供一次性的任务加载
 */
public final class ListItemLoader {

    private BaseAdapter adapter;
    private Context context;

    public ListItemLoader(Context context, BaseAdapter adapter) {
        this.adapter = adapter;
        this.context = context;
    }

    /**
     * 给动态应用或收藏应用加载其包含的应用列表
     */
    public void loadApps(Serializable app, long shareId) {
        // The id is wrapped in a one-element Long[], which is the form the task's doInBackground
        // reads.
        new AppLoadTask(this, context, adapter, app).executeParallel(new Long[]{shareId});
    }

    /**
     * 给动态专辑或收藏专辑加载其包含的应用列表
     */
    public void loadAlbums(Serializable album, long albumId) {
        new AlbumLoadTask(this, context, adapter, album).executeParallel(new Long[]{albumId});
    }

}
