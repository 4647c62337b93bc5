/*
 * Connects DetailsActivity's view fields to the views of its layout and later clears them. The
 * constructor looks up each id in source and casts the view to the field's type. unbind reverses
 * this by setting every field to null, and it may run only once after construction.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;

public class DetailsActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. It becomes null after unbind, which is how a repeated
     * unbind is detected.
     */
    private DetailsActivity target;

    @UiThread
    public DetailsActivity_ViewBinding(DetailsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the id is missing from source or
        // the view has another type, so a layout change that drops or retypes one of these ids
        // fails at bind time.
        target.mLlBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mLlBack'", LinearLayout.class);
        target.mRciDetailsImg = Utils.findRequiredViewAsType(source, R.id.rci_details_img, "field 'mRciDetailsImg'", RoundConnerImg.class);
        target.mTvDetailsName = Utils.findRequiredViewAsType(source, R.id.tv_details_name, "field 'mTvDetailsName'", TextView.class);
        target.mTvDetailsNick = Utils.findRequiredViewAsType(source, R.id.tv_details_nick, "field 'mTvDetailsNick'", TextView.class);
        target.mTvDetailsPhone = Utils.findRequiredViewAsType(source, R.id.tv_details_phone, "field 'mTvDetailsPhone'", TextView.class);
        target.mRlDetailsPhone = Utils.findRequiredViewAsType(source, R.id.rl_details_phone, "field 'mRlDetailsPhone'", RelativeLayout.class);
        target.mTvDetailsRemarks = Utils.findRequiredViewAsType(source, R.id.tv_details_remarks, "field 'mTvDetailsRemarks'", TextView.class);
        target.mRlDetailsRemarks = Utils.findRequiredViewAsType(source, R.id.rl_details_remarks, "field 'mRlDetailsRemarks'", RelativeLayout.class);
        target.mTvDetailsSource = Utils.findRequiredViewAsType(source, R.id.tv_details_source, "field 'mTvDetailsSource'", TextView.class);
        target.mBtnDetailsSend = Utils.findRequiredViewAsType(source, R.id.btn_details_send, "field 'mBtnDetailsSend'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailsActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views, so code that touches
        // them after unbind gets null.
        target.mLlBack = null;
        target.mRciDetailsImg = null;
        target.mTvDetailsName = null;
        target.mTvDetailsNick = null;
        target.mTvDetailsPhone = null;
        target.mRlDetailsPhone = null;
        target.mTvDetailsRemarks = null;
        target.mRlDetailsRemarks = null;
        target.mTvDetailsSource = null;
        target.mBtnDetailsSend = null;
    }
}
