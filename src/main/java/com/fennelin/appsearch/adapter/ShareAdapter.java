/*
 * Fills a list of share entries, picking one of three row layouts by each entry's type: an album
 * with a variable icon layout, a single app with its own icon and text, or a set of shared local
 * apps with four icon slots. Rows are inflated once and their views kept in a holder stored as the
 * view tag, and every bind resets all content, since a recycled row still shows its previous
 * entry. Album and local-app details load lazily through ListItemLoader, and a mask over the icons
 * plays a reveal animation once per entry. All clickable views share one listener, tagged with the
 * row position and, for icons, the slot index.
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
import com.fennelin.appsearch.bean.Favorite;
import com.fennelin.appsearch.bean.FavoriteAlbum;
import com.fennelin.appsearch.bean.FavoriteApp;
import com.fennelin.appsearch.bean.ShareLocalApp;
import com.fennelin.appsearch.helper.ImageDisplayerHolder;
import com.fennelin.appsearch.helper.ListItemLoader;
import com.fennelin.appsearch.util.TimeFormatter;
import com.fennelin.appsearch.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for shares. Each item's type (0, 1 or 2) picks both the row layout and the view
 * holder class, so a recycled row is only reused for an item of the same type.
 */
public final class ShareAdapter extends BaseListAdapter<Favorite> {

    /**
     * Built with this adapter, it is asked for an album's apps or a share's local apps the first
     * time a row shows that list still null.
     */
    private ListItemLoader detailLoader;
    /**
     * One listener from the caller serves every row and every button, telling them apart only by
     * the R.id.position tag, the R.id.sub_position tag on icons, and the view itself.
     */
    private View.OnClickListener clickListener;

    public ShareAdapter(Context context, List<Favorite> list, View.OnClickListener clickListener) {
        super(context, list);
        this.detailLoader = new ListItemLoader(context, this);
        this.clickListener = clickListener;
    }

    @Override
    public final int getViewTypeCount() {
        // getItemViewType returns the raw item type, so every type value must be below this count.
        return DynamicAdapter.viewTypes.length;
    }

    @Override
    public final int getItemViewType(int position) {
        // The view type is the item's type, so a recycled convertView's tag always holds the
        // holder class that the matching branch casts to.
        return getItem(position).type;
    }

