/*
 * Renders a favorites list with three row layouts chosen by Favorite.type: 0 is an album of apps,
 * 1 a single app and 2 a grid of local apps. Each branch inflates its layout once, keeps the found
 * views in a holder stored as the view's tag and refills them on reuse. Album and local-app rows
 * whose app lists are null ask ListItemLoader to load them, guarded by isInit. They play a reveal
 * animation on the mask the first time icons show, guarded by isAnimation. Clickable views carry
 * the row position under R.id.position for one shared listener.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

public final class FavoriteAdapter extends BaseListAdapter<Favorite> {

    /**
     * Built with this adapter; loadAlbums and loadApps are called on it at most once per item,
     * guarded by the item's isInit flag.
     */
    private ListItemLoader dataLoader;
    /**
     * Shared by every clickable view in every row type; the R.id.position and, for icons,
     * R.id.sub_position tags set during binding are the only per-row data those views carry.
     */
    private View.OnClickListener clickListener;

    public FavoriteAdapter(Context context, List<Favorite> items,
            View.OnClickListener clickListener) {
        super(context, items);
        this.dataLoader = new ListItemLoader(context, this);
        this.clickListener = clickListener;
    }

    @Override
    public int getViewTypeCount() {
        // The count comes from DynamicAdapter.viewTypes, so its length must exceed every value
        // getItemViewType returns (0, 1 and 2 here), as Android requires view types to lie below
        // this count.
        return DynamicAdapter.viewTypes.length;
    }

    @Override
    public int getItemViewType(int position) {
        Favorite item = getItem(position);
        // Because recycling is keyed on this type, a convertView handed to a branch of getView was
        // built by that same branch, which the holder casts rely on.
        return item.type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Favorite favorite = getItem(position);
        if (favorite.type == 0) {
            convertView = getAlbumView(convertView, favorite, position);

        } else if (favorite.type == 1) {
            FavoriteApp app = (FavoriteApp)favorite;
            AppViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so the root's layout_ attributes from the XML are not
                // applied.
                convertView = getInflater().inflate(R.layout.favorite_single_app, null);
                holder = new AppViewHolder(this);

                findUserViews(holder, convertView);
                holder.appIcon = (ImageView)convertView.findViewById(R.id.app_icon);
                holder.appDesc = (TextView)convertView.findViewById(R.id.app_desc);
                // false also looks up the share button and comment count, both of which this
                // branch binds below.
                findActionViews(holder, convertView, false);
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder)convertView.getTag();
            }
            ImageDisplayerHolder.getDisplayer().display(app.userIcon, holder.userIcon);
            ImageDisplayerHolder.getDisplayer().display(app.icon, holder.appIcon);

            holder.userName.setText(app.userName);
            ViewUtil.bindOptionalLabel(holder.userName, holder.address,
                    holder.positionIcon, app.address);
            holder.time.setText(TimeFormatter.formatDate(app.time));

            ViewUtil.setCountText(holder.commentCount, app.commentCount);

            // The 2 bit of flag marks the item as favorited and selects the filled icon; other
            // bits are not checked here.
            if ((app.flag & 2) == 2)
                holder.favoriteButton.setImageResource(R.drawable.dy_favorited_selector);
            else
                holder.favoriteButton.setImageResource(R.drawable.dy_favorite_selector);

            // An empty comment falls back to a fixed string resource rather than leaving the
            // description blank.
            if (TextUtils.isEmpty(app.comment))
                holder.appDesc.setText(R.string.favorite_perfect_app);
            else
                ViewUtil.setEllipsizedText(holder.appDesc, app.comment);

            // Tags and listeners are set on every bind because a recycled view may now stand for
            // another position.
            bindClickListeners(holder, position, false);
            holder.commentCount.setTag(R.id.position, position);
            holder.commentCount.setOnClickListener(clickListener);
            holder.appIcon.setTag(R.id.position, position);
            holder.appIcon.setOnClickListener(clickListener);

        } else if (favorite.type == 2) {
            convertView = getLocalAppView(favorite, convertView, position);

        }

        return convertView;
    }

    /**
     * Fills an album row: the user header, a comment or count-based intro, and up to five app
     * icons, starting a one-time load when the album's app list is still null.
     */
    private View getAlbumView(View convertView, Favorite favorite, int position) {
        FavoriteAlbum album = (FavoriteAlbum)favorite;
        FavoriteAlbumViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.favorite_albums, null);
            holder = new FavoriteAlbumViewHolder(this);

            findUserViews(holder, convertView);
            findActionViews(holder, convertView, false);
            // maskDiv stays visible until this album's isAnimation is set, after which later binds
            // hide it.
            holder.maskDiv = convertView.findViewById(R.id.mask_apps_div);
            holder.appModule = (LinearLayout)convertView.findViewById(R.id.app_module);
            holder.appIntro = (TextView)convertView.findViewById(R.id.app_intro);
            convertView.setTag(holder);
        } else {
            try {
                holder = (FavoriteAlbumViewHolder)convertView.getTag();
            } catch (Exception e) {
                System.out.println(favorite + ";type=" + favorite.type);
                holder = null;
            }
        }
        // The mask state is reapplied from the item on each bind, since a recycled view may still
        // show another album's state.
        if (album.isAnimation) {
            holder.maskDiv.setVisibility(View.GONE);
        } else {
            holder.maskDiv.setVisibility(View.VISIBLE);
        }
        ImageDisplayerHolder.getDisplayer().display(album.userIcon, holder.userIcon);

        holder.userName.setText(album.userName);
        ViewUtil.bindOptionalLabel(holder.userName, holder.address,
                holder.positionIcon, album.address);
        holder.time.setText(TimeFormatter.formatDate(album.time));

        ViewUtil.setCountText(holder.commentCount, album.commentCount);

        if ((album.flag & 2) == 2)
            holder.favoriteButton.setImageResource(R.drawable.dy_favorited_selector);
        else
            holder.favoriteButton.setImageResource(R.drawable.dy_favorite_selector);

        // With no comment the intro depends on resourceCount: one app and several apps use
        // different strings, and a count of zero or less sets no text.
        if (TextUtils.isEmpty(album.comment)) {
            if (album.resourceCount == 1)
                holder.appIntro.setText(R.string.favorite_perfect_app);
            else if (album.resourceCount > 1)
                holder.appIntro.setText(R.string.favorite_perfect_apps);
        } else
            ViewUtil.setEllipsizedText(holder.appIntro, album.comment);

        List<AppOfAlbum> apps = album.apps;
        // A null app list means not loaded yet: the icon module is hidden and the load starts
        // once, with isInit keeping later binds from starting it again.
        if (apps == null) {
            holder.appModule.setVisibility(View.GONE);
            if (!album.isInit) {
                album.isInit = true;
                dataLoader.loadAlbums(album, album.id);
            }
        } else {
            holder.appModule.setVisibility(View.VISIBLE);
            int sum = album.resourceCount;
            LayoutInflater inflater = getInflater();
            // Cleared first so a recycled row does not keep the icon layout of a previous album.
            holder.appModule.removeAllViews();
            if (sum > 0) {
                // resourceCount is capped at five and picks layoutIds[sum - 1], one layout per
                // icon count; for 8 resources the five-icon layout at index 4 is used.
                if (sum > 5) sum = 5;
                int layoutId = DynamicAdapter.layoutIds[sum - 1];
                View v = inflater.inflate(layoutId, holder.appModule);
                // v is appModule itself, since inflating into a parent returns that parent, so the
                // image views are searched within the whole module.
                holder.appIcons = ViewUtil.findImageViews(sum, v);
            } else {
                holder.appIcons = new ArrayList<ImageView>(0);
            }
            List<ImageView> imageViews = holder.appIcons;
            // With no icon slots the animation is marked done without running, so the next bind
            // hides the mask.
            if (holder.appIcons.isEmpty()) {
                if (!album.isAnimation) album.isAnimation = true;
            } else {
                for (int i = 0; i < imageViews.size(); i++) {
                    ImageView item = imageViews.get(i);
                    // Slots beyond the loaded apps are hidden; with five slots and three apps,
                    // slots 3 and 4 are gone.
                    if (i + 1 > apps.size()) {
                        item.setVisibility(View.GONE);
                    } else {
                        item.setVisibility(View.VISIBLE);
                        item.setTag(R.id.position, position);
                        item.setOnClickListener(clickListener);
                        item.setTag(R.id.sub_position, i);
                        item.setOnClickListener(clickListener);

                        AppOfAlbum app = apps.get(i);
                        ImageDisplayerHolder.getDisplayer().display(app.icon, item);
                    }
                }

                // Runs once per album, on the first bind that shows icons; isAnimation is set
                // before starting so a rebind does not repeat it.
                if (!album.isAnimation) {
                    album.isAnimation = true;
                    ViewUtil.startLocalAppsAnim(getContext(), holder.maskDiv);
                }
            }
        }

        // false binds the share button too, which the album layout provides.
        bindClickListeners(holder, position, false);
        holder.commentCount.setTag(R.id.position, position);
        holder.commentCount.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * Fills a local-apps row: the user header, a favorite button and a fixed grid of icons from
     * shareLocalApps, with the same load-once and animate-once handling as album rows.
     */
    private View getLocalAppView(Favorite favorite, View convertView, int position) {
        FavoriteApp app = (FavoriteApp)favorite;
        GridItemHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.favorite_local_apps, null);
            holder = new GridItemHolder(this);

            findUserViews(holder, convertView);
            holder.maskView = convertView.findViewById(R.id.mask_apps_div);
            findActionViews(holder, convertView, true);
            // The grid always has four slots, so only the first four shared apps can be shown.
            holder.imageViews = ViewUtil.findImageViews(4, convertView);
            convertView.setTag(holder);
        } else {
            try {
                holder = (GridItemHolder)convertView.getTag();
            } catch (Exception e) {
                System.out.println(favorite + ";type=" + favorite.type + ";name=" + app.appName + ";icon=" + app.icon);
                holder = null;
            }
        }
        if (app.isAnimation) {
            holder.maskView.setVisibility(View.GONE);
        } else {
            holder.maskView.setVisibility(View.VISIBLE);
        }

        if ((app.flag & 2) == 2)
            holder.favoriteButton.setImageResource(R.drawable.dy_favorited_selector);
        else
            holder.favoriteButton.setImageResource(R.drawable.dy_favorite_selector);

        ImageDisplayerHolder.getDisplayer().display(app.userIcon, holder.userIcon);

        holder.userName.setText(app.userName);
        ViewUtil.bindOptionalLabel(holder.userName, holder.address,
                holder.positionIcon, app.address);
        holder.time.setText(TimeFormatter.formatDate(app.time));

        List<ShareLocalApp> shareLocalApps = app.shareLocalApps;
        // While the list is null only the one-time load is started; the icon slots are not
        // touched.
        if (shareLocalApps == null) {
            if (!app.isInit) {
                app.isInit = true;
                dataLoader.loadApps(app, app.id);
            }
        } else {
            List<ImageView> imageViews = holder.imageViews;
            for (int i = 0; i < imageViews.size(); i++) {
                ImageView item = imageViews.get(i);
                if (i + 1 > shareLocalApps.size()) {
                    item.setVisibility(View.GONE);
                } else {
                    item.setVisibility(View.VISIBLE);
                    item.setTag(R.id.position, position);
                    item.setOnClickListener(clickListener);
                    item.setTag(R.id.sub_position, i);
                    item.setOnClickListener(clickListener);

                    ShareLocalApp shareApp = shareLocalApps.get(i);
                    ImageDisplayerHolder.getDisplayer().display(shareApp.icon, item);
                }
            }

            if (!app.isAnimation) {
                app.isAnimation = true;
                ViewUtil.startLocalAppsAnim(getContext(), holder.maskView);
            }
        }

        // Passing true leaves shareButton alone, since local-app rows never look it up.
        bindClickListeners(holder, position, true);

        return convertView;
    }

    /**
     * shareButton is bound only when isLocalApp is false. The local-app row passes true because
     * its holder never sets shareButton.
     */
    private void bindClickListeners(ItemHolder holder, int position, boolean isLocalApp) {
        if (!isLocalApp) {
            holder.shareButton.setTag(R.id.position, position);
            holder.shareButton.setOnClickListener(clickListener);
        }

        // userDiv and favoriteButton are bound for every row type, since every holder fills both
        // through findUserViews and findActionViews.
        holder.userDiv.setTag(R.id.position, position);
        holder.userDiv.setOnClickListener(clickListener);

        holder.favoriteButton.setTag(R.id.position, position);
        holder.favoriteButton.setOnClickListener(clickListener);
    }

    private static void findUserViews(ItemHolder holder, View view) {
        // All three row layouts must provide these user header ids, because every branch calls
        // this and then uses the results.
        holder.userIcon = (ImageView)view.findViewById(R.id.user_icon);
        holder.userName = (TextView)view.findViewById(R.id.user_name);
        holder.address = (TextView)view.findViewById(R.id.position);
        holder.positionIcon = (ImageView)view.findViewById(R.id.position_icon);
        holder.time = (TextView)view.findViewById(R.id.time);
        holder.userDiv = view.findViewById(R.id.user_div);
    }

    /**
     * When isLocalApp is true, shareButton and commentCount stay unset, so callers must not touch them
     * for that row type.
     */
    private static void findActionViews(ItemHolder holder, View view, boolean isLocalApp) {
        if (!isLocalApp) {
            holder.shareButton = (ImageView)view.findViewById(R.id.dynamic_share);
            holder.commentCount = (TextView)view.findViewById(R.id.comm_count);
        }
        holder.favoriteButton = (ImageView)view.findViewById(R.id.dynamic_favorite);
    }
}
