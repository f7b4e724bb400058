/*
 * Settings screen with a toggle for downloading over 3G, the size of cached data, a clear-cache
 * dialog, and links to the feedback and about screens. settings is created in onCreate, before
 * onCreateView reads it to set the checkbox. A CacheSizeTask is started with this fragment in
 * onCreateView and cancelled in onDestroy. cacheSize is the text the clear-cache dialog receives,
 * and onCacheCleared resets it to 0M.
 */
package com.fennelin.appsearch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.SApplication;
import com.fennelin.appsearch.act.AboutAct;
import com.fennelin.appsearch.act.FeedbackAct;
import com.fennelin.appsearch.dialog.ClearCacheCallback;
import com.fennelin.appsearch.dialog.ClearCacheDialog;
import com.fennelin.appsearch.util.ExtraKeys;
import com.fennelin.appsearch.util.SettingPrefs;

public class SettingFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ClearCacheCallback {

    private CheckBox download3gCheck;
    SettingPrefs settings;
    TextView cacheSizeText;
    /**
     * Shown after the already-cached label; it is null until set and is passed unchanged to
     * ClearCacheDialog.
     */
    String cacheSize;
    private CacheSizeTask cacheSizeTask;

    @Override
    public final void onCacheCleared() {
        // The callback may arrive after the activity is gone or finishing; in that case neither
        // the toast nor the label update happens.
        if (getActivity() != null && !getActivity().isFinishing()) {
            showToast("清理完成");
            cacheSize = "0M";
            cacheSizeText.setText(getString(R.string.already_cache) + cacheSize);
        }
    }

    @Override
    protected final boolean tracksPage() {
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.download_app_in_3g_cb:
                // Every change is written straight to settings, so the value holds without a save
                // step.
                if (isChecked) {
                    settings.setDownloadIn3g(true);
                } else {
                    settings.setDownloadIn3g(false);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_cache:
                new ClearCacheDialog(getActivity(), cacheSize, this).show();
                break;
            case R.id.feedback:
                Intent intent = new Intent(getActivity(), FeedbackAct.class);
                startActivity(intent);
                break;
            case R.id.about_developer_term:
                Intent intent2 = new Intent(getActivity(), AboutAct.class);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new SettingPrefs(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the XML root are not applied.
        View view = inflater.inflate(R.layout.setting_center, null);
        TextView versionText = (TextView) view.findViewById(R.id.version_info_tv);
        // Example: the current-version label plus versionName, with _debug appended when
        // ExtraKeys.isDebug is true.
        versionText.setText(new StringBuilder(getString(R.string.current_version))
                .append(SApplication.getInstance().versionName)
                .append(ExtraKeys.isDebug ? "_debug" : "").toString());
        download3gCheck = (CheckBox) view.findViewById(R.id.download_app_in_3g_cb);
        // The saved state is set before the listener is attached, so setting it does not write
        // back to settings.
        download3gCheck.setChecked(settings.isDownloadIn3g());
        download3gCheck.setOnCheckedChangeListener(this);
        view.findViewById(R.id.clear_cache).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        view.findViewById(R.id.about_developer_term).setOnClickListener(this);
        cacheSizeText = (TextView) view.findViewById(R.id.already_cache_tv);

        // A new task starts on each view creation, and only the latest one is kept for cancelling
        // in onDestroy.
        cacheSizeTask = new CacheSizeTask(this);
        cacheSizeTask.executeParallel();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTask(cacheSizeTask);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
