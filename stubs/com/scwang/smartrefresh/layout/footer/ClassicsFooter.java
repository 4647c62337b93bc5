// Stand-in for SmartRefreshLayout's classic footer (com.scwang.smartrefresh.layout.footer.ClassicsFooter).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.ClassicsBase;

/**
 * No arrow and no finished or failed text, unlike the library's classic footer: only a spinner and
 * a title.
 */
public class ClassicsFooter extends ClassicsBase<ClassicsFooter> implements RefreshFooter {
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        show("上拉加载更多", false);
    }

    @Override
    public void onPulling(boolean releaseToLoad) {
        if (!noMoreData) show(releaseToLoad ? "释放立即加载" : "上拉加载更多", false);
    }

    @Override
    public void onLoading() {
        show("正在加载...", true);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        show(noMoreData ? "没有更多数据了" : "上拉加载更多", false);
    }
}
