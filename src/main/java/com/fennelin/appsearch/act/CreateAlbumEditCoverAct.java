/*
 * Runs the second step of album creation, showing the chosen apps as cover icons and collecting a
 * description before sharing. onCreate sets up the step bar with its next arrow hidden, the share
 * button and a length-limited description field refilled from ChannelPrefs. It also shows the
 * stored city and district, then calls loadApps. loadApps reads the parcelled apps, refreshes each
 * one's info from AppInfoCache and hands off to showCovers. Sharing starts a CreateAlbumTask, and
 * onPause saves the description under the key that the select-app step clears.
 */
package com.fennelin.appsearch.act;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.BaseActivity;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.AlbumApp;
import com.fennelin.appsearch.bean.FennelinLocation;
import com.fennelin.appsearch.util.AppInfoCache;
import com.fennelin.appsearch.util.ChannelPrefs;
import com.fennelin.appsearch.util.KeyboardUtil;
import com.fennelin.appsearch.util.LocationStore;
import com.fennelin.appsearch.view.StepNavigator;

import java.util.ArrayList;

public class CreateAlbumEditCoverAct extends BaseActivity implements View.OnClickListener {

    /**
     * There are five cover slots, matching the five-app limit of the select step, so extra apps
     * would not be shown.
     */
    private static final int[] imageIds = {
            R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5
    };

    private CreateAlbumTask shareTask;

    private EditText descInput;
    ArrayList<AlbumApp> apps;
    /**
     * The limit given to DescriptionLengthFilter.
     */
    int maxLength = 140;
    private ImageView shareButton;

    private void showCovers() {
        ImageView[] iconImages = new ImageView[imageIds.length];
        for (int index = 0; index < imageIds.length; index++)
            iconImages[index] = (ImageView) findViewById(imageIds[index]);

        View iconOwner = findViewById(R.id.app_imgs);
        ViewTreeObserver vto = iconOwner.getViewTreeObserver();
        // The listener is attached to the container's tree observer so it gets the container and
        // all five image views once layout is computed.
        vto.addOnGlobalLayoutListener(new CoverIconLayoutListener(this, iconOwner, iconImages));

        int iconCount = apps.size();
        // For example, with three apps slots 0 to 2 get icons and slots 3 and 4 are hidden. A slot
        // is also hidden when that app has no cached info, so a gap can appear before later icons.
        for (int index = 0; index < iconImages.length; index++) {
            ImageView iconImage = iconImages[index];
            if (iconCount > index) {
                AlbumApp app = apps.get(index);
                if (app.appInfo != null)
                    iconImage.setImageDrawable(app.appInfo.appIcon);
                else
                    iconImage.setVisibility(View.GONE);
            } else
                iconImage.setVisibility(View.GONE);
        }
    }

    private void loadApps() {
        Bundle bundle = getIntent().getExtras();
        // When the extra is missing an empty list is used, and showCovers then hides every slot.
        apps = bundle.getParcelableArrayList("apps");
        if (apps != null) {
            for (AlbumApp app : apps) {
                // The parcelled info is read only for its package name and is replaced by the
                // cached entry. If that entry is null, showCovers hides the slot.
                app.appInfo = AppInfoCache.getInstance()
                        .getByPackageName(app.appInfo.packageName);
            }
        } else
            apps = new ArrayList<AlbumApp>();

        showCovers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_album_edit_cover);

        StepNavigator titleBar = new StepNavigator(this,
                getResources().getStringArray(R.array.input_name));
        titleBar.bindViews();
        titleBar.getNextArrow().setVisibility(View.GONE);
        titleBar.getReturnArrow().setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.share_btn);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);

        descInput = (EditText) findViewById(R.id.app_desc);
        String prevDesc = ChannelPrefs.getPrefString(this,
                ChannelPrefs.editAlbumDescKey);
        // Only a non-empty saved description is restored.
        if (prevDesc.length() > 0)
            descInput.setText(prevDesc);
        InputFilter[] filters = {
                new DescriptionLengthFilter(this, maxLength)
        };
        descInput.setFilters(filters);
        KeyboardUtil.showKeyboard(descInput, this);

        TextView locationView = (TextView) findViewById(R.id.cidy);
        FennelinLocation location = LocationStore.loadLocation(this);
        // The text is empty when no location is stored; otherwise it reads "city,district".
        String address = location == null ? "" : location.city + ","
                + location.district;
        locationView.setText(address);

        loadApps();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // 返回
            case R.id.return_arrow:
                KeyboardUtil.hideKeyboard(this);
                finish();
                break;
            /** 完成分享 */
            case R.id.share_btn:
                // A new task starts only when none exists or the previous one has finished.
                // Otherwise a wait toast is shown, so repeated taps cannot create the album twice.
                if (shareTask != null
                        && shareTask.getStatus() != AsyncTask.Status.FINISHED)
                    showToast("正在创建，请稍等");
                else {
                    String desc = descInput.getText().toString();
                    shareTask = new CreateAlbumTask(this, desc, this);
                    shareTask.executeTask();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The draft is saved on every pause so it comes back if this step is reopened.
        String desc = descInput.getText().toString();
        ChannelPrefs.putPrefString(this, ChannelPrefs.editAlbumDescKey, desc);
    }
}