    /**
     * Each branch keeps the same order: get or create the holder, bind user, place, time, favorite
     * state and text, then icons, then click tags. The recycled path only skips the lookups, so
     * any view set in one bind must be set in every bind, or it keeps the previous entry's value.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Favorite fav = getItem(position);
        // type 0: album, 1: single app, 2: shared local apps
        if (fav.type == 0) {
            // The cast relies on type 0 items always being FavoriteAlbum.
            FavoriteAlbum favAlbum = (FavoriteAlbum) fav;
            AlbumViewHolder holder;
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.share_albums, null);
                holder = new AlbumViewHolder(this);
                bindCommonViews(holder, convertView);
                // false also binds the share button and comment count, which the end of this
                // branch sets up.
                bindOptionalViews(holder, convertView, false);

                holder.maskView = convertView.findViewById(R.id.mask_apps_div);
                holder.appModule = (LinearLayout) convertView.findViewById(R.id.app_module);
                holder.appIntro = (TextView) convertView.findViewById(R.id.app_intro);

                // Storing the holder as the tag is what lets the else branch skip all lookups on a
                // recycled row.
                convertView.setTag(holder);
            } else {
                holder = (AlbumViewHolder) convertView.getTag();
            }
            // isAnimation means the reveal animation has already run for this item, so a rebound
            // row keeps its mask hidden. Otherwise the mask covers the icons until the animation
            // starts.
            if (favAlbum.isAnimation) {
                // GONE takes the mask out of the layout entirely rather than only making it
                // transparent.
                holder.maskView.setVisibility(View.GONE);
            } else {
                holder.maskView.setVisibility(View.VISIBLE);
            }

            // The user icon is set on every bind so a recycled row never keeps the previous
            // sharer's picture.
            ImageDisplayerHolder.getDisplayer().display(favAlbum.userIcon, holder.userIcon);

            holder.userName.setText(favAlbum.userName);

            ViewUtil.bindOptionalLabel(holder.userName, holder.address, holder.positionIcon,
                    favAlbum.address);
            holder.time.setText(TimeFormatter.formatDate(favAlbum.time));
            ViewUtil.setCountText(holder.commentCount, favAlbum.commentCount);
            // bit 2 of flag marks the item as favorited
            if ((favAlbum.flag & 2) == 2) {
                holder.favoriteButton.setImageResource(R.drawable.dy_favorited_selector);
            } else {
                holder.favoriteButton.setImageResource(R.drawable.dy_favorite_selector);
            }

            // With no comment, the intro is a singular or plural string chosen by resourceCount. A
            // count of zero or less leaves the text as it is.
            if (TextUtils.isEmpty(favAlbum.comment)) {
                if (favAlbum.resourceCount == 1) {
                    holder.appIntro.setText(R.string.share_perfect_app);
                } else if (favAlbum.resourceCount > 1) {
                    holder.appIntro.setText(R.string.share_perfect_apps);
                }
            } else {
                ViewUtil.setEllipsizedText(holder.appIntro, favAlbum.comment);
            }

            List<AppOfAlbum> albumApps = favAlbum.apps;
            // A null apps list means the details are not loaded yet. isInit limits the load
            // request to once per item, so scrolling past the row again does not repeat it.
            if (albumApps == null) {
                // The module is hidden while the apps load, so a recycled row cannot show the
                // previous album's icons meanwhile.
                holder.appModule.setVisibility(View.GONE);
                if (!favAlbum.isInit) {
                    favAlbum.isInit = true;
                    // isInit is set before the request, so the row asks again only if something
                    // clears the flag.
                    detailLoader.loadAlbums(favAlbum, favAlbum.id);
                }
            } else {
                holder.appModule.setVisibility(View.VISIBLE);
                // The icon layout is chosen by resourceCount, capped at 5. The index appsCount - 1
                // runs from 0 to 4, so layoutIds needs at least five entries. For example, a count
                // of 8 inflates layoutIds[4].
                int appsCount = favAlbum.resourceCount;
                // The recycled row may still hold the previous item's icon layout. Inflating with
                // a parent then attaches the new layout to appModule.
                holder.appModule.removeAllViews();
                if (appsCount > 0) {
                    // The cap limits only the icon layout and icon count; the intro text above
                    // still used the full resourceCount.
                    if (appsCount > 5) {
                        appsCount = 5;
                    }
                    // With a non-null root, LayoutInflater attaches the layout and returns that
                    // root, so innerAppView is appModule itself and the icon search below runs
                    // over the whole module.
                    View innerAppView = getInflater()
                            .inflate(DynamicAdapter.layoutIds[appsCount - 1], holder.appModule);
                    holder.appIcons = ViewUtil.findImageViews(appsCount, innerAppView);

                } else {
                    // An empty list rather than null, so the isEmpty test below also covers albums
                    // with no resources.
                    holder.appIcons = new ArrayList<ImageView>(0);
                }
                List<ImageView> displayers = holder.appIcons;

                // With no icons, the item is marked as animated so the animation is never started
                // for it.
                if (holder.appIcons.isEmpty()) {
                    if (!favAlbum.isAnimation) {
                        favAlbum.isAnimation = true;
                    }
                } else {
                    // resourceCount can exceed apps.size(), so slots past the loaded apps are
                    // hidden. The position and sub_position tags tell the shared listener which
                    // row and which icon was tapped.
                    for (int i = 0; i < displayers.size(); i++) {
                        ImageView displayer = displayers.get(i);
                        // i + 1 > size is the same as i >= size. Example: resourceCount 5 with
                        // three loaded apps shows slots 0 to 2 and hides 3 and 4.
                        if (i + 1 > albumApps.size()) {
                            displayer.setVisibility(View.GONE);
                        } else {
                            // VISIBLE is set again because a recycled slot may have been hidden
                            // for an earlier album with fewer apps.
                            displayer.setVisibility(View.VISIBLE);
                            displayer.setTag(R.id.position, position);
                            displayer.setOnClickListener(clickListener);
                            // The slot index equals the index into apps, so the listener can find
                            // the tapped app as apps.get(sub_position).
                            displayer.setTag(R.id.sub_position, i);
                            displayer.setOnClickListener(clickListener);
                            AppOfAlbum albumApp = albumApps.get(i);
                            ImageDisplayerHolder.getDisplayer().display(albumApp.icon, displayer);
                        }
                    }
                    // The flag lives on the item, not the view, so the animation runs once per
                    // item even as rows are recycled.
                    if (!favAlbum.isAnimation) {
                        favAlbum.isAnimation = true;
                        ViewUtil.startLocalAppsAnim(getContext(), holder.maskView);
                    }
                }
            }
            // false: album rows have a share button to bind.
            bindClickListeners(holder, position, false);
            // The comment count carries the same position tag as the other buttons, so the
            // listener has to tell them apart by which view was clicked.
            holder.commentCount.setTag(R.id.position, position);
            holder.commentCount.setOnClickListener(clickListener);
        } else if (fav.type == 1) {
            // The cast relies on type 1 items always being FavoriteApp.
            FavoriteApp favApp = (FavoriteApp) fav;
            SingleAppViewHolder holder;
            if (convertView == null) {
                // A single-app row has no icon module or mask, so type 1 has no lazy load and no
                // animation.
                convertView = getInflater().inflate(R.layout.share_single_app, null);
                holder = new SingleAppViewHolder(this);
                bindCommonViews(holder, convertView);

                holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
                holder.appDesc = (TextView) convertView.findViewById(R.id.app_desc);

                // Called after the icon lookups here, unlike the album branch; the order does not
                // matter because each lookup fills a different field.
                bindOptionalViews(holder, convertView, false);
                convertView.setTag(holder);
            } else {
                holder = (SingleAppViewHolder) convertView.getTag();
            }
            ImageDisplayerHolder.getDisplayer().display(favApp.userIcon, holder.userIcon);
            // The app icon comes straight from the entry, with no separate detail load.
            ImageDisplayerHolder.getDisplayer().display(favApp.icon, holder.appIcon);
            holder.userName.setText(favApp.userName);

            ViewUtil.bindOptionalLabel(holder.userName, holder.address, holder.positionIcon,
                    favApp.address);
            holder.time.setText(TimeFormatter.formatDate(favApp.time));
            ViewUtil.setCountText(holder.commentCount, favApp.commentCount);
            // Same favorite test as albums: flag 6 gives 6 & 2 = 2 and the favorited drawable;
            // flag 5 gives 0 and the plain one.
            if ((favApp.flag & 2) == 2) {
                holder.favoriteButton.setImageResource(R.drawable.dy_favorited_selector);
            } else {
                holder.favoriteButton.setImageResource(R.drawable.dy_favorite_selector);
            }

            // An empty comment falls back to the single-app intro string.
            if (TextUtils.isEmpty(favApp.comment)) {
                holder.appDesc.setText(R.string.share_perfect_app);
            } else {
                ViewUtil.setEllipsizedText(holder.appDesc, favApp.comment);
            }

            bindClickListeners(holder, position, false);

            holder.commentCount.setTag(R.id.position, position);
            holder.commentCount.setOnClickListener(clickListener);
            // The app icon carries the row position so the listener can tell which app was tapped.
            holder.appIcon.setTag(R.id.position, position);
            holder.appIcon.setOnClickListener(clickListener);
        } else if (fav.type == 2) {
            // For any other type, the convertView passed in is returned unchanged.
            convertView = buildLocalAppsView(fav, convertView, position);
        }
        return convertView;

    }

    /**
     * Builds a shared-local-apps row for a type 2 item, which must be a FavoriteApp. The row has
     * four fixed icon slots and no share button or comment count.
     */
    private View buildLocalAppsView(Favorite fav, View convertView, int position) {
        // The flag test below reads fav while the rest reads favApp; both name the same object.
        FavoriteApp favApp = (FavoriteApp) fav;
        ShareAppsViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.share_local_apps, null);
            holder = new ShareAppsViewHolder(this);
            bindCommonViews(holder, convertView);
            holder.maskView = convertView.findViewById(R.id.mask_apps_div);
            // true leaves shareButton and commentCount unset, because this layout is bound without
            // them.
            bindOptionalViews(holder, convertView, true);
            // There are only four slots, so when more apps are shared, only the first four are
            // shown.
            holder.appIcons = ViewUtil.findImageViews(4, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShareAppsViewHolder) convertView.getTag();
        }
        // Same mask rule as albums, read from the FavoriteApp's own isAnimation flag.
        if (favApp.isAnimation) {
            holder.maskView.setVisibility(View.GONE);
        } else {
            holder.maskView.setVisibility(View.VISIBLE);
        }
        if ((fav.flag & 2) == 2) {
            holder.favoriteButton.setImageResource(R.drawable.dy_favorited_selector);
        } else {
            holder.favoriteButton.setImageResource(R.drawable.dy_favorite_selector);
        }

        ImageDisplayerHolder.getDisplayer().display(favApp.userIcon, holder.userIcon);

        holder.userName.setText(favApp.userName);

        ViewUtil.bindOptionalLabel(holder.userName, holder.address, holder.positionIcon,
                favApp.address);
        holder.time.setText(TimeFormatter.formatDate(favApp.time));

        List<ShareLocalApp> shareLocalApps = favApp.shareLocalApps;
        // This uses the same lazy load as albums: a null list triggers a single loadApps call per
        // item.
        if (shareLocalApps == null) {
            if (!favApp.isInit) {
                favApp.isInit = true;
                detailLoader.loadApps(favApp, favApp.id);
            }
        } else {
            List<ImageView> displayers = holder.appIcons;
            // Example: two shared apps show slots 0 and 1 and hide 2 and 3; six apps fill all four
            // slots and the last two apps are not shown.
            for (int i = 0; i < displayers.size(); i++) {
                ImageView displayer = displayers.get(i);
                // Slots beyond the number of shared apps are hidden.
                if (i + 1 > shareLocalApps.size()) {
                    displayer.setVisibility(View.GONE);
                } else {
                    displayer.setVisibility(View.VISIBLE);
                    // Each icon carries the row and its slot, so the listener can find the tapped
                    // app as shareLocalApps.get(sub_position).
                    displayer.setTag(R.id.position, position);
                    displayer.setOnClickListener(clickListener);
                    displayer.setTag(R.id.sub_position, i);
                    displayer.setOnClickListener(clickListener);
                    ShareLocalApp app = shareLocalApps.get(i);
                    ImageDisplayerHolder.getDisplayer().display(app.icon, displayer);
                }
            }
            // The animation starts only once the list has arrived, so the mask stays over the
            // icons while they load.
            if (!favApp.isAnimation) {
                favApp.isAnimation = true;
                ViewUtil.startLocalAppsAnim(getContext(), holder.maskView);
            }
        }
        // true skips the share button, which is never looked up for this row.
        bindClickListeners(holder, position, true);
        return convertView;
    }

    /**
     * Tags each clickable view with the row position for the shared listener. isApps must match
     * the value given to bindOptionalViews, or shareButton is null here.
     */
    private void bindClickListeners(ShareViewHolder holder, int position, boolean isApps) {
        if (!isApps) {
            holder.shareButton.setTag(R.id.position, position);
            holder.shareButton.setOnClickListener(clickListener);
        }
        // userDiv and favoriteButton are looked up for all three layouts, so they are tagged on
        // every row.
        holder.userDiv.setTag(R.id.position, position);
        holder.userDiv.setOnClickListener(clickListener);
        holder.favoriteButton.setTag(R.id.position, position);
        holder.favoriteButton.setOnClickListener(clickListener);
    }

    /**
     * Looks up the views every share layout has. This is called only when a row is first
     * inflated.
     */
    private static void bindCommonViews(ShareViewHolder holder, View convertView) {
        holder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
        holder.userName = (TextView) convertView.findViewById(R.id.user_name);
        // R.id.position is the address view's id here and also the key of the row-position tag set
        // elsewhere; one is a view id and the other a tag key, so they do not clash.
        holder.address = (TextView) convertView.findViewById(R.id.position);
        holder.positionIcon = (ImageView) convertView.findViewById(R.id.position_icon);

        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.userDiv = convertView.findViewById(R.id.user_div);
    }

    /**
     * When isApps is true, shareButton and commentCount are left null.
     */
    private static void bindOptionalViews(ShareViewHolder holder, View convertView,
            boolean isApps) {
        if (!isApps) {
            holder.shareButton = (ImageView) convertView.findViewById(R.id.dynamic_share);
            holder.commentCount = (TextView) convertView.findViewById(R.id.comm_count);
        }
        // The favorite button is looked up whatever isApps is, since every share row binds it.
        holder.favoriteButton = (ImageView) convertView.findViewById(R.id.dynamic_favorite);
    }

}
