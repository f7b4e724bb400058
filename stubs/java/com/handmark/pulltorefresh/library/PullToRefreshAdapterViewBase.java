// Stand-in for the pull-to-refresh library (no registry serves it): a list that refreshes when pulled.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.fennelin.appsearch.R;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * A vertical LinearLayout: loading layout at the start, the refreshable list (field b) in a frame, loading
 * layout at the end. The loading layouts sit outside the padding; pulling the list past its first (or last)
 * item scrolls them in. Let go beyond the loading layout's height and the refresh listener (j) runs; r()
 * ends the refresh. The last-item-visible listener (g) runs when the list's last item comes into view.
 * Styled by the PullToRefresh attributes (res/values/attrs_pulltorefresh.xml).
 */
public abstract class PullToRefreshAdapterViewBase extends LinearLayout {

    /** The refreshable view. */
    protected View b;

    private f mode = f.PULL_FROM_START;
    private f currentMode;
    private e style = e.ROTATE;
    private n state = n.RESET;
    private FrameLayout wrapper;
    private com.handmark.pulltorefresh.library.a.f header;
    private com.handmark.pulltorefresh.library.a.f footer;
    private boolean showViewWhileRefreshing = true;
    private boolean scrollingWhileRefreshing;
    private boolean layoutVisibilityLocked;
    private float friction = 2f;
    private int scrollDuration = 200;
    private int touchSlop;
    private float initialY;
    private float lastY;
    private boolean dragging;
    private boolean lastItemVisible;
    private ValueAnimator scroller;
    private g lastItemListener;
    private j<?> refreshListener;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshAdapterViewBase(Context context, f mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshAdapterViewBase(Context context, f mode, e style) {
        super(context);
        this.mode = mode;
        this.style = style;
        init(context, null);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(a() == l.VERTICAL ? VERTICAL : HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // A ptrMode of both (3) matches no case and keeps the mode set before; the library pulls
        // from either end for it.
        switch (array.getInt(R.styleable.PullToRefresh_ptrMode, -1)) {
        case 0: mode = f.DISABLED; break;
        case 1: mode = f.PULL_FROM_START; break;
        case 2: mode = f.PULL_FROM_END; break;
        case 4: mode = f.MANUAL_REFRESH_ONLY; break;
        default: break;
        }
        if (array.hasValue(R.styleable.PullToRefresh_ptrAnimationStyle)) {
            style = array.getInt(R.styleable.PullToRefresh_ptrAnimationStyle, 0) == 1 ? e.FLIP : e.ROTATE;
        }
        currentMode = mode;
        friction = array.getFloat(R.styleable.PullToRefresh_ptrFriction, friction);
        scrollDuration = array.getInt(R.styleable.PullToRefresh_ptrSmoothScrollDuration, scrollDuration);

        b = a(context, attrs);
        Drawable background = array.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
        if (background != null) {
            b.setBackgroundDrawable(background);
        }
        wrapper = new FrameLayout(context);
        wrapper.addView(b, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        header = a(context, f.PULL_FROM_START, array);
        footer = a(context, f.PULL_FROM_END, array);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, header.getMinimumHeight()));
        addView(wrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footer.getMinimumHeight()));
        header.setVisibility(INVISIBLE);
        footer.setVisibility(mode == f.PULL_FROM_END ? INVISIBLE : GONE);
        setPadding(0, -header.getMinimumHeight(), 0, mode == f.PULL_FROM_END ? -footer.getMinimumHeight() : 0);

        if (b instanceof AbsListView) {
            ((AbsListView) b).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                    ListAdapter adapter = view.getAdapter();
                    // The listener runs as soon as the last item scrolls into view, once per
                    // arrival; the library only records this here and calls the listener when
                    // scrolling goes idle.
                    boolean visible = adapter != null && !adapter.isEmpty() && first + visibleCount >= totalCount - 1;
                    boolean arrived = visible && !lastItemVisible;
                    lastItemVisible = visible;
                    if (arrived && lastItemListener != null) {
                        lastItemListener.a();
                    }
                }
            });
        }
        a(array);
        array.recycle();
    }

    /** Creates the refreshable view. */
    protected abstract View a(Context context, AttributeSet attrs);

    /** The pull orientation. */
    public abstract l a();

    /** Reads the PullToRefresh attributes that are left to this class and subclasses. */
    protected void a(TypedArray array) {
        scrollingWhileRefreshing = array.getBoolean(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);
    }

    /** Creates a loading layout for the given end. */
    protected com.handmark.pulltorefresh.library.a.f a(Context context, f mode, TypedArray array) {
        com.handmark.pulltorefresh.library.a.f layout = new com.handmark.pulltorefresh.library.a.f(context, mode, style, array);
        return layout;
    }

    /** The refreshable view. */
    public final View l() {
        return b;
    }

    public final void a(ListAdapter adapter) {
        ((AbsListView) b).setAdapter(adapter);
    }

    public final void a(AdapterView.OnItemClickListener listener) {
        ((AdapterView<?>) b).setOnItemClickListener(listener);
    }

    public final void a(g listener) {
        lastItemListener = listener;
    }

    public final void a(j<?> listener) {
        refreshListener = listener;
    }

    /** Lets the list scroll while a refresh runs. */
    protected final void s() {
        scrollingWhileRefreshing = true;
    }

    protected final boolean m() {
        return showViewWhileRefreshing;
    }

    /** The end being pulled or refreshed. */
    public final f j() {
        return currentMode;
    }

    public final n n() {
        return state;
    }

    protected final com.handmark.pulltorefresh.library.a.f v() {
        return header;
    }

    protected final int w() {
        return header.getMinimumHeight();
    }

    /** Keeps the loading layouts' visibility as it is until the next reset. */
    protected final void u() {
        layoutVisibilityLocked = true;
    }

    /** Scrolls the loading layouts in: negative shows the start one, positive the end one. */
    protected final void a(int value) {
        scrollTo(0, value);
        if (!layoutVisibilityLocked) {
            header.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
            if (mode == f.PULL_FROM_END) {
                footer.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
            }
        }
    }

    /** Smoothly scrolls the loading layouts back out. */
    protected final void y() {
        smoothScrollTo(0);
    }

    /** Shows the refreshing state without a pull; the caller starts its own load. */
    public final void t() {
        if (!isRefreshing() && mode != f.DISABLED) {
            currentMode = mode == f.PULL_FROM_END ? f.PULL_FROM_END : f.PULL_FROM_START;
            state = n.MANUAL_REFRESHING;
            a(true);
        }
    }

    /** Ends a refresh: the loading layout resets and scrolls away. */
    public final void r() {
        if (isRefreshing()) {
            d();
        }
    }

    /** Shows the loading layout refreshing, and calls the refresh listener after a pull. */
    protected void a(boolean doScroll) {
        (currentMode == f.PULL_FROM_END ? footer : header).i();
        if (doScroll) {
            if (showViewWhileRefreshing) {
                smoothScrollTo(currentMode == f.PULL_FROM_END ? footer.getMinimumHeight() : -w());
            } else {
                y();
            }
        }
        // Only a released pull calls the listener, and at once; the library also calls it for a
        // manual refresh (t()), after the scroll to the loading layout ends.
        if (state == n.REFRESHING && refreshListener != null) {
            refreshListener.a();
        }
    }

    /** Back to rest: the loading layouts reset and scroll away. */
    protected void d() {
        state = n.RESET;
        dragging = false;
        layoutVisibilityLocked = false;
        header.k();
        footer.k();
        y();
    }

    public void setEmptyView(View emptyView) {
        if (emptyView != null) {
            ViewParent parent = emptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(emptyView);
            }
            wrapper.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (b instanceof EmptyViewMethodAccessor) {
            ((EmptyViewMethodAccessor) b).setEmptyViewInternal(emptyView);
        } else {
            ((AdapterView<?>) b).setEmptyView(emptyView);
        }
    }

    private boolean isRefreshing() {
        return state == n.REFRESHING || state == n.MANUAL_REFRESHING;
    }

    private void smoothScrollTo(int target) {
        if (scroller != null) {
            scroller.cancel();
        }
        scroller = ValueAnimator.ofInt(getScrollY(), target);
        scroller.setDuration(scrollDuration);
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                a((Integer) animation.getAnimatedValue());
            }
        });
        scroller.start();
    }

    private boolean readyForPullStart() {
        AbsListView list = (AbsListView) b;
        if (list.getAdapter() == null || list.getAdapter().isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    private boolean readyForPullEnd() {
        AbsListView list = (AbsListView) b;
        if (list.getAdapter() == null || list.getAdapter().isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        return list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == f.MANUAL_REFRESH_ONLY || mode == f.DISABLED) {
            return false;
        }
        // Every event, a tap on an item too, is taken while a refresh runs; the library takes only
        // move events here, so taps still reach the list.
        if (isRefreshing() && !scrollingWhileRefreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            initialY = lastY = event.getY();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            startDrag(event);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            break;
        default:
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == f.MANUAL_REFRESH_ONLY || mode == f.DISABLED) {
            return false;
        }
        if (isRefreshing() && !scrollingWhileRefreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            initialY = lastY = event.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            startDrag(event);
            if (dragging) {
                lastY = event.getY();
                pull();
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
                if (state == n.RELEASE_TO_REFRESH && refreshListener != null) {
                    state = n.REFRESHING;
                    a(true);
                } else if (isRefreshing()) {
                    // A pull made during a refresh scrolls back to the loading layout; the library
                    // scrolls all the way back to 0 in that case.
                    smoothScrollTo(currentMode == f.PULL_FROM_END ? footer.getMinimumHeight() : -w());
                } else {
                    d();
                }
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    /** Starts a drag once the finger has moved past the touch slop away from a list end that can be pulled. */
    private void startDrag(MotionEvent event) {
        if (!dragging && !isRefreshing()) {
            // Only the y axis is read and scrolled, even when a() gives horizontal; the library
            // reads x and scrolls sideways for a horizontal view.
            float dy = event.getY() - lastY;
            if (Math.abs(dy) > touchSlop && (mode == f.PULL_FROM_START && dy > 0 && readyForPullStart()
                    || mode == f.PULL_FROM_END && dy < 0 && readyForPullEnd())) {
                lastY = event.getY();
                currentMode = mode;
                dragging = true;
            }
        }
    }

    private void pull() {
        boolean fromEnd = currentMode == f.PULL_FROM_END;
        float distance = initialY - lastY;
        int value = Math.round((fromEnd ? Math.max(distance, 0) : Math.min(distance, 0)) / friction);
        a(value);
        if (value != 0 && !isRefreshing()) {
            com.handmark.pulltorefresh.library.a.f layout = fromEnd ? footer : header;
            int size = layout.getMinimumHeight();
            layout.onPull(Math.abs(value) / (float) size);
            boolean release = Math.abs(value) > size;
            if (release != (state == n.RELEASE_TO_REFRESH)) {
                layout.setReleaseToRefresh(release);
            }
            state = release ? n.RELEASE_TO_REFRESH : n.PULL_TO_REFRESH;
        }
    }
}
