/*
 * Backs a search suggestion list of installed apps. setData hands the raw list to a SetDataThread,
 * which builds pinyin spellings and swaps the results into allApps under lock. AppSearchFilter
 * copies allApps under the same lock, matches the typed text and publishes its result into apps,
 * which getCount, getItem and getView read. allApps is the full source and apps is only the
 * currently shown result, so changes on either side must keep the two apart.
 */
package com.fennelin.appsearch.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.bean.SugAppInfo;
import com.fennelin.appsearch.loadmore.SuggestionOverlay;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索框的adapter
 */
public final class AppSearchAdapter extends ArrayAdapter {
    /** 要显示的列表 */
    List<SugAppInfo> apps = new ArrayList<SugAppInfo>();
    /** 加载app列表的锁 */
    final Object lock = new Object();

    /** 所有的app列表 */
    ArrayList<SugAppInfo> allApps = new ArrayList<SugAppInfo>();
    /** 布局加载管理器 */
    private LayoutInflater layoutInflater;
    /** 布局id */
    private int layoutId;
    /** app过滤 */
    private AppSearchFilter filter;
    /** 搜索结果监听 */
    SuggestionOverlay suggestionOverlay;

    public AppSearchAdapter(Context context, int textViewResourceId, SuggestionOverlay suggestionOverlay) {
        super(context, textViewResourceId);
        this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = textViewResourceId;
        this.suggestionOverlay = suggestionOverlay;
    }

    /** 加载拼音表 */
    final Map<String, String> loadPinyinMap() {
        // Reads the asset as UTF-8 lines made of a key, a space and a spelling; further
        // space-separated fields are ignored, so for a line "x yy zz" the key is "x" lowercased
        // and the value is "yy". Lines without a space are skipped. A failure while opening or
        // reading is caught, so the map holds whatever was read before it, possibly nothing.
        AssetManager am = getContext().getAssets();
        Map<String, String> map = new HashMap<String, String>();
        InputStream is = null;
        try {
            is = am.open("pinyin");
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            while ((line = br.readLine()) != null) {
                int pos = line.indexOf(' ');
                if (pos >= 0) {
                    String key = line.substring(0, pos).toLowerCase();
                    int end = line.indexOf(' ', pos + 1);
                    if(end < 0) {
                        end = line.length();
                    }
                    String py = line.substring(pos + 1, end);
                    map.put(key, py);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return map;
    }

    /**
     * 设置数据，生成拼音
     */
    public void setData(List<AppInfo> appList) {
        // Returns at once; allApps is replaced later on the worker thread, so a filter run right
        // after this call may still see the previous list.
        new SetDataThread(this, appList).start();
    }

    @Override
    public int getCount() {
        // Counts the published filter result, not allApps, so it stays zero until publishResults
        // has run once.
        return apps.size();
    }

    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so every filter request goes through the same
        // AppSearchFilter.
        if (filter == null) {
            filter = new AppSearchFilter(this);
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getSugAppInfo(position);
    }

    /** 获取应用信息 */
    private SugAppInfo getSugAppInfo(int position) {
        return apps.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = layoutInflater.inflate(layoutId, parent, false);
        } else {
            v = convertView;
        }
        TextView nameText = (TextView) v.findViewById(R.id.appName);
        ImageView img = (ImageView) v.findViewById(R.id.icon);
        AppInfo p = getSugAppInfo(position);
        nameText.setText(p.appName);
        img.setImageDrawable(p.appIcon);
        return v;
    }

}
