/*
 * Binds Invite2StaffActivity's title bar, reason field and clear icon to their views by id, and
 * clears them again in unbind. A missing or wrongly typed view makes the constructor throw an
 * exception naming the field.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class Invite2StaffActivity_ViewBinding implements Unbinder {
    private Invite2StaffActivity target;

    @UiThread
    public Invite2StaffActivity_ViewBinding(Invite2StaffActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", LightTitleBar.class);
        target.mEtReason = Utils.findRequiredViewAsType(source, R.id.et_inviteReason, "field 'mEtReason'", EditText.class);
        target.mIvClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Invite2StaffActivity target = this.target;
        // target is nulled on the first unbind, so calling unbind a second time throws
        // IllegalStateException here and leaves the fields as they are.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mEtReason = null;
        target.mIvClear = null;
    }
}
