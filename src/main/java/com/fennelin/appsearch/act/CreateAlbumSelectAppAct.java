/*
 * Runs the first step of album creation, where the user picks up to five apps from a grid. Each
 * pick sets the app's isSelected flag, adds it to selectedApps and adds a capsule with a delete
 * button to a horizontal strip; deleting undoes all three. The grid's adapter starts empty and is
 * filled through AppListManager.callWhenLoaded with a SelectAppsCallback. The next arrow opens the
 * edit-cover step with the selection. Back and the return arrow ask for confirmation only when
 * something is selected.
 */
package com.fennelin.appsearch.act;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennelin.appsearch.BaseActivity;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.adapter.AlbumAppAdapter;
import com.fennelin.appsearch.bean.AlbumApp;
import com.fennelin.appsearch.dialog.ConfirmDialog;
import com.fennelin.appsearch.dialog.MessageDialog;
import com.fennelin.appsearch.service.AppListManager;
import com.fennelin.appsearch.util.ChannelPrefs;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.util.KeyboardUtil;
import com.fennelin.appsearch.view.StepNavigator;

import java.util.ArrayList;

public class CreateAlbumSelectAppAct extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView appGrid;
    private LinearLayout selectedAppsLayout;
    HorizontalScrollView selectedScroll;
    private ImageView nextArrow;
    private StepNavigator titleBar;

    Handler handler = new AppListHandler(this);
    private ArrayList<AlbumApp> selectedApps = new ArrayList<AlbumApp>();
    AlbumAppAdapter appAdapter;

    /**
     * Confirmation is needed only when apps are selected; with none, the keyboard is hidden and
     * the screen closes at once.
     */
    private void confirmExit() {
        if (!selectedApps.isEmpty()) {
            FinishCallback callback = new FinishCallback(this);
            ConfirmDialog dialog = new ConfirmDialog(this,
                    callback, "是否放弃当前所有专辑分享操作？");
            dialog.show();
        } else {
            KeyboardUtil.hideKeyboard(this);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_album_select_app);

        // The saved description is cleared so that the next step, which restores from this key,
        // starts blank for a new album.
        ChannelPrefs.putPrefString(this, ChannelPrefs.editAlbumDescKey, "");
        String[] titles = getResources().getStringArray(R.array.select_app);
        titleBar = new StepNavigator(this, titles);
        titleBar.bindViews();
        titleBar.getReturnArrow().setOnClickListener(this);

        appGrid = (GridView) findViewById(R.id.main_local_apps);
        selectedScroll = (HorizontalScrollView)findViewById(R.id.selected_app_hs);
        selectedAppsLayout = (LinearLayout) findViewById(R.id.selected_apps);
        nextArrow = (ImageView) findViewById(R.id.next_arrow);
        nextArrow.setOnClickListener(this);

        appGrid.setOnItemClickListener(this);
        appAdapter = new AlbumAppAdapter(this, new ArrayList<AlbumApp>());
        appGrid.setAdapter(appAdapter);

        AppListManager.callWhenLoaded(new SelectAppsCallback(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            /**删除已选中的应用*/
            case R.id.delete_app:
                // The delete button's tag was set to its AlbumApp in onItemClick, and the capsule
                // is found through its package-name tag.
                AlbumApp albumApp = (AlbumApp)view.getTag();
                View selected = selectedAppsLayout
                        .findViewWithTag(albumApp.appInfo.packageName);
                selectedAppsLayout.removeView(selected);
                // Clearing the flag lets the app be picked again, since onItemClick ignores apps
                // that are already selected.
                albumApp.isSelected = false;
                selectedApps.remove(albumApp);
                appAdapter.notifyDataSetChanged();
                // When the last app is removed, the next arrow returns to its inactive image and
                // the bottom line is dimmed.
                if (selectedApps.isEmpty()) {
                    selectedAppsLayout.setVisibility(View.VISIBLE);
                    nextArrow.setImageResource(R.drawable.next_arrow_unclick);
                    titleBar.dimBottomLine();
                }
                break;
            /**下一步操作*/
            case R.id.next_arrow:
                // Moving on with nothing selected only shows a message.
                if (selectedApps.isEmpty()) {
                    MessageDialog dialog = new MessageDialog(this, "下一步操作前必须要选择应用！");
                    dialog.show();
                } else
                    IntentUtil.openAlbumEditCover(this, selectedApps);
                break;
            /**返回*/
            case R.id.return_arrow:
                confirmExit();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long id) {
        AlbumApp albumApp = (AlbumApp)adapterView.getItemAtPosition(position);
        // Taps on an app already selected are ignored, so no duplicate capsules are made.
        if (albumApp.isSelected)
            return;
        // For example, with five apps chosen a sixth tap shows the limit dialog and changes
        // nothing.
        if (selectedApps.size() >= 5) {
            MessageDialog dialog = new MessageDialog(this, "最多只能选择5个应用哦~");
            dialog.show();
            return;
        }

        albumApp.isSelected = true;
        int layoutId = R.layout.create_album_selected_app_item;
        LayoutInflater inflater = getLayoutInflater();
        View capsule = inflater.inflate(layoutId, null);

        ImageView appIcon = (ImageView) capsule.findViewById(R.id.app_icon_iv);
        View deleteButton = capsule.findViewById(R.id.delete_app);
        deleteButton.setOnClickListener(this);

        appIcon.setImageDrawable(albumApp.appInfo.appIcon);
        deleteButton.setTag(albumApp);
        // This tag is what the delete case searches for to remove the capsule.
        capsule.setTag(albumApp.appInfo.packageName);

        selectedApps.add(albumApp);
        selectedAppsLayout.addView(capsule);
        
        // The pre-draw listener runs after the new capsule is measured, so the strip can move to
        // its end.
        ViewTreeObserver vto = selectedScroll.getViewTreeObserver();
        vto.addOnPreDrawListener(new ScrollToEndListener(this, vto));
        // Only the change from zero to one selected app switches the arrow to its active image and
        // highlights the line.
        if (selectedApps.size() == 1) {
            nextArrow.setImageResource(R.drawable.btn_blue_next_arrow);
            titleBar.highlightBottomLine();
        }

        // The grid is refreshed so it reflects the new selection flag.
        appAdapter.notifyDataSetChanged();
    }
}
