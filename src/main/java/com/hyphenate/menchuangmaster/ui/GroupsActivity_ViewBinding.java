/*
 * Binds GroupsActivity's title bar, recycler and empty view from the inflated layout, and unbind
 * nulls those same three fields. Each lookup is required, so a missing id fails at bind time, and
 * the error names the field.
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

public class GroupsActivity_ViewBinding implements Unbinder {
    private GroupsActivity target;

    @UiThread
    public GroupsActivity_ViewBinding(GroupsActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", LightTitleBar.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.mRecycler, "field 'mRecycler'", EmptyRecyclerView.class);
        target.mEmpty = Utils.findRequiredView(source, R.id.mEmpty, "field 'mEmpty'");
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupsActivity target = this.target;
        // Unbinding is allowed once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mRecycler = null;
        target.mEmpty = null;
    }
}
