/*
 * Sends a friend request to another user and records it on the app server. The add button passes
 * the target's identify extra, the mark text and the request text to FriendshipManagerPresenter.
 * The presenter reports back through onAddFriend from FriendshipManageView. Only when that status
 * is not unknown does the screen post an invite record built from intent extras and stored user
 * details. A successful post shows a toast and closes the screen.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.widget.TitleBar;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;

import java.util.Map;

public class RequestAddActivity extends BaseActivity implements FriendshipManageView {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.et_details_request)
    EditText mEtDetailsRequest;
    @BindView(R.id.et_mark)
    EditText mEtMark;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.btn_add_contact)
    Button mBtnAddContact;


    /**
     * Created in initView and used later by the add button, so initView must have run before a
     * tap.
     */
    FriendshipManagerPresenter presenter;

    @Override
    public void initView() {
        presenter = new FriendshipManagerPresenter(this);
    }


    @Override
    protected void initImmersionBar() {
        // Keeps the bar in the inherited immersionBar field and makes the status bar transparent
        // over this screen.
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar().init();
    }

    @Override
    public void initData() {
        // Selects any preset request text, so the first keystroke replaces it instead of adding to
        // it.
        mEtDetailsRequest.selectAll();
        //设置标题栏点击事件
        mTitleBar.setLeftTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                RequestAddActivity.this.finish();
            }
        });
        //清除输入框
        mIvClear.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mEtMark.setText("");
            }
        });

        //添加好友
        mBtnAddContact.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Argument order is identify extra, then mark text, then request text. The texts
                // are read at tap time, not when the screen opens.
                presenter.addFriend(getIntent().getStringExtra("identify"),mEtMark.getText().toString(),mEtDetailsRequest.getText().toString());
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_contact_request;
    }

    @Override
    public void onAddFriend(TIMFriendStatus timFriendStatus) {
        // Any status other than TIM_FRIEND_STATUS_UNKNOWN counts as accepted by the messaging side
        // and goes on to the server record. The unknown status shows the refusal toast instead.
        if (!TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN.equals(timFriendStatus)) {

            // The request text goes under Remark and the mark text under FriendNote. The target's
            // ids, friend type and phone come from the same intent that opened this screen.
            Map<String, String> params2 = SignUtil.buildRequestParams();
            params2.put("MyUserID", PreferenceStore.getInstance().getUserId());
            params2.put("OtherTSUserID",getIntent().getStringExtra("OtherTSUserID"));
            params2.put("FriendType",getIntent().getStringExtra("FriendType"));
            params2.put("Remark",mEtDetailsRequest.getText().toString());
            params2.put("FriendNote",mEtMark.getText().toString());
            params2.put("MyUserName", PreferenceStore.getInstance().getUserName());
            params2.put("OtherUserTel",getIntent().getStringExtra("phone"));

            ServerApi.addFriendInvite(this, params2, new JsonResultListener() {
                @Override
                public void onResult(JsonObject response) {
                    // The toast and close happen only inside the server callback, so the screen
                    // stays open until the record is stored.
                    showToast(getResources().getString(R.string.inviteFdSuccess));
                    finish();
                }
            });
        } else {
            showToast(getResources().getString(R.string.refuseToBecomeFriends));
        }
    }

    /**
     * Part of FriendshipManageView, and does nothing on this screen, as does onChangeGroup.
     */
    @Override
    public void onDelFriend(TIMFriendStatus status, int pos) {

    }

    @Override
    public void onChangeGroup(TIMFriendStatus status, String userID) {

    }
}
