/*
 * Connects WorkFragment's seven annotated fields to the views in a given layout, and later
 * releases them. The constructor looks up and type-checks each id and throws if one is missing or
 * has a different type. unbind nulls all seven fields and clears the target, so a second unbind
 * throws IllegalStateException.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;

public class WorkFragment_ViewBinding implements Unbinder {
    /**
     * A null target marks the binding as already cleared.
     */
    private WorkFragment target;

    @UiThread
    public WorkFragment_ViewBinding(WorkFragment target, View source) {
        this.target = target;

        target.mBtnAddFriend = Utils.findRequiredViewAsType(source, R.id.btn_add_friend, "field 'mBtnAddFriend'", ImageButton.class);
        target.mBtnFriendList = Utils.findRequiredViewAsType(source, R.id.btn_friend_list, "field 'mBtnFriendList'", ImageButton.class);
        target.llSearchView = Utils.findRequiredViewAsType(source, R.id.ll_searchView, "field 'llSearchView'", LinearLayout.class);
        target.mTvWork = Utils.findRequiredViewAsType(source, R.id.tv_work, "field 'mTvWork'", TextView.class);
        // Both ViewStubs are bound as stubs only; nothing here inflates them, and their inflated
        // content is not a bound field.
        target.mStubFactoryWork = Utils.findRequiredViewAsType(source, R.id.stub_factory_work, "field 'mStubFactoryWork'", ViewStub.class);
        target.mStubDealerWork = Utils.findRequiredViewAsType(source, R.id.stub_dealer_work, "field 'mStubDealerWork'", ViewStub.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WorkFragment target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the destroyed view hierarchy be collected while the fragment
        // instance itself lives on.
        target.mBtnAddFriend = null;
        target.mBtnFriendList = null;
        target.llSearchView = null;
        target.mTvWork = null;
        target.mStubFactoryWork = null;
        target.mStubDealerWork = null;
        target.mTitleBar = null;
    }
}
