/*
 * Connects LoginActivity's eighteen view fields to views found by id under the given root, and
 * clears them on unbind. Each typed lookup checks the view's class, so a missing id or a view of
 * another type throws while the binding is built, before the activity can use any field. unbind
 * works like the invite list binding: it takes the target, marks the binding cleared, then nulls
 * every field it set.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.hyphenate.menchuangmaster.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.widget.RoundConnerImg;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and null afterwards.
     */
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.mCivLoginImage = Utils.findRequiredViewAsType(source, R.id.civ_login_image, "field 'mCivLoginImage'", RoundConnerImg.class);
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
        target.ivClearUsername = Utils.findRequiredViewAsType(source, R.id.iv_clear_username, "field 'ivClearUsername'", ImageView.class);
        target.ivClearIP = Utils.findRequiredViewAsType(source, R.id.iv_clear_ip, "field 'ivClearIP'", ImageView.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.btLogin = Utils.findRequiredViewAsType(source, R.id.bt_login, "field 'btLogin'", Button.class);
        target.tvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tvRegister'", TextView.class);
        target.tvLosePassword = Utils.findRequiredViewAsType(source, R.id.tv_losePassword, "field 'tvLosePassword'", TextView.class);
        target.tvAppType = Utils.findRequiredViewAsType(source, R.id.tv_appType, "field 'tvAppType'", TextView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
        target.InvitedScroll = Utils.findRequiredViewAsType(source, R.id.InvitedScroll, "field 'InvitedScroll'", ListView.class);
        target.InvitedScrollLayout = Utils.findRequiredViewAsType(source, R.id.InvitedScrollLayout, "field 'InvitedScrollLayout'", RelativeLayout.class);
        // InvitedBGView is bound without a type check, as a plain View.
        target.InvitedBGView = Utils.findRequiredView(source, R.id.InvitedBGView, "field 'InvitedBGView'");
        target.mLlIP = Utils.findRequiredViewAsType(source, R.id.ll_ip, "field 'mLlIP'", LinearLayout.class);
        target.mEtIP = Utils.findRequiredViewAsType(source, R.id.et_ip, "field 'mEtIP'", EditText.class);
        target.mTvLocalNet = Utils.findRequiredViewAsType(source, R.id.tv_local_net, "field 'mTvLocalNet'", TextView.class);
        // mTypeBtn is bound from login_type as a TextView, not a Button.
        target.mTypeBtn = Utils.findRequiredViewAsType(source, R.id.login_type, "field 'mTypeBtn'", TextView.class);
        // The field mIPLabel takes the view with id text2, so renaming that id in the layout must
        // be matched here.
        target.mIPLabel = Utils.findRequiredViewAsType(source, R.id.text2, "field 'mIPLabel'", TextView.class);
    }

    /**
     * A subclass that overrides unbind must call this one, or these fields stay set.
     */
    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // Throws on a repeated call, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so the activity must not touch these
        // views after unbind.
        target.mCivLoginImage = null;
        target.etUsername = null;
        target.ivClearUsername = null;
        target.ivClearIP = null;
        target.etPassword = null;
        target.btLogin = null;
        target.tvRegister = null;
        target.tvLosePassword = null;
        target.tvAppType = null;
        target.container = null;
        target.InvitedScroll = null;
        target.InvitedScrollLayout = null;
        target.InvitedBGView = null;
        target.mLlIP = null;
        target.mEtIP = null;
        target.mTvLocalNet = null;
        target.mTypeBtn = null;
        target.mIPLabel = null;
    }
}
