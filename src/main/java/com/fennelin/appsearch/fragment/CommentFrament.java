/*
 * Shows the comments for one app as a paged list. newInstance stores a filter type code and the
 * app id in the arguments, and onCreate reads them back. onCreateView builds the ListView with a
 * clickable LoadingFooter, the adapter and a LoadMoreScrollListener that drives a PageLoader for
 * that app and filter. onCreateView must have run before onActivityCreated, because the scroll
 * listener it creates is what requests the first page.
 */
package com.fennelin.appsearch.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennelin.appsearch.R;
import com.fennelin.appsearch.act.FilterType;
import com.fennelin.appsearch.adapter.RelationCommentAdapter;
import com.fennelin.appsearch.bean.AppDetail.AppComent;
import com.fennelin.appsearch.loadmore.FooterStateListener;
import com.fennelin.appsearch.loadmore.LoadMoreScrollListener;
import com.fennelin.appsearch.loadmore.PageLoader;
import com.fennelin.appsearch.util.ExtraKeys;
import com.fennelin.appsearch.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists comments for one app. The first page loads when the activity is created, and further
 * pages load on scroll or a footer tap.
 */
public class CommentFrament extends Fragment
        implements View.OnClickListener
{
    /**
     * Log tag for this fragment's lifecycle messages.
     */
    static String TAG = "CommentFramenttag";

    private FilterType filterType;
    private RelationCommentAdapter adapter;
    /**
     * Handed to each new adapter in onCreateView; as a field it outlives any single view.
     */
    private List<AppComent> comments = new ArrayList();
    private LoadMoreScrollListener scrollListener;
    private String appId;

    /**
     * type is a FilterType code, turned back into a FilterType by FilterType.fromCode in onCreate;
     * the app id goes under the PACKAGE_NAME key.
     */
    public static CommentFrament newInstance(int type, String appId)
    {
        CommentFrament f = new CommentFrament();

        Bundle args = new Bundle();
        args.putInt(ExtraKeys.TYPE, type);
        args.putString(ExtraKeys.PACKAGE_NAME, appId);
        f.setArguments(args);

        return f;
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        this.scrollListener.loadNextPage();
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            // A footer tap calls loadNextPage directly and skips canLoad(). This is how loading
            // resumes after an error: startLoading sets loading again, and a later finishPage
            // clears hasError.
            case R.id.loading_status_footer:
                this.scrollListener.loadNextPage();
            default:
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments must be set, as newInstance does; without them this throws.
        this.appId = args.getString(ExtraKeys.PACKAGE_NAME);
        int type = args.getInt(ExtraKeys.TYPE);
        this.filterType = FilterType.fromCode(type);
        Log.d(TAG, "onCreate " + this.filterType.label);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the container adds the returned view itself.
        ListView lv = (ListView)inflater.inflate(R.layout.comments_list, container, false);
        LoadingFooter footer = new LoadingFooter(getActivity());
        footer.setOnClickListener(this);
        // The footer is added before setAdapter, which older ListView versions require.
        lv.addFooterView(footer);
        this.adapter = new RelationCommentAdapter(getActivity(), this.comments);
        lv.setAdapter(this.adapter);
        // Each new view gets a new PageLoader and, through the scroll listener, a new
        // LoadMoreState, so page numbering restarts at 1 whenever the view is recreated.
        PageLoader pageLoader = new PageLoader(getActivity(), this.filterType, this.appId, this.adapter);
        this.scrollListener = new LoadMoreScrollListener(pageLoader, new FooterStateListener(footer));
        lv.setOnScrollListener(this.scrollListener);
        Log.d(TAG, "onCreateView " + this.filterType.label);
        return lv;
    }
}
