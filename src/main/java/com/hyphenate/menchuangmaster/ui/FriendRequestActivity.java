/*
 * Displays one incoming friend invite, passed as the serializable "friendInvite" extra. It shows
 * the sender's name, an avatar that can be tapped to enlarge, and a request message. Accepting
 * runs two steps in order. First the request is accepted through the IM friendship presenter; only
 * if that succeeds is the server's addFriend called with the remark and invite id. A progress
 * dialog spans both steps. Server success returns RESULT_OK and finishes, while server failure
 * only closes the dialog. An IM failure toasts and leaves the screen open for a retry.
 */
package com.hyphenate.menchuangmaster.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.FriendInvite;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;

import java.util.Map;

public class FriendRequestActivity extends BaseActivity {

    @BindView(R.id.ll_back)
    LinearLayout mLlBack;
    @BindView(R.id.rci_details_img)
    RoundConnerImg mRciDetailsImg;
    @BindView(R.id.tv_details_name)
    TextView mTvDetailsName;
    @BindView(R.id.tv_details_request)
    TextView mTvDetailsRequest;
    @BindView(R.id.et_mark)
    EditText mEtMark;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.btn_details_accept)
    Button mBtnDetailsAccept;
    /**
     * This is read from the intent in initView and used directly by initData and the accept flow.
     */
    FriendInvite friendInvite;

    @Override
    public void initView() {
        friendInvite = (FriendInvite) getIntent().getSerializableExtra("friendInvite");
    }

    @Override
    protected void initImmersionBar() {
        // Replaces the base status-bar setup with a transparent status bar for this screen.
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar().init();
    }

    @Override
    public void initData() {
        mLlBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mTvDetailsName.setText(friendInvite.getFriendTSUserName());
        AppUtils.loadImage(this, R.drawable.img_place_1_1, friendInvite.getFriendTSUserAvatar(), mRciDetailsImg);
        mRciDetailsImg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AppUtils.showImageDialog(FriendRequestActivity.this, friendInvite.getFriendTSUserAvatar(), R.drawable.img_place_1_1);
            }
        });
        // If the invite has no description, a default line built from the sender's name is shown.
        // For example, a sender named A gets "A请求添加你为好友".
        mTvDetailsRequest.setText(TextUtils.isEmpty(friendInvite.getACCLK_ApplyDdescription()) ? friendInvite.getFriendTSUserName() + "请求添加你为好友" : friendInvite.getACCLK_ApplyDdescription());
        mIvClear.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mEtMark.setText("");
            }
        });
        mBtnDetailsAccept.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                acceptFriendRequest();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_request;
    }

    /**
     * 同意该用户加为好友
     * 1.接受 IM 好友请求
     * 2.调用服务器接口
     */
    private void acceptFriendRequest() {
        // This is final so both nested callbacks can dismiss the same dialog on every outcome.
        final CommonDialogFragment dialog = DialogHelper.showDialog(getSupportFragmentManager(), "acceptInvite");
        // The IM accept comes first. If it fails, the server call is skipped, so the server is
        // never told about an acceptance IM rejected.
        FriendshipManagerPresenter.acceptFriendRequest(friendInvite.getFriendIMID(), new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int i, String s) {
                showToast("添加失败，请稍后重试");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(TIMFriendResult friendResult) {
                Map<String, String> params = SignUtil.buildRequestParams();
                // The remark is sent untrimmed and may be empty.
                params.put("MyFriendsNote", mEtMark.getText().toString());
                params.put("ACCLKAutoID", friendInvite.getACCLKAutoID());
                params.put("DeciveType", "0");
                ServerApi.addFriend(FriendRequestActivity.this, params, new JsonResponseListener() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        dialog.dismiss();
                        showToast("添加好友成功");
                        // Reports RESULT_OK to the launching activity before closing.
                        FriendRequestActivity.this.setResult(RESULT_OK);
                        finish();
                    }

                    // On server failure the dialog closes and the screen stays open, even though
                    // the IM acceptance has already succeeded.
                    @Override
                    public void onFailure() {
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
