// Stand-in for SmartRefreshLayout's header interface (com.scwang.smartrefresh.layout.api.RefreshHeader):
// the view shown above the content while it is pulled down or refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    void setPrimaryColors(int... colors);

    /** The content is being pulled down; releaseToRefresh once it is pulled far enough. */
    void onPulling(boolean releaseToRefresh);

    void onRefreshing();
}
