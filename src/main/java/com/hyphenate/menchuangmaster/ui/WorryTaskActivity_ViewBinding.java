/*
 * Binds the reminder screen's title bar, recycler and empty view from the inflated layout into the
 * activity's fields, failing with a message naming the field if a required view is absent or of
 * the wrong type. unbind nulls those fields and the held activity; a second call throws
 * IllegalStateException, so it must run once.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class WorryTaskActivity_ViewBinding implements Unbinder {
    private WorryTaskActivity target;

    @UiThread
    public WorryTaskActivity_ViewBinding(WorryTaskActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", LightTitleBar.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", EmptyRecyclerView.class);
        target.mEmpty = Utils.findRequiredView(source, R.id.empty, "field 'mEmpty'");
    }

    @Override
    @CallSuper
    public void unbind() {
        WorryTaskActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mRecycler = null;
        target.mEmpty = null;
    }
}
