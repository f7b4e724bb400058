/*
 * Shows one app's detail page and acts on it. onCreate wires the views, hides the content sections
 * and, given an app id or package name from the launching intent, starts an AppDetailTask; with
 * neither it shows an empty-result view instead. A single onClick routes every button by view id:
 * expanding the description, opening comments, sharing, toggling the favorite, downloading or
 * launching, opening related apps and retrying a failed load. onSuccess and onFailure toast the
 * favorite outcome, and onSuccess then flips appDetail.is_collection.
 */
package com.fennelin.appsearch.act;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.task.ActionCallback;
import com.fennelin.appsearch.task.CollectController;
import com.fennelin.appsearch.task.DownloadDialogHelper;
import com.fennelin.appsearch.task.SimpleActionTask;
import com.fennelin.appsearch.bean.AppDetail;
import com.fennelin.appsearch.bean.AppInfo;
import com.fennelin.appsearch.bean.HomeSugResponse;
import com.fennelin.appsearch.dialog.GuideBaseDialog;
import com.fennelin.appsearch.dialog.GuideHost;
import com.fennelin.appsearch.dialog.SingleGuideDialog;
import com.fennelin.appsearch.loadmore.LoadingIndicator;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.AppInfoCache;
import com.fennelin.appsearch.util.ExtraKeys;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.util.ToastUtil;
import com.fennelin.appsearch.util.ViewUtil;
import com.fennelin.appsearch.view.NavBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Detail screen for one app, loaded by AppDetailTask from an app id or a package name. It also
 * receives the result of the favorite toggle through FavoriteCallback.
 */
public class EcoAct extends EcoBaseAct implements View.OnClickListener,GuideHost,ActionCallback {
	View impressionView,relationCommentView,otherAppView;
	TextView appDetailText;
	ScrollView detailScroll;
	ViewGroup impressionLayout;
	TextView appNameText;
	ViewGroup downloadInfoFrame;
	View  moreEcoLayout;
	private ImageView moreEcoArrow;
	private TextView moreEcoText;
	private View shareButton;
	private Button downloadButton;
	ImageView favoriteButton;
	private String appId;

	/**
	 * True while the full description is shown; it starts false, so the first tap on more_eco_ll
	 * switches to expandedText, the up arrow and the hide label, and the next tap restores
	 * collapsedSummary.
	 */
	private boolean expanded;
	String expandedText;
	String collapsedSummary;
	View sameImpressionView;
	TextView developerText;
	View errorView;
	LoadingIndicator loadingView;
	private String packageName;

	TextView appSizeText;
	ImageView appIcon;
	/**
	 * Result of the last updateDownloadButton check; download_btn launches the package when true
	 * and offers the download otherwise.
	 */
	private boolean installed;

	/**
	 * Only the most recent detail load is kept here, so a retry replaces the reference and
	 * onDestroy cancels that one.
	 */
	private AppDetailTask detailTask;
	public static String tagName2 = EcoAct.class.getSimpleName()+"tag";
	
