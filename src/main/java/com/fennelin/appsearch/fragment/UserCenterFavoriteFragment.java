/*
 * Shows one user's favorites page by page, or their shares, depending on fragment_flag; the
 * arguments also name the user and say whether it is someone else's center. Loads go through
 * loadFavorites, which shares the page and loadTask fields with onRefresh and onRetry. A click on
 * a row element is routed by view id: the row's user center, a sub-app's page, the favorite
 * toggle, the comment dialog or the comment list. Removing an item from one's own list animates
 * the row out through animateItemRemoval.
 */
package com.fennelin.appsearch.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.adapter.FavoriteAdapter;
import com.fennelin.appsearch.loadmore.RemoveItemAnimationListener;
import com.fennelin.appsearch.bean.AppOfAlbum;
import com.fennelin.appsearch.bean.Favorite;
import com.fennelin.appsearch.bean.FavoriteAlbum;
import com.fennelin.appsearch.bean.FavoriteApp;
import com.fennelin.appsearch.bean.ShareLocalApp;
import com.fennelin.appsearch.task.CollectController;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.util.ViewUtil;
import com.fennelin.appsearch.view.FennelinPullToRefreshListView;
import com.fennelin.appsearch.view.LoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserCenterFavoriteFragment extends BaseFragment implements
		OnClickListener, LoadMoreListener {

	FavoriteAdapter adapter = null;
	FennelinPullToRefreshListView listView;

	long esuid = 0;
	long loginEsuid = 0;
	List<Favorite> favorites;
	/**
	 * Replaced by the argument. Bundle.getInt returns 0 when the key is missing, and in pageName
	 * every value other than 2 counts as "share".
	 */
	private int fragmentFlag = 2;
	boolean otherUser;
	int page = 1;

	// Animates the item's row out when a favorite is removed from the own list
	static void animateItemRemoval(UserCenterFavoriteFragment fragment,
			int action, int position, View view) {
		if (action != 1 && !fragment.otherUser) {
			// The animation runs on the view three parents above the clicked button, which must be
			// the row. RemoveItemAnimationListener gets the adapter and position.
			Animation animation = AnimationUtils.loadAnimation(
					fragment.getActivity(), R.anim.item_anim);
			animation.setAnimationListener(new RemoveItemAnimationListener(
					fragment.adapter, position, fragment.listView));
			((View) view.getParent().getParent().getParent())
					.startAnimation(animation);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must be present; these keys fall back to 0 or false when absent.
		esuid = getArguments().getLong("esuid");
		loginEsuid = getArguments().getLong("loginEsuid");
		fragmentFlag = getArguments().getInt("fragement_flag");
		otherUser = getArguments().getBoolean("isOtherUserCenter");
		if (savedInstanceState != null) {
			@SuppressWarnings("unchecked")
			ArrayList<Favorite> favs = (ArrayList<Favorite>) savedInstanceState
					.getSerializable("UserCenterFavoriteFragment_favorite");
			// A saved list is used only if it is non-empty.
			if (favs != null && !favs.isEmpty()) {
				favorites = favs;
			}
		}
		if (favorites == null) {
			favorites = new ArrayList<Favorite>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.user_center_my_favorites,
				container, false);
		listView = (FennelinPullToRefreshListView) view
				.findViewById(R.id.my_favorite_list);
		int padding = (int) getResources().getDimension(
				R.dimen.dynamic_container_paddingLeft);
		// Uses the left padding dimension for both sides of the footer.
		listView.footerView.setHorizontalPadding(padding, padding);
		adapter = new FavoriteAdapter(getActivity(), favorites, this);
		listView.a(adapter);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Draws this view tree in software instead of with hardware acceleration.
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		listView.setLoadMoreListener(this);
		return view;
	}

	private FavoriteLoadTask loadTask;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loads only for the first page with nothing held yet, which is what a fresh fragment has.
		if (page == 1 && favorites.isEmpty()) {
			listView.footerView.setState(2);
			loadFavorites(true);
		}
	}

	private void loadFavorites(boolean animating) {
		// Starts a task if none runs or the running one is for another page. For example,
		// onRefresh resets page to 1 during a page 3 load, and a new page 1 load starts next to
		// it.
		if (!isTaskRunning(loadTask) || loadTask.pageIndex != page) {
			loadTask = new FavoriteLoadTask(this, getActivity(), animating);
			loadTask.executeParallel(new Void[0]);
		}
	}

	@Override
	protected final String pageName() {
		// For another user with flag 2 this gives "other" + base name + "favorite".
		String who = otherUser ? "other" : "my";
		String mine = fragmentFlag == 2 ? "favorite" : "share";
		return who + super.pageName() + mine;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isTaskRunning(loadTask)) {
			loadTask.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The position tag must be a valid index into the adapter's items.
		int tagPosition = (Integer) v.getTag(R.id.position);
		Favorite item = adapter.getItems().get(tagPosition);
		FavoriteApp favoriteApp = null;
		FavoriteAlbum favoriteAlbum = null;
		// Type 0 is an album, and types 1 and 2 are apps. Any other type leaves both null, so the
		// id cases that check them do nothing.
		if (item.type == 0) {
			favoriteAlbum = (FavoriteAlbum) item;
		} else if (item.type == 1 || item.type == 2) {
			favoriteApp = (FavoriteApp) item;
		}

		int id = v.getId();
		switch (id) {
		case R.id.user_div:
			if (favoriteApp != null) {
				((MainAct) getActivity()).openUserCenter(favoriteApp.userName,
						favoriteApp.esuid, favoriteApp.userIcon);
			} else if (favoriteAlbum != null) {
				if (favoriteAlbum.source == 0) {
					((MainAct) getActivity()).openUserCenter(
							favoriteAlbum.userName, favoriteAlbum.esuid,
							favoriteAlbum.userIcon);
				} else {
					((MainAct) getActivity()).openUserCenter(
							favoriteAlbum.userName, favoriteAlbum.esuid,
							favoriteAlbum.userIcon);
				}
			}
			break;

		case R.id.app_icon_1:
		case R.id.app_icon_2:
		case R.id.app_icon_3:
		case R.id.app_icon_4:
		case R.id.app_icon_5:
			if (favoriteApp != null) {
				List<ShareLocalApp> apps = favoriteApp.shareLocalApps;
				if (apps != null && !apps.isEmpty()) {
					// A second tag on the icon picks which sub-app of the row was tapped.
					ShareLocalApp subItem = apps.get((Integer) v
							.getTag(R.id.sub_position));
					IntentUtil.openEcoApp(subItem.appName,
							String.valueOf(subItem.groupId), getActivity());
				}
			} else if (favoriteAlbum != null) {
				List<AppOfAlbum> apps = favoriteAlbum.apps;
				if (apps != null && !apps.isEmpty()) {
					AppOfAlbum subItem = apps
							.get((Integer) v.getTag(R.id.sub_position));
					IntentUtil.openEcoApp(subItem.name, String.valueOf(subItem.id),
							getActivity());
				}
			}
			break;
		case R.id.dynamic_favorite:
			int action = 0;
			// Bit 0x2 set gives action 0 and cleared gives action 1. For example, flag 3 gives 0
			// and flag 1 gives 1.
			if ((item.flag & 0x0002) == 2) {
				action = 0;
			} else {
				action = 1;
			}
			FavoriteToggleCallback cb = new FavoriteToggleCallback(this, v, action,
					item, tagPosition);
			CollectController controller = new CollectController(
					getActivity(), item.id, cb);
			// The last argument is 5 on another user's center and 4 on one's own.
			controller.toggleCollect(item.type, action, 1,
					otherUser ? 5 : 4);
			break;
		case R.id.dynamic_share:
			// The share button's parent is handed to the updater along with the item.
			View root = (View) v.getParent();
			CommentCountUpdater updater = new CommentCountUpdater(this, item,
					root);
			ViewUtil.showCommentDialog(getActivity(), updater, item.id,
					item.type);
			break;
		case R.id.comm_count:
			IntentUtil.openComments(item.id, item.type, item.commentCount,
					getActivity());
			break;
		case R.id.app_icon:
			// Only rows of type 1 or 2 have favoriteApp set, so this id must appear only in app
			// rows.
			IntentUtil.openEcoApp(favoriteApp.appName, String.valueOf(favoriteApp.id),
					getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// An empty list is not saved, and onCreate would ignore it anyway.
		if (favorites != null && !favorites.isEmpty()) {
			outState.putSerializable("UserCenterFavoriteFragment_favorite",
					(Serializable) favorites);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onRetry() {
		// Retry keeps the current page and asks for no animation.
		loadFavorites(false);
	}

	@Override
	public final void onRefresh() {
		// Refresh goes back to the first page and loads with animation.
		page = 1;
		loadFavorites(true);
	}
}
