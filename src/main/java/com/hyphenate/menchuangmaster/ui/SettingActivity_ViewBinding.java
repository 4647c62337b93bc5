/*
 * Connects SettingActivity's title bar and six setting buttons to the views with matching ids
 * under a root view, and clears those fields on unbind. The binding holds the activity only from
 * construction until the first unbind.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    /**
     * Runs on the UI thread, and all seven lookups are required. A layout lacking any of these
     * ids, or holding a view of another type there, fails at bind time with a message naming the
     * field.
     */
    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", LightTitleBar.class);
        target.mDutesettingAcount = Utils.findRequiredViewAsType(source, R.id.dutesetting_acount, "field 'mDutesettingAcount'", Button.class);
        target.mDutesettingM3Pwd = Utils.findRequiredViewAsType(source, R.id.dutesetting_m3Pwd, "field 'mDutesettingM3Pwd'", Button.class);
        target.mDutesettingNotification = Utils.findRequiredViewAsType(source, R.id.dutesetting_notification, "field 'mDutesettingNotification'", Button.class);
        target.mDutesettingClear = Utils.findRequiredViewAsType(source, R.id.dutesetting_clear, "field 'mDutesettingClear'", Button.class);
        target.mDutesettingDetail = Utils.findRequiredViewAsType(source, R.id.dutesetting_detail, "field 'mDutesettingDetail'", Button.class);
        target.mDutesettingLogout = Utils.findRequiredViewAsType(source, R.id.dutesetting_logout, "field 'mDutesettingLogout'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Calling unbind twice throws, because the first call sets target to null.
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the views once the bindings are
        // cleared.
        target.mTitleBar = null;
        target.mDutesettingAcount = null;
        target.mDutesettingM3Pwd = null;
        target.mDutesettingNotification = null;
        target.mDutesettingClear = null;
        target.mDutesettingDetail = null;
        target.mDutesettingLogout = null;
    }
}
