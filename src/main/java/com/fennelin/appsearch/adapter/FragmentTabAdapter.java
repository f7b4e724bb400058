/*
 * Keeps a TabHost and a ViewPager on the same index, building each page as a fragment in the host
 * fragment's child manager. Selecting a tab moves the pager. Swiping to a page selects the tab and
 * then forwards the selection to the listener given at construction. Tabs must be added with
 * addTab, which keeps the tab list and the page list in the same order.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.fennelin.appsearch.bean.TabInfo;

import java.util.ArrayList;

/**
 * 让 TabHost 与 ViewPager 联动的子 Fragment 分页适配器
 */
public final class FragmentTabAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener,
		TabHost.OnTabChangeListener {

	/**
	 * Index i describes both the i-th tab and the i-th page.
	 */
	private final ArrayList<TabInfo> tabInfos = new ArrayList<TabInfo>();
	private final Context context;
	private final ViewPager viewPager;
	private final TabHost tabHost;
	private final ViewPager.OnPageChangeListener pageChangeListener;

	public FragmentTabAdapter(Fragment fragment, TabHost tabHost, ViewPager pager, ViewPager.OnPageChangeListener listener) {
		super(fragment.getChildFragmentManager());
		context = fragment.getActivity();
		this.tabHost = tabHost;
		viewPager = pager;
		this.tabHost.setOnTabChangedListener(this);
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
		// listener must not be null, since onPageSelected forwards to it without a check.
		pageChangeListener = listener;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new PagerTabContentFactory(context));
		String tag = tabSpec.getTag();

		TabInfo tabinfo = new TabInfo(tag, clss, args);
		tabInfos.add(tabinfo);

		tabHost.addTab(tabSpec);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tabInfos.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = tabInfos.get(position);
		// A fresh fragment is made from the stored class name and arguments whenever the pager
		// asks for this page.
		return Fragment.instantiate(context, info.clss.getName(), info.args);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		TabWidget widget = tabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		// Descendant focus is blocked while the tab changes, so switching tabs after a swipe does
		// not move focus into the tab widget. The previous setting is restored afterwards.
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
		pageChangeListener.onPageSelected(position);
	}

	@Override
	public void onTabChanged(String tag) {
		int position = tabHost.getCurrentTab();
		viewPager.setCurrentItem(position);
	}
}
