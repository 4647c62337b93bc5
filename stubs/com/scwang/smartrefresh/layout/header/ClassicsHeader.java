// Stand-in for SmartRefreshLayout's classic header (com.scwang.smartrefresh.layout.header.ClassicsHeader).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.ClassicsBase;

/**
 * No arrow and no last-update time, unlike the library's classic header: only a spinner and a
 * title.
 */
public class ClassicsHeader extends ClassicsBase<ClassicsHeader> implements RefreshHeader {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        show("下拉可以刷新", false);
    }

    @Override
    public void onPulling(boolean releaseToRefresh) {
        show(releaseToRefresh ? "释放立即刷新" : "下拉可以刷新", false);
    }

    @Override
    public void onRefreshing() {
        show("正在刷新...", true);
    }
}