	public void onClick(View v){
			switch (v.getId()) {
			case R.id.more_eco_ll:
				expanded=!expanded;
				String txt=expanded?expandedText:collapsedSummary;
				appDetailText.setText(txt);
				moreEcoArrow.setImageResource(expanded?R.drawable.blue_up_arrow:R.drawable.blue_down_arrow);
				moreEcoText.setText(expanded?R.string.click_and_hide_desc:R.string.click_and_show_all_desc);
				break;
			case R.id.btn_more_comment:
				// The comment screen receives the name, id and comment total of the loaded detail.
				Bundle extras = new Bundle();
				extras.putString("appName", appDetail.name);
				extras.putString(ExtraKeys.appIdKey, appDetail.appid);
				extras.putInt(ExtraKeys.commentCountKey, appDetail.comments_total);

				Intent intent = new Intent(this, CommentAct.class);
				intent.putExtras(extras);

				startActivity(intent);
				overridePendingTransition(R.anim.enter_trans_anim, R.anim.exit_scale_anim);
				MobclickAgent.onEvent(this, "ecosphere_discuss_all_click");
				break;
			case R.id.share_app:
				// appid must hold a decimal number, since it is parsed to a long here and in the
				// favorite branch.
				ViewUtil.showCommentDialog(this,Long.parseLong(appDetail.appid));
			break;
			case R.id.add_favorite:
				// 1 collects, 0 cancels the collection
				int collectAction=appDetail.is_collection ? 0 : 1;
				FavoriteCallback callback=new FavoriteCallback(this, v, collectAction, appDetail);
				// The controller is built on each tap with the parsed app id, and a tap on an
				// already collected app sends action 0.
				new CollectController(this,Long.parseLong(appDetail.appid), callback).toggleCollect(1,
						collectAction,
						2, 2);
				break;
			case R.id.download_btn:
				// installed is not refreshed here, so the label and this branch both follow the
				// last updateDownloadButton check.
				if(installed){
					IntentUtil.launchPackage(appDetail.package_name,this,"ecosphere");
				}else{
					try {

		     			// Any exception while building or showing the download dialog is caught
		     			// and reported with the open-failure toast; the download analytics event
		     			// below fires whether or not this succeeded.
		     			DownloadDialogHelper dialogHelper=new DownloadDialogHelper(this, appIcon);
		     			dialogHelper.confirmAndDownload(appDetail.icon_url,appDetail.download_url,appDetail.name,appDetail.appid);
					} catch (Exception e) {
						ToastUtil.showToast(getString(R.string.open_fail),this);
						e.printStackTrace();
					}
					MobclickAgent.onEvent(this, "ecosphere_app_download");
				}
				
				break;
			case R.id.one_app:
				// Related-app views must carry a HomeSugResponse.App as their plain tag and an
				// Integer under R.id.type; the unboxing cast needs that second tag to be present.
				HomeSugResponse.App app=(HomeSugResponse.App)v.getTag();
				int type = (Integer) v.getTag(R.id.type);
				// A package found in the installed-app cache is launched directly; otherwise
				// openEcoApp is called with the app's name and id.
				AppInfo info = AppInfoCache.getInstance().getByPackageName(app.package_name);
				if (info != null) {//launch other application
					IntentUtil.launchApp(info,this,"ecosphere");
				}else{
					IntentUtil.openEcoApp(app.app_name, app.appid,this);
				}
				// Type 0 is logged as an impression-list click; any other value is logged as a
				// developer-list click.
				if (type==0) {
					MobclickAgent.onEvent(this, "ecosphere_impressionapp_click");
				}else {
					MobclickAgent.onEvent(this, "ecosphere_developer_click");
				}
				break;
			case R.id.loading_reloading:
				// Retry hides the error view, shows the spinner again and starts a fresh task with
				// the same id and package name that onCreate used.
				errorView.setVisibility(View.GONE);
				loadingView.setVisibleState(View.VISIBLE);
				detailTask=new AppDetailTask(this, appId,packageName);
			    detailTask.executeParallel();
			break;
			default:
				break;
			}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The guide dialog appears only while GuideBaseDialog reports the "eco" guide as not yet
		// shown.
		if (!GuideBaseDialog.isGuideShown("eco")) {
			new SingleGuideDialog(this, "eco", R.drawable.guide_eco1).show();
		}
		setContentView(R.layout.eco_act);

		NavBar bar = new NavBar(this, getString(R.string.eco_txt));
		bar.showHomeButton();

		// The stub is inflated before animationIV is looked up, and that ImageView's background
		// must be an AnimationDrawable for the cast to succeed.
		View loadingViewContainer = ((ViewStub) findViewById(R.id.loading_vs)).inflate();
		ImageView animationView = (ImageView) findViewById(R.id.animationIV);
		this.loadingView =  new LoadingIndicator(loadingViewContainer,
				(AnimationDrawable) animationView.getBackground());
		
		impressionView = findViewById(R.id.app_impression);
		// The impression, related-comment, other-app, scroll and download sections all start
		// hidden here.
		impressionView.setVisibility(View.GONE);
		impressionLayout =  (ViewGroup) findViewById(R.id.app_impression_ll);
		sameImpressionView =  findViewById(R.id.same_impression_app);
		
		relationCommentView=findViewById(R.id.relation_comment);
		relationCommentView.setVisibility(View.GONE);
		otherAppView=findViewById(R.id.other_app);
		otherAppView.setVisibility(View.GONE);
		
		appDetailText=((TextView) findViewById(R.id.app_detail_info));
		detailScroll=((ScrollView) findViewById(R.id.detail_scrollview));
		detailScroll.setVisibility(View.GONE);
		
		downloadInfoFrame=((ViewGroup) findViewById(R.id.download_info_frame));
		downloadInfoFrame.setVisibility(View.GONE);
		appNameText=((TextView) downloadInfoFrame.findViewById(R.id.app_name));
		appIcon = ((ImageView) downloadInfoFrame.findViewById(R.id.app_icon));
		 
		downloadButton=((Button) downloadInfoFrame.findViewById(R.id.download_btn));
		appSizeText=((TextView) findViewById(R.id.app_size));
		developerText=((TextView) findViewById(R.id.developer));
		
		moreEcoLayout = findViewById(R.id.more_eco_ll);
		moreEcoText=((TextView) findViewById(R.id.more_eco_tv));
		moreEcoLayout.setOnClickListener(this);
		moreEcoArrow=((ImageView) findViewById(R.id.more_eco_arrow));
		
		 View moreCommentButton;
		moreCommentButton = findViewById(R.id.btn_more_comment);
		moreCommentButton.setOnClickListener(this); // 评论按钮的事件处理
		
		 shareButton= findViewById(R.id.share_app);
		 shareButton.setOnClickListener(this);
		 favoriteButton=((ImageView) findViewById(R.id.add_favorite));
		
		 snapShotLayout=  ((LinearLayout) findViewById(R.id.snap_shot_ll));

		 downloadButton.setOnClickListener(this);
		 favoriteButton.setOnClickListener(this);
		
		 // The launching intent must carry extras; either the app id or the package name is enough
		 // to start the load.
		 Bundle extras = getIntent().getExtras();
		 appId=extras.getString(ExtraKeys.appIdKey);
		 packageName=extras.getString(ExtraKeys.pkgKey);
		 // With both values empty there is nothing to query, so the spinner is hidden, the
		 // no-result stub is inflated and no task starts.
		 if (TextUtils.isEmpty(appId)&&TextUtils.isEmpty(packageName)) {
			this.loadingView.setVisibleState(View.GONE);
			((ViewStub) findViewById(R.id.no_result_viewstub)).inflate();
			
		}else {
		      detailTask = new AppDetailTask(this, appId,packageName);
		      detailTask.executeParallel();
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both the detail task and the action task go through the base class's cancelTask when the
		// screen is destroyed.
		cancelTask(detailTask);
		cancelTask(task);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from another activity, such as an installer, can change whether the package
		// exists, so the label is checked again.
		updateDownloadButton();
	}
	
	final void updateDownloadButton(){
		 try {
			// A null detail counts as not installed; getPackageInfo throws NameNotFoundException
			// for a missing package, and the catch also maps that to false.
			installed = appDetail == null?false:getPackageManager().getPackageInfo(appDetail.package_name, 0)!=null;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		 if(installed){
			 downloadButton.setText(R.string.open);
		 }else{
			 downloadButton.setText(R.string.download);
		 }
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The loading animation spins only while this window has focus.
		loadingView.setSpinning(hasFocus);
	}
	
	@Override
	public void onResume(){
		  // Tags the visit with where the user came from: main for MainAct, search for
		  // SearchActivity, and ecosphere for any other last activity, including another EcoAct.
		  String loadFrom="ecosphere";
		  if (lastActivity instanceof MainAct) {
			loadFrom="main";
		  }else if (lastActivity instanceof SearchActivity) {
			  loadFrom="search";
		  }
		  HashMap<String, String> params=new HashMap<String, String>();
		  params.put("source", loadFrom);
		  MobclickAgent.onEvent(this, "ecosphere_source", params);
		super.onResume();
	}
	private SimpleActionTask task;

	LinearLayout snapShotLayout;
	@Override
	public void onSuccess() {
		// is_collection is read before it is flipped, so a previously collected app gets the
		// not-selected icon and the cancel wording, and only then becomes uncollected.
		favoriteButton.setImageResource(appDetail.is_collection ? R.drawable.button_favorite_not_selected
						: R.drawable.button_favorite_selected);
		showToast((appDetail.is_collection ? " 取消" : " ") + "收藏成功！");
		appDetail.is_collection = !appDetail.is_collection;
	}

	@Override
	public void onFailure(ResultStatus status, int type) {
		// The flag is left unchanged on failure, so the wording names the action that was
		// attempted.
		showToast(status.message + (appDetail.is_collection ? " 取消" : " ") + "收藏失败！");
	}
	

	@Override
	public void finish(){
		super.finish();
		

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}
	/**
	 * The loaded detail. btn_more_comment, share_app, add_favorite and download_btn dereference
	 * it, as do onSuccess and onFailure, so those paths expect it to be set; only
	 * updateDownloadButton handles null.
	 */
	AppDetail appDetail;
	
}
