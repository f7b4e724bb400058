/*
 * Search screen that reads a keyword from the search bar and runs SearchTask to show results in a
 * list. performSearch is the only place tasks start. It checks the page field to choose between a
 * fresh search and loading more. A fresh search shows the full-screen loader and hides the
 * keyboard; loading more sets the footer to its loading state. A task already running for the same
 * keyword is left alone; otherwise the running task is cancelled and a new one starts. Clicks on
 * result rows open a detail view, a URL, a local launch or a download dialog, depending on the
 * result's search type and result type.
 */
package com.fennelin.appsearch.act;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.appsearch.BaseActivity;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.adapter.SearchResultAdapter;
import com.fennelin.appsearch.bean.OneAppInfo;
import com.fennelin.appsearch.bean.ResultType;
import com.fennelin.appsearch.bean.SearchType;
import com.fennelin.appsearch.task.DownloadDialogHelper;
import com.fennelin.appsearch.loadmore.SuggestionOverlayController;
import com.fennelin.appsearch.loadmore.LoadingIndicator;
import com.fennelin.appsearch.loadmore.LoadingIndicatorControl;
import com.fennelin.appsearch.util.AppInfoCache;
import com.fennelin.appsearch.util.ExtraKeys;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.util.KeyboardUtil;
import com.fennelin.appsearch.util.StateViewManager;
import com.fennelin.appsearch.view.LoadingFooter;
import com.fennelin.appsearch.view.SearchBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 *
 */
