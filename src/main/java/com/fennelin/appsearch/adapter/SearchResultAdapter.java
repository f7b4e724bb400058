/*
 * Binds search results in three layouts chosen by result type: web apps, local apps and download
 * entries. Web and local rows share createHolder and bindHolder, which set the icon, corner label
 * and summary. Association results get a built summary phrase, while download rows bind only name
 * and icon. getItemViewType keeps each layout in its own recycle pool, so a recycled view's holder
 * always matches its layout. The open button and summary report clicks to one listener, which
 * reads the R.id.position tag.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.OneAppInfo;
import com.fennelin.appsearch.bean.ResultType;
import com.fennelin.appsearch.bean.SearchType;
import com.fennelin.appsearch.helper.ImageDisplayerHolder;
import com.fennelin.appsearch.view.SearchBarView;

import java.util.List;

/**
 * 搜索结果数据适配器类
 */
public final class SearchResultAdapter extends BaseListAdapter<OneAppInfo> {
	/**
	 * Only its length is used: three view types, matching the 0, 1 and 2 returned by
	 * getItemViewType.
	 */
	private final static int[] viewTypes = new int[]{0, 1, 2};
	private OnClickListener clickListener = null;
	/**
	 * Source of the typed query quoted in association summaries.
	 */
	private SearchBarView searchBar = null;
	public SearchResultAdapter(Context context, List<OneAppInfo> items, OnClickListener clickListener, SearchBarView searchBar) {
		super(context, items);
		this.clickListener = clickListener;
		this.searchBar = searchBar;
	}

	private SearchResultHolder createHolder(View view) {
		SearchResultHolder holder = new SearchResultHolder(this);
		holder.icon = (ImageView) view.findViewById(R.id.app_icon);
		holder.name = (TextView) view.findViewById(R.id.app_name);
		holder.openButton = (TextView) view.findViewById(R.id.open_app_btn);
		holder.summary = (TextView) view.findViewById(R.id.app_summary);
		holder.label = (ImageView) view.findViewById(R.id.app_label);
		// Captures the layout's own summary text before any bind, so rows recycled after an
		// association result can restore it.
		holder.layoutSummary = holder.summary.getText();
		return holder;
	}

	private void bindHolder(OneAppInfo appInfo, SearchResultHolder holder, final int position) {
		holder.name.setText(appInfo.appName);
		// Local apps with a loaded drawable use it directly; all others load imgUrl through the
		// displayer.
		if(appInfo.type == ResultType.localApp && appInfo.appIcon != null) {
			holder.icon.setImageDrawable(appInfo.appIcon);
		} else {
			ImageDisplayerHolder.getDisplayer().display(appInfo.imgUrl, holder.icon);
		}

		//联想结果时,显示区分下载结果和联想结果的图标
		if(appInfo.searchType == SearchType.sen) {
			holder.label.setImageResource(appInfo.classType.imgId);
		}else if (appInfo.type == ResultType.localApp && appInfo.appIcon != null) {
			holder.label.setImageResource(R.drawable.phone);
		} else {
			// Cleared so a recycled row does not keep a previous row's label.
			holder.label.setImageDrawable(null);
		}
		
		//设置搜索联想内容
		if(appInfo.searchType == SearchType.sen){
			// For example, query wx, appName Foo and classType.name Bar give 查看"wx-Foo"的Bar详情.
			StringBuffer summary = new StringBuffer("查看\"");
			summary.append(searchBar.getInputText().getText().toString()).append("-").append(appInfo.appName);
			summary.append("\"的").append(appInfo.classType.name).append("详情");
			holder.summary.setText(summary.toString());
		} else {
			holder.summary.setText(holder.layoutSummary);
		}

		// Tags and listeners are rewritten on every bind because the view may have shown another
		// position.
		holder.openButton.setTag(R.id.position, position);
		holder.openButton.setOnClickListener(clickListener);

		holder.summary.setTag(R.id.position, position);
		holder.summary.setOnClickListener(clickListener);
	}

	@Override
	public int getItemViewType(int position) {
		OneAppInfo info = getItem(position);
		ResultType type = info.type;
		// localApp maps to 0, webApp to 1, and every other type, download included, to 2.
		return (type == ResultType.localApp) ? 0 : ((type == ResultType.webApp) ? 1 : 2);
	}

	@Override
	public int getViewTypeCount() {
		return viewTypes.length;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OneAppInfo item = this.getItem(position);
		SearchResultHolder holder;

		if (item.type == ResultType.webApp) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.web_app_item, null);
				holder = createHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (SearchResultHolder) convertView.getTag();
			}
			bindHolder(item, holder, position);

		} else if (item.type == ResultType.localApp) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.local_app_item, null);
				holder = createHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (SearchResultHolder) convertView.getTag();
			}
			bindHolder(item, holder, position);

		} else if (item.type == ResultType.download) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.free_download_app_item, null);
				// Built inline without label or layoutSummary, since download rows use neither.
				holder = new SearchResultHolder(this);
				holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
				holder.name = (TextView) convertView.findViewById(R.id.app_name);
				holder.openButton = (TextView) convertView.findViewById(R.id.open_app_btn);
				holder.summary = (TextView) convertView.findViewById(R.id.app_summary);
				convertView.setTag(holder);
			} else {
				holder = (SearchResultHolder) convertView.getTag();
			}

			holder.name.setText(item.appName);
			ImageDisplayerHolder.getDisplayer().display(item.imgUrl, holder.icon);

			holder.openButton.setTag(R.id.position, position);
			holder.openButton.setOnClickListener(clickListener);

			holder.summary.setTag(R.id.position, position);
			holder.summary.setOnClickListener(clickListener);
		}

		return convertView;
	}
}
