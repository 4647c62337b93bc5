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
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // Every lookup is required. A missing id, or a view of a different class, throws while
        // binding, before any field can be used.
        target.mCivLoginImage = Utils.findRequiredViewAsType(source, 2131230928, "field 'mCivLoginImage'", RoundConnerImg.class);
        target.etUsername = Utils.findRequiredViewAsType(source, 2131231057, "field 'etUsername'", EditText.class);
        target.ivClearUsername = Utils.findRequiredViewAsType(source, 2131231215, "field 'ivClearUsername'", ImageView.class);
        target.ivClearIP = Utils.findRequiredViewAsType(source, 2131231214, "field 'ivClearIP'", ImageView.class);
        target.etPassword = Utils.findRequiredViewAsType(source, 2131231048, "field 'etPassword'", EditText.class);
        target.btLogin = Utils.findRequiredViewAsType(source, 2131230859, "field 'btLogin'", Button.class);
        target.tvRegister = Utils.findRequiredViewAsType(source, 2131231844, "field 'tvRegister'", TextView.class);
        target.tvLosePassword = Utils.findRequiredViewAsType(source, 2131231786, "field 'tvLosePassword'", TextView.class);
        target.tvAppType = Utils.findRequiredViewAsType(source, 2131231730, "field 'tvAppType'", TextView.class);
        target.container = Utils.findRequiredViewAsType(source, 2131230943, "field 'container'", RelativeLayout.class);
        target.InvitedScroll = Utils.findRequiredViewAsType(source, 2131231193, "field 'InvitedScroll'", ListView.class);
        target.InvitedScrollLayout = Utils.findRequiredViewAsType(source, 2131231195, "field 'InvitedScrollLayout'", RelativeLayout.class);
        // InvitedBGView is looked up without a type check, so any View with that id is accepted.
        target.InvitedBGView = Utils.findRequiredView(source, 2131231192, "field 'InvitedBGView'");
        target.mLlIP = Utils.findRequiredViewAsType(source, 2131231289, "field 'mLlIP'", LinearLayout.class);
        target.mEtIP = Utils.findRequiredViewAsType(source, 2131231040, "field 'mEtIP'", EditText.class);
        target.mTvLocalNet = Utils.findRequiredViewAsType(source, 2131231784, "field 'mTvLocalNet'", TextView.class);
        target.mTypeBtn = Utils.findRequiredViewAsType(source, 2131231400, "field 'mTypeBtn'", TextView.class);
        // This id comes from the imported butterknife R class rather than a literal like the
        // others, so the layout must give the label that library id.
        target.mIPLabel = Utils.findRequiredViewAsType(source, R.id.text2, "field 'mIPLabel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // Guards against a second unbind; target is cleared before the fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
