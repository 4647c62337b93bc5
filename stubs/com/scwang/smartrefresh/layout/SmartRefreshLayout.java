// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout, a pull-to-refresh
// layout; the served 2.x builds need the pre-AndroidX support library). A vertical layout hosting its
// content child between a header and a footer: pulling the content down past its top (or up past its
// end) and releasing, or autoRefresh(), fires the refresh (load-more) listener; the header (footer) shows
// until finishRefresh (finishLoadMore). No animation: the header and footer simply appear and go.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Keeps refreshing and loading as two plain flags and stacks the header, content and footer as
 * children that are only shown or hidden, whereas the library runs a RefreshState machine and
 * moves the header and footer by a spinner offset.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private int[] primaryColors;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean disableContentWhenRefresh;
    private boolean disableContentWhenLoading;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    /** 1 pulling down, -1 pulling up, 0 not dragging */
    private int dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpChildren();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUpChildren();
    }

    /** Header first, then the content filling the rest, then the footer; made by the default creators unless the layout holds them. */
    private void setUpChildren() {
        if (header != null) return;
        RefreshHeader givenHeader = null;
        RefreshFooter givenFooter = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) givenHeader = (RefreshHeader) child;
            else if (child instanceof RefreshFooter) givenFooter = (RefreshFooter) child;
            else if (content == null) content = child;
        }
        header = givenHeader != null ? givenHeader
                : headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
        footer = givenFooter != null ? givenFooter
                : footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
        removeView(header.getView());
        removeView(footer.getView());
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (content != null) {
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            params.height = 0;
            params.weight = 1;
            content.setLayoutParams(params);
        }
        if (primaryColors != null) {
            header.setPrimaryColors(primaryColors);
            footer.setPrimaryColors(primaryColors);
        }
        header.getView().setVisibility(GONE);
        footer.getView().setVisibility(GONE);
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        primaryColors = colors;
        if (header != null) header.setPrimaryColors(colors);
        if (footer != null) footer.setPrimaryColors(colors);
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        if (!enabled && footer != null && !loading) footer.getView().setVisibility(GONE);
        return this;
    }

    /** While refreshing, the content gets no touches. */
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
        return this;
    }

    /** While loading more, the content gets no touches. */
    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        disableContentWhenLoading = disable;
        return this;
    }

    /** Starts a refresh as if pulled: shows the header and calls the refresh listener once this call has returned. */
    public boolean autoRefresh() {
        if (refreshing || loading || !enableRefresh) return false;
        setUpChildren();
        startRefresh(true);
        return true;
    }

    /**
     * The success argument is ignored and the header is hidden at once, whereas the library's
     * finishRefresh first shows a refresh-finished or refresh-failed state for a moment before the
     * header goes.
     */
    public RefreshLayout finishRefresh(boolean success) {
        refreshing = false;
        if (header != null) header.getView().setVisibility(GONE);
        return this;
    }

    /**
     * The success argument is ignored and the footer goes straight back to its resting look,
     * whereas the library's finishLoadMore first shows a load-finished or load-failed state in the
     * footer.
     */
    public RefreshLayout finishLoadMore(boolean success) {
        loading = false;
        showFooterAtRest();
        return this;
    }

    /** Ends the load and shows that there is no more data; pulling up loads nothing until the next refresh. */
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        if (footer != null) footer.setNoMoreData(true);
        showFooterAtRest();
        return this;
    }

    private void showFooterAtRest() {
        if (footer != null) footer.getView().setVisibility(noMoreData && enableLoadMore ? VISIBLE : GONE);
    }

    private void startRefresh(boolean later) {
        refreshing = true;
        // a new first page: loading more works again
        noMoreData = false;
        footer.setNoMoreData(false);
        showFooterAtRest();
        header.onRefreshing();
        header.getView().setVisibility(VISIBLE);
        if (later) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (refreshing && refreshListener != null) refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            });
        } else if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        loading = true;
        footer.onLoading();
        footer.getView().setVisibility(VISIBLE);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((refreshing && disableContentWhenRefresh) || (loading && disableContentWhenLoading)) return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = dragDirection(ev.getY() - downY);
                return dragging != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) dragging = dragDirection(dy);
                if (dragging > 0) {
                    header.onPulling(dy >= triggerDistance);
                    header.getView().setVisibility(VISIBLE);
                } else if (dragging < 0) {
                    footer.onPulling(-dy >= triggerDistance);
                    footer.getView().setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (dragging > 0) {
                    if (released && dy >= triggerDistance) startRefresh(false);
                    else header.getView().setVisibility(GONE);
                } else if (dragging < 0) {
                    if (released && -dy >= triggerDistance && !noMoreData) startLoadMore();
                    else showFooterAtRest();
                }
                dragging = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** 1 when a pull down may start a refresh, -1 when a pull up may load more, else 0. */
    private int dragDirection(float dy) {
        if (header == null || refreshing || loading) return 0;
        View target = scrollTarget(content);
        if (dy > touchSlop && enableRefresh && (target == null || !target.canScrollVertically(-1))) return 1;
        if (dy < -touchSlop && enableLoadMore && (target == null || !target.canScrollVertically(1))) return -1;
        return 0;
    }

    /** The scrolling view inside the content (a list, scroll view or web page), or the content itself. */
    private static View scrollTarget(View view) {
        if (view == null || isScrolling(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = scrollTarget(group.getChildAt(i));
                if (found != null && isScrolling(found)) return found;
            }
        }
        return view;
    }

    private static boolean isScrolling(View view) {
        return view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView
                || view instanceof WebView;
    }
}
