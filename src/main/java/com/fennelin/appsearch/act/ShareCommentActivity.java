/*
 * Shows the comments on a share and loads them through ShareCommentTask. The share id, the share
 * type and the total comment count come from the launching intent's extras. The header shows the
 * total count. Loading starts once when the screen is created and again when the list asks to
 * retry. Only one load task runs at a time.
 */
package com.fennelin.appsearch.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.BaseActivity;
import com.fennelin.appsearch.R;
import com.fennelin.appsearch.adapter.CommentAdapter;
import com.fennelin.appsearch.bean.CommentUser;
import com.fennelin.appsearch.util.ExtraKeys;
import com.fennelin.appsearch.util.IntentUtil;
import com.fennelin.appsearch.view.FennelinPullToRefreshListView;
import com.fennelin.appsearch.view.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ShareCommentActivity extends BaseActivity
		implements View.OnClickListener, LoadMoreListener {
	
	FennelinPullToRefreshListView commentListView ;
	
	CommentAdapter commentAdapter = null ;
	private ImageView backButton ;
	
	private ShareCommentTask loadTask = null ;
	private TextView commentCountView;
	List<CommentUser> commentUsers ;
	
	/**
	 * Page and share fields are package-private and left for other classes in this package to
	 * read; page starts at 1.
	 */
	int page = 1 ;
	int shareType = 0 ;
	long shareId = 0 ;
	private int commentCount = 0;
	
	private void loadComments() {
		// A new load starts only if no task is running, so repeated retries cannot stack requests.
		if (!isTaskRunning(loadTask) ) {
			if (page == 1) {
				// 设置FooterView为加载状态
				commentListView.footerView.setState(2);
			}
			loadTask = new ShareCommentTask(this);
			loadTask.executeParallel();
		}
	}
	
	
	@Override
	public final void onRefresh() {
	}

	@Override
	public final void onRetry() {
		loadComments();
	}
	
	@Override
	public void onClick(View v) {
        int id = v.getId();	
        switch (id) {
			case R.id.prev_btn : {
				finish() ;
				break ;
			}
			case R.id.user_name : {
				// The row position comes from the name view's tag, and it indexes the adapter's
				// list to find whose profile to open.
				int position = (Integer)v.getTag(R.id.position) ;
				CommentUser commentUser = (CommentUser) commentAdapter.getItems().get(position) ; 
				IntentUtil.openOtherUserCenter(this, commentUser.userName, commentUser.esuid, commentUser.userIcon);
				break ;
			}
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_comm_list) ;
		Bundle extras = getIntent().getExtras() ;
		// The intent must carry extras, because getExtras() is used without a null check. Missing
		// keys read as 0.
		shareId = extras.getLong("shareId") ;
		shareType = extras.getInt("type") ;
		commentCount = extras.getInt(ExtraKeys.commentCountKey);
		// 列表
		commentListView = (FennelinPullToRefreshListView) findViewById(R.id.comm_users) ;
		backButton = (ImageView) findViewById(R.id.prev_btn) ; 
		commentCountView = (TextView)findViewById(R.id.comm_count);
		commentUsers = new ArrayList<CommentUser>() ;
		commentAdapter = new CommentAdapter(this, commentUsers,this);
		commentListView.a(commentAdapter);
		backButton.setOnClickListener(this);
		commentListView.setLoadMoreListener(this);
		
		// The header reads "所有评论(N)"; for example, a count of 12 gives "所有评论(12)".
		StringBuffer sb = new StringBuffer("所有评论");
		sb.append("(").append(String.valueOf(commentCount)).append(")");
		commentCountView.setText(sb.toString());
		loadComments();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the load task on destroy stops it from updating a finished screen.
		cancelTask(loadTask) ;
		super.onDestroy();
	}

	
}
