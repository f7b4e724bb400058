/*
 * Builds feed rows for three kinds of Dynamic items: album shares (type 0), single-app shares
 * (type 1) and local app lists (type 2). getView reuses convertView by keeping a typed holder in
 * its tag, and getItemViewType returns the item's type so that a recycled view comes with the
 * holder class for that type. Album and local-app items load their app lists lazily through
 * ListItemLoader, and isInit makes each item request at most once from this code. isAnimation
 * keeps the mask reveal animation from restarting after it has run. Every clickable view carries
 * the row position in a tag and shares the one click listener given to the constructor.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.AppOfAlbum;
import com.fennelin.appsearch.bean.Dynamic;
import com.fennelin.appsearch.bean.DynamicAlbum;
import com.fennelin.appsearch.bean.DynamicApp;
import com.fennelin.appsearch.bean.ShareLocalApp;
import com.fennelin.appsearch.helper.ImageDisplayerHolder;
import com.fennelin.appsearch.helper.ListItemLoader;
import com.fennelin.appsearch.util.TimeFormatter;
import com.fennelin.appsearch.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public final class DynamicAdapter extends BaseListAdapter<Dynamic> {

	/**
	 * Its length, 3, is what getViewTypeCount reports, so every item type must be 0, 1 or 2 for
	 * the list's view recycling.
	 */
	public static final int[] viewTypes = { 0, 1, 2 };

	public static final int[] iconIds = new int[] { R.id.app_icon_1,
			R.id.app_icon_2, R.id.app_icon_3, R.id.app_icon_4, R.id.app_icon_5 };

	/**
	 * Indexed by icon count minus one: an album with 3 apps inflates layoutIds[2], and counts
	 * above 5 are capped to the five-icon layout.
	 */
	public static final int[] layoutIds = new int[] { R.layout.dynamic_apps_1,
			R.layout.dynamic_apps_2, R.layout.dynamic_apps_3,
			R.layout.dynamic_apps_4, R.layout.dynamic_apps_5 };

	private View.OnClickListener clickListener;

	/**
	 * Fetches an album's apps or a local-app item's list on demand; it is created with this
	 * adapter.
	 */
	private ListItemLoader loader;

	public DynamicAdapter(Context context, List<Dynamic> items,
			View.OnClickListener clickListener) {
		super(context, items);
		this.clickListener = clickListener;
		loader = new ListItemLoader(context, this);
	}

	/**
	 * Looks up the header views shared by all three row layouts.
	 */
	private static void bindCommonViews(DynamicViewHolder holder,
			View convertView) {
		holder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
		holder.userName = (TextView) convertView.findViewById(R.id.user_name);
		holder.positionView = (TextView) convertView
				.findViewById(R.id.position);
		holder.positionIcon = (ImageView) convertView
				.findViewById(R.id.position_icon);
		holder.timeView = (TextView) convertView.findViewById(R.id.time);
		holder.userDivider = convertView.findViewById(R.id.user_div);
	}

	/**
	 * Local-app rows have no share button or comment count, so those fields stay null in their
	 * holders, and bindClickListeners must be passed the same flag to skip them.
	 */
	private static void bindExtraViews(DynamicViewHolder holder,
			View convertView, boolean isLocalApp) {
		if (!isLocalApp) {
			holder.shareButton = (ImageView) convertView
					.findViewById(R.id.dynamic_share);
			holder.commentCountView = (TextView) convertView
					.findViewById(R.id.comm_count);
		}
		holder.favoriteButton = (ImageView) convertView
				.findViewById(R.id.dynamic_favorite);
		holder.supportButton = (ImageView) convertView
				.findViewById(R.id.dynamic_supp);
		holder.supportScoreView = (TextView) convertView
				.findViewById(R.id.supp_score);
	}

	/**
	 * Position tags are rewritten on every bind because a recycled view may now show a different
	 * row.
	 */
	private void bindClickListeners(DynamicViewHolder holder, int position,
			boolean isLocalApp) {
		if (!isLocalApp) {
			holder.shareButton.setTag(R.id.position, position);
			holder.shareButton.setOnClickListener(clickListener);
		}
		holder.userDivider.setTag(R.id.position, position);
		holder.userDivider.setOnClickListener(clickListener);
		holder.favoriteButton.setTag(R.id.position, position);
		holder.favoriteButton.setOnClickListener(clickListener);
		holder.supportButton.setTag(R.id.position, position);
		holder.supportButton.setOnClickListener(clickListener);
	}

	/**
	 * Returns the item's own type field, which selects both the layout and the holder class used
	 * in getView.
	 */
	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Dynamic item = getItem(position);
		// A null item returns convertView unchanged, which can itself be null.
		if (item == null) {
			return convertView;
		} else {
			// The type field decides the cast, so a type-0 item that is not a DynamicAlbum would
			// throw ClassCastException.
			if (item.type == 0) {
				DynamicAlbum album = (DynamicAlbum) item;
				DynamicAlbumViewHolder holder;
				if (convertView == null) {
					convertView = getInflater().inflate(R.layout.dynamic_albums,
							null);
					holder = new DynamicAlbumViewHolder(this);
					bindCommonViews(holder, convertView);
					bindExtraViews(holder, convertView, false);
					holder.maskView = convertView
							.findViewById(R.id.mask_apps_div);
					holder.appModule = (LinearLayout) convertView
							.findViewById(R.id.app_module);
					holder.introView = (TextView) convertView
							.findViewById(R.id.app_intro);
					convertView.setTag(holder);
				} else {
					holder = (DynamicAlbumViewHolder) convertView.getTag();
				}

				// The mask stays visible until the reveal animation has been started for this
				// item; after that it is hidden on every rebind.
				if (album.isAnimation) {
					holder.maskView.setVisibility(View.GONE);
				} else {
					holder.maskView.setVisibility(View.VISIBLE);
				}

				// A source of 0 shows the album's creator; any other source shows the user who
				// shared it.
				if (album.source == 0) {
					ImageDisplayerHolder.getDisplayer().display(album.createUserIcon,
							holder.userIcon);
					holder.userName.setText(album.createUserName);
				} else {
					ImageDisplayerHolder.getDisplayer().display(album.shareUserIcon,
							holder.userIcon);
					holder.userName.setText(album.shareUserName);
				}

				ViewUtil.bindOptionalLabel(holder.userName,
						holder.positionView, holder.positionIcon,
						album.location);
				holder.timeView.setText(TimeFormatter
						.formatRelativeTime(album.time));
				ViewUtil.setCountText(holder.supportScoreView, album.score);
				ViewUtil.setCountText(holder.commentCountView,
						album.commentCount);

				// flag is read as bits: value 2 selects the favorited icon and value 4 the agreed
				// icon. For example, flag 6 shows both, and flag 4 shows only agreed.
				if ((album.flag & 2) == 2) {
					holder.favoriteButton
							.setImageResource(R.drawable.dy_favorited_selector);
				} else {
					holder.favoriteButton
							.setImageResource(R.drawable.dy_favorite_selector);
				}

				if ((album.flag & 4) == 4) {
					holder.supportButton
							.setImageResource(R.drawable.agreed_selector);
				} else {
					holder.supportButton
							.setImageResource(R.drawable.agree_selector);
				}

				// With no comment, the intro text follows resourceCount: one app, several apps, or
				// empty text for zero or less.
				if (TextUtils.isEmpty(album.comment)) {
					if (album.resourceCount == 1) {
						holder.introView.setText(R.string.share_perfect_app);
					} else if (album.resourceCount > 1) {
						holder.introView.setText(R.string.share_perfect_apps);
					} else {
						holder.introView.setText("");
					}
				} else {
					ViewUtil.setEllipsizedText(holder.introView, album.comment);
				}

				List<AppOfAlbum> apps = album.apps;
				// Apps are not loaded yet, so the module is hidden and the loader is asked once;
				// isInit stops repeat requests on later binds.
				if (apps == null) {
					holder.appModule.setVisibility(View.GONE);
					if (!album.isInit) {
						album.isInit = true;
						loader.loadAlbums(album, album.id);
					}
				} else {
					holder.appModule.setVisibility(View.VISIBLE);
					// The number of icon slots comes from resourceCount, not from apps.size();
					// slots beyond the loaded apps are hidden below.
					int appCount = album.resourceCount;
					// Cleared before inflating because a recycled row may still hold another
					// album's icon layout.
					holder.appModule.removeAllViews();
					if (appCount > 0) {
						// Example: resourceCount 8 gives count 5, inflates layoutIds[4] and finds
						// five image views; resourceCount 2 inflates layoutIds[1].
						int count = appCount > 5 ? 5 : appCount;
						View moduleView = getInflater().inflate(
								layoutIds[count - 1], holder.appModule);
						holder.iconViews = ViewUtil.findImageViews(count,
								moduleView);
					} else {
						holder.iconViews = new ArrayList<ImageView>(0);
					}
					List<ImageView> imageViews = holder.iconViews;
					// With no icon slots there is nothing to reveal, so the animation is marked
					// done without being started.
					if (holder.iconViews.isEmpty()) {
						if (!album.isAnimation) {
							album.isAnimation = true;
						}
					} else {
						for (int i = 0; i < imageViews.size(); i++) {
							ImageView imageView = imageViews.get(i);
							// Slot i is hidden when fewer apps are loaded than slots; for example,
							// 5 slots and 3 apps hide slots 3 and 4.
							if (i + 1 > apps.size()) {
								imageView.setVisibility(View.GONE);
							} else {
								imageView.setVisibility(View.VISIBLE);
								imageView.setTag(R.id.position, position);
								imageView.setOnClickListener(clickListener);
								// sub_position stores the icon's index within the row alongside
								// the row position.
								imageView.setTag(R.id.sub_position, i);
								imageView.setOnClickListener(clickListener);
								AppOfAlbum app = apps.get(i);
								ImageDisplayerHolder.getDisplayer().display(app.icon,
										imageView);
							}
						}
						// The mask animation starts only the first time icons are shown for this
						// album.
						if (!album.isAnimation) {
							album.isAnimation = true;
							ViewUtil.startLocalAppsAnim(getContext(),
									holder.maskView);
						}
					}
				}
				bindClickListeners(holder, position, false);
				// The comment count is tagged here rather than in bindClickListeners because
				// local-app rows have no comment count view.
				holder.commentCountView.setTag(R.id.position, position);
				holder.commentCountView.setOnClickListener(clickListener);
			} else if (item.type == 1) {
				// A single-app share needs no lazy loading; its app icon is also tagged with the
				// position and made clickable.
				DynamicApp app = (DynamicApp) item;
				DynamicSingleAppViewHolder holder;
				if (convertView == null) {
					convertView = getInflater().inflate(
							R.layout.dynamic_single_app, null);
					holder = new DynamicSingleAppViewHolder(this);
					bindCommonViews(holder, convertView);
					holder.appIcon = (ImageView) convertView
							.findViewById(R.id.app_icon);
					holder.descView = (TextView) convertView
							.findViewById(R.id.app_desc);
					bindExtraViews(holder, convertView, false);
					convertView.setTag(holder);
				} else {
					holder = (DynamicSingleAppViewHolder) convertView.getTag();
				}
				ImageDisplayerHolder.getDisplayer().display(app.shareUserIcon,
						holder.userIcon);
				ImageDisplayerHolder.getDisplayer().display(app.icon, holder.appIcon);
				holder.userName.setText(app.shareUserName);
				holder.timeView.setText(TimeFormatter
						.formatRelativeTime(app.time));
				ViewUtil.setCountText(holder.supportScoreView, app.score);
				ViewUtil.setCountText(holder.commentCountView,
						app.commentCount);
				ViewUtil.bindOptionalLabel(holder.userName,
						holder.positionView, holder.positionIcon,
						app.location);
				if ((app.flag & 2) == 2) {
					holder.favoriteButton
							.setImageResource(R.drawable.dy_favorited_selector);
				} else {
					holder.favoriteButton
							.setImageResource(R.drawable.dy_favorite_selector);
				}

				if ((app.flag & 4) == 4) {
					holder.supportButton
							.setImageResource(R.drawable.agreed_selector);
				} else {
					holder.supportButton
							.setImageResource(R.drawable.agree_selector);
				}

				if (TextUtils.isEmpty(app.comment)) {
					// An empty comment falls back to the single-app share text.
					holder.descView.setText(R.string.share_perfect_app);
				} else {
					ViewUtil.setEllipsizedText(holder.descView, app.comment);
				}
				bindClickListeners(holder, position, false);
				holder.commentCountView.setTag(R.id.position, position);
				holder.commentCountView.setOnClickListener(clickListener);
				holder.appIcon.setTag(R.id.position, position);
				holder.appIcon.setOnClickListener(clickListener);
			} else if (item.type == 2) {
				// Type 2 is built by getLocalAppsView; any other type skips every branch and
				// returns convertView as given.
				convertView = getLocalAppsView(item, convertView, position);
			}
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypes.length;
	}

	/**
	 * Casts the item to DynamicApp, so type-2 items must be DynamicApp instances. Unlike albums,
	 * which inflate an icon layout per count on each bind, these rows have four fixed icon slots
	 * found once at inflation.
	 */
	private View getLocalAppsView(Dynamic item, View convertView, int position) {
		DynamicApp localApps = (DynamicApp) item;
		LocalAppsViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.dynamic_local_apps,
					null);
			holder = new LocalAppsViewHolder(this);
			bindCommonViews(holder, convertView);
			holder.maskView = convertView.findViewById(R.id.mask_apps_div);
			bindExtraViews(holder, convertView, true);
			holder.iconViews = ViewUtil.findImageViews(4, convertView);
			convertView.setTag(holder);
		} else {
			holder = (LocalAppsViewHolder) convertView.getTag();
		}

		// Same mask rule as albums: visible until the animation has been started for this item.
		if (localApps.isAnimation) {
			holder.maskView.setVisibility(View.GONE);
		} else {
			holder.maskView.setVisibility(View.VISIBLE);
		}

		if ((localApps.flag & 2) == 2) {
			holder.favoriteButton
					.setImageResource(R.drawable.dy_favorited_selector);
		} else {
			holder.favoriteButton
					.setImageResource(R.drawable.dy_favorite_selector);
		}

		if ((localApps.flag & 4) == 4) {
			holder.supportButton.setImageResource(R.drawable.agreed_selector);
		} else {
			holder.supportButton.setImageResource(R.drawable.agree_selector);
		}
		ImageDisplayerHolder.getDisplayer().display(localApps.shareUserIcon,
				holder.userIcon);
		holder.userName.setText(localApps.shareUserName);
		ViewUtil.bindOptionalLabel(holder.userName, holder.positionView,
				holder.positionIcon, localApps.location);
		holder.timeView.setText(TimeFormatter
				.formatRelativeTime(localApps.time));
		ViewUtil.setCountText(holder.supportScoreView, localApps.score);

		List<ShareLocalApp> shareLocalApps = localApps.shareLocalApps;
		// Same lazy-load rule as albums: the loader is asked once, guarded by isInit, and the icon
		// slots are left as they are.
		if (shareLocalApps == null) {
			if (!localApps.isInit) {
				localApps.isInit = true;
				loader.loadApps(localApps, localApps.id);
			}
		} else {
			List<ImageView> imageViews = holder.iconViews;
			for (int i = 0; i < imageViews.size(); i++) {
				ImageView imageView = imageViews.get(i);
				// Example: three shared apps fill slots 0 to 2 and hide slot 3.
				if (i + 1 > shareLocalApps.size()) {
					imageView.setVisibility(View.GONE);
				} else {
					imageView.setVisibility(View.VISIBLE);
					imageView.setTag(R.id.position, position);
					imageView.setOnClickListener(clickListener);
					imageView.setTag(R.id.sub_position, i);
					imageView.setOnClickListener(clickListener);
					ShareLocalApp app = shareLocalApps.get(i);
					ImageDisplayerHolder.getDisplayer()
							.display(app.icon, imageView);
				}
			}

			// The mask animation is started only the first time this item's icons are shown.
			if (!localApps.isAnimation) {
				localApps.isAnimation = true;
				ViewUtil.startLocalAppsAnim(getContext(), holder.maskView);
			}
		}
		// Passing true skips the share button, which this layout does not have.
		bindClickListeners(holder, position, true);
		return convertView;
	}

}
