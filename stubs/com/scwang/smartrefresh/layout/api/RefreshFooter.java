// Stand-in for SmartRefreshLayout's footer interface (com.scwang.smartrefresh.layout.api.RefreshFooter):
// the view shown below the content while it is pulled up, loading more, or has no more data.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    void setPrimaryColors(int... colors);

    /** The content is being pulled up; releaseToLoad once it is pulled far enough. */
    void onPulling(boolean releaseToLoad);

    void onLoading();

    void setNoMoreData(boolean noMoreData);
}