public class SearchActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	/**
	 * Tag for the error log written when opening the download dialog fails.
	 */
	private static final String TAG = SearchActivity.class.getSimpleName() + "TAG";
    ListView resultList;
    TextView resultTip;
    SearchBarView searchBox;
    LoadingIndicatorControl loadingView;
    // LoadingFooter是“正在加载”文字
    LoadingFooter footerView;
    /**
     * Backing list of the result adapter; rows look up their data here by the position stored in
     * each clicked view's tag.
     */
    List<OneAppInfo> searchResults;
    SearchResultAdapter resultAdapter;
    // 回退键
    private ImageView returnButton;
    // 查询状态：1（搜索查询）
    int page;
    private SearchTask currentSearchTask;

    AppInfoCache appInfoCache;
    StateViewManager statusManager;

    private Handler uiHandler;

    public SearchActivity() {
        appInfoCache = AppInfoCache.getInstance();
        statusManager = StateViewManager.getInstance();
        searchResults = null;
        resultAdapter = null;
        page = 1;
        // Created here so it exists before onCreate hands it to SuggestionOverlayController.
        uiHandler = new SearchHandler(this);
    }

    // =========================
    // 重写生命周期方法
    // =========================
    /**
     * 显示“上一个界面”
     */
    @Override
    public void onBackPressed() {
        // Back always goes to the home screen instead of popping to whatever screen came before.
        IntentUtil.backToHome(this, "SearchActivity");
    }

    // =========================
    // 接口实现
    // =========================
    /**
     * 回调点击事件
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.loading_reloading: {
                // Reload keeps the current page; only the search icon and the IME action
                // reset it to 1.
                performSearch();
                break;
            }
            case R.id.loading_status_footer: { // 分页加载
                performSearch();
                break;
            }
            case R.id.act_search_press_icon_iv: { // 点击搜索
                page = 1;
                performSearch();
                break;
            }
            case R.id.app_summary: { // 应用简介
                // The row position is read from the view's tag, so the adapter must set
                // R.id.position on this view.
                int position = (Integer) v.getTag(R.id.position);
                OneAppInfo info = searchResults.get(position);
                if (info.searchType == SearchType.sen) {
                    IntentUtil.openAppUrl(info,this);
                } else if (info.searchType == SearchType.app) {
                    IntentUtil.openEcoApp(info.appName,info.appid, this);
                }
                break;
            }
            // sen results open their URL. Locally installed app results launch directly. Every
            // other case goes to the download confirmation dialog. The analytics event is logged
            // whichever branch runs.
            case R.id.open_app_btn: { // 下载/打开
                int position = (Integer) v.getTag(R.id.position);
                OneAppInfo info = searchResults.get(position);
                if (info.searchType == SearchType.sen) {
                    IntentUtil.openAppUrl(info,this);
                } else if (info.searchType == SearchType.app && info.type == ResultType.localApp) {
                    IntentUtil.launchApp(info, getApplicationContext(), "search");
                } else {
                    try {
                        // The app icon is a sibling of the button under the same parent, and it is
                        // handed to the download dialog helper.
                        View parent = (View) v.getParent();
                        ImageView appIcon = (ImageView) parent.findViewById(R.id.app_icon);
                        DownloadDialogHelper helper = new DownloadDialogHelper(this, appIcon);
                        helper.confirmAndDownload(info.imgUrl, info.downLoadUrl, info.appName, info.appid);
                    } catch (Exception e) {
                        // Any failure to set up the download dialog is turned into a toast, and
                        // the stack trace is logged instead of rethrown.
                        showToast(getString(R.string.open_fail));
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                }
                MobclickAgent.onEvent(SearchActivity.this, "search_callable_click_download");
                break;
            }
            case R.id.search_return:{
                IntentUtil.backToHome(this, "SearchActivity");
                KeyboardUtil.hideKeyboard(this);
                break;
            }
            default: {
                break;
            }
        }

    }

    /**
     * 输入法搜索事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any IME action, not just the search key, starts a fresh search from page 1. Returning
        // true marks the event as handled.
        page = 1;
        performSearch();
        return true;
    }

    /**
     * 应用列表
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        OneAppInfo info = (OneAppInfo) adapter.getItemAtPosition(position);
        // Only app-type results that are not web apps open the in-app detail view; everything else
        // opens as a URL.
        if (info.type != ResultType.webApp && info.searchType == SearchType.app) {
            IntentUtil.openEcoApp(info.appName,info.appid, this);
        } else {
            IntentUtil.openAppUrl(info,this);
        }
    }

    /**
     * 将要显示该Activity时调用
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Every time the screen becomes visible, the rows are redrawn so changes made while
        // another screen was in front show up. This depends on onCreate having created
        // resultAdapter.
        resultAdapter.notifyDataSetChanged();
    }

    // =========================
    // 重写生命周期方法
    // =========================
    /**
     * 初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_list);
        List<View> viewList = new ArrayList<View>();
        // 主体
        resultList =  (ListView) findViewById(R.id.search_results);
        // Footer
        footerView = new LoadingFooter(this);
        // Clicking the footer reaches onClick, which calls performSearch to load the next page.
        // State 0 is its starting look.
        footerView.setOnClickListener(this);
        footerView.setState(0);
        resultList.addFooterView(footerView);
        // TitleBar
        returnButton = (ImageView) findViewById(R.id.search_return);
        // Views added to viewList get this activity as their click listener in the loop below;
        // right now that is only the return button.
        viewList.add(returnButton);
        loadingView = new LoadingIndicator(findViewById(R.id.loading), 
        		(AnimationDrawable) findViewById(R.id.animationIV).getBackground());
        resultTip = (TextView) findViewById(R.id.search_result_tip);
        // SearchBar
        searchBox = new SearchBarView(this,new SuggestionOverlayController(uiHandler, findViewById(R.id.sug_bg)));

        searchResults = new ArrayList<OneAppInfo>();
        // The adapter also gets this activity and the search bar, so clicks inside a row reach
        // onClick.
        resultAdapter = new SearchResultAdapter(this, searchResults,this,searchBox);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);
        searchBox.pressIcon.setOnClickListener(this);
        searchBox.getInputText().setOnEditorActionListener(this);

        for (View v : viewList) {
            v.setOnClickListener(this);
        }
        // 搜索关键词
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            String keyword = extras.getString("query");
            searchBox.getInputText().setText(keyword);
            // 是否直接跳过联想查询
            if (extras.getInt("type") == 1) {
                loadingView.setVisibleState(View.GONE);
                resultTip.setVisibility(View.GONE);
                uiHandler.postDelayed(new SearchRefreshRunnable(this), 100);
            }
        }
        // 默认搜索
        performSearch();
    }

    /**
     * 资源释放
     */
    @Override
    public void onDestroy() {
        // A running search is cancelled so it does not deliver results to a destroyed screen. The
        // search bar is then released before super.onDestroy().
        if (isTaskRunning(currentSearchTask)) {
            currentSearchTask.cancel(true);
        }
        searchBox.release();
        super.onDestroy();
    }

    /**
     * 窗体焦点改变
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The loading animation spins only while the window has focus.
        loadingView.setSpinning(hasFocus);
    }

    // =========================
    // 页面逻辑
    // =========================

    /**
     * 搜索查询
     */
    private void performSearch() {
        // 获取搜索内容
        String keyword = searchBox.getInputText().getText().toString();
        // An empty keyword does nothing: no task, no UI change and no analytics event.
        if (keyword != null && keyword.length() > 0) {
            // 关键词超过规定长度时截断
            if (keyword.length() > ExtraKeys.maxQueryLength) {
                // Example: a keyword of 40 chars with a limit of 30 is cut to its first 30 chars
                // before it is compared or sent.
                keyword = keyword.substring(0, ExtraKeys.maxQueryLength);
            }
            // 判断当前是否能查询
            if (isTaskRunning(currentSearchTask) && keyword.equals(currentSearchTask.keyword)) {
                // The same keyword is skipped while its task runs; a different keyword cancels it
                // and starts another task.
                return;
            }
            // 隐藏"同义词匹配"
            if (page == 1) {
                resultTip.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                loadingView.setVisibleState(View.VISIBLE);
                statusManager.setNoResultVisibility(this, View.GONE);
                statusManager.setLoadFailVisibility(this, this, View.GONE);
                // 主动清除输入框焦点
                searchBox.getInputText().clearFocus();
                // 隐藏虚拟键盘
                InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // A null input method service is skipped, so hiding the keyboard never throws.
                    imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
                }
            } else {
                // 设置FooterView为加载状态
                footerView.setState(2);
            }
            // 开始查询
            cancelTask(currentSearchTask);
            currentSearchTask = new SearchTask(this);
            currentSearchTask.executeParallel(keyword);
            MobclickAgent.onEvent(SearchActivity.this, "search_btn_click");
        }
    }

}
