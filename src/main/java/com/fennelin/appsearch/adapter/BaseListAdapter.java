/*
 * Generic list adapter base that holds a context, the caller's list by reference and an inflater;
 * subclasses supply getView.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List 数据适配器基类
 */
public abstract class BaseListAdapter <E> extends BaseAdapter {
	protected Context context;
	private List<E> items;
	private LayoutInflater inflater;
	
	public BaseListAdapter(Context context, List<E> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
	}

	public final Context getContext() {
		return context;
	}

	public final List<E> getItems() {
		return items;
	}

	public final LayoutInflater getInflater() {
		return inflater;
	}

	@Override
	public int getCount() {
		// Reads the caller's list directly, so its changes show once the adapter is notified.
		return items.size();
	}

	@Override
	public E getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}
}
