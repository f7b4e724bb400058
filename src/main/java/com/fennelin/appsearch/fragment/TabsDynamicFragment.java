/*
 * Puts a TabHost over a ViewPager and builds two tabs from parallel arrays of titles, types and
 * fragment classes, joined through FragmentTabAdapter. The arguments choose the starting tab and
 * whether it refreshes on its own; only that tab receives the autoRefreshing flag. Selecting a
 * page switches the sliding menu's touch mode. refreshCurrentTab passes the request on to the
 * visible page when that page implements Refreshable.
 */
package com.fennelin.appsearch.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.adapter.FragmentTabAdapter;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class TabsDynamicFragment extends BaseFragment implements
		OnClickListener,
		OnPageChangeListener {
	private TabHost tabHost;
	private ViewPager viewPager;
	private FragmentTabAdapter pagerAdapter;
	/**
	 * Index of the tab shown first; it stays 0 when no arguments are given.
	 */
	private int selectedTab;
	private boolean autoRefreshing;

	/**
	 * The arrays are indexed by tab position: tab 0 is DynamicFragment with dynamic_type 0, and
	 * tab 1 is DailyTopicFragment with type 1. The loop length comes from TAB_TITLES.
	 */
	private static final String[] TAB_TITLES = new String[] { "全部动态", "每日精选" };
	private static final int[] TAB_TYPES = new int[] { 0, 1, 2 };
	private static final Class<?>[] TAB_FRAGMENTS = new Class<?>[] {
			DynamicFragment.class, DailyTopicFragment.class };
	public static String TAB_POS_KEY = "tabPos";

	public static TabsDynamicFragment newInstance() {
		return new TabsDynamicFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			selectedTab = args.getInt(TAB_POS_KEY);
			// Defaults to false when the key is absent.
			autoRefreshing = args.getBoolean("autoRefreshing", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dynamic_activities, container, false);
		tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		// A TabHost obtained through findViewById must have setup() called before any tab is
		// added.
		tabHost.setup();
		viewPager = (ViewPager) view.findViewById(R.id.dynamic_viewpager);
		viewPager.setOffscreenPageLimit(0);
		pagerAdapter = new FragmentTabAdapter(this, tabHost, viewPager, this);

		for (int i = 0; i < TAB_TITLES.length; i++) {
			Bundle args = new Bundle();
			args.putInt("dynamic_type", TAB_TYPES[i]);
			// Only the starting tab gets the flag, so the other tab does not refresh by itself
			// when it is first created.
			if (selectedTab == i) {
				args.putBoolean("autoRefreshing", autoRefreshing);
			}
			View tabIndicator = LayoutInflater.from(getActivity()).inflate(
					R.layout.dynamic_tab, null);
			TextView tv = ((TextView) tabIndicator.findViewById(R.id.dy_label));
			tv.setText(TAB_TITLES[i]);
			// Each tab's tag is its title, so titles have to be unique.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(TAB_TITLES[i])
					.setIndicator(tabIndicator);
			pagerAdapter.addTab(tabSpec, TAB_FRAGMENTS[i], args);
		}
		// Runs after every tab has been added, so the stored index points at an existing page.
		viewPager.setCurrentItem(selectedTab);
		return view;
	}

	@Override
	protected final boolean tracksPage() {
		return true;
	}

	public final void refreshCurrentTab() {
		// Asks the adapter for the fragment at the pager's current index and refreshes it only if
		// it is Refreshable.
		Fragment f = (Fragment) pagerAdapter.instantiateItem(viewPager,
				viewPager.getCurrentItem());
		if (f instanceof Refreshable) {
			((Refreshable) f).refresh();
		}
	}

	/**
	 * Must run after onCreateView, because viewPager is assigned there.
	 */
	public final void selectTab(int tabIndex) {
		selectedTab = tabIndex;
		viewPager.setCurrentItem(tabIndex);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 lets the menu open by a drag from anywhere, every other page only from the
		// margin.
		switch (position) {
		case 0:
			setMenuTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
			break;
		default:
			setMenuTouchMode(SlidingMenu.TOUCHMODE_MARGIN);
			break;
		}
	}

	@Override
	public void onClick(View v) {
	}
}
