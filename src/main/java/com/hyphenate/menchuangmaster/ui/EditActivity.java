/*
 * Provides one text-editing screen that serves several edits, chosen by intent extras: the user's
 * nickname, a group name, the user's card in a group, a work name, a friend-search keyword, or a
 * friend remark. initData reads the extras once to set the title, hint and starting text. It then
 * wires the title bar's right action to a save routine chosen by the value of the "flag" extra.
 * Routines that call the server start from the map returned by SignUtil.buildRequestParams and add
 * edit-specific keys, then return the typed text through setResult with RESULT_OK and close.
 * Nickname and remark saves make a second, chat-side update inside the server callback, so the
 * screen closes only after both calls succeed.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.Event;
import com.hyphenate.menchuangmaster.chat.ChatInfoManager;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    /**
     * The single input shared by every mode. Save routines read its text when building a request
     * and read it again inside the callbacks, so any typing done while a request is pending ends
     * up in the result.
     */
    @BindView(R.id.et_mark_friend)
    EditText mEtMarkFriend;
    /**
     * Clear button whose visibility follows the input's length, through the watcher added in
     * initData.
     */
    @BindView(R.id.iv_clear)
    ImageView mIvClear;

    /**
     * Left empty; titles, listeners and focus are all set up in initData.
     */
    @Override
    public void initView() {

    }

    /**
     * 修改群名片
     *
     */
    private void modifyGroupCard() {
        // The group id comes from the "identify" extra and the member id from "ACGMAutoID". The
        // target member is the current user's IM id, so this routine edits only the user's own
        // card.
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("ACGMAutoID", getIntent().getStringExtra("ACGMAutoID"));
        params.put("HXGroupID", getIntent().getStringExtra("identify"));
        params.put("TargetHXName", PreferenceStore.getInstance().getImId());
        // Unlike group names and remarks, the card gets no emptiness check before it is sent.
        params.put("NameCard", mEtMarkFriend.getText().toString());
        TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(getIntent().getStringExtra("identify"), PreferenceStore.getInstance().getImId());
        param.setNameCard(mEtMarkFriend.getText().toString());
        // Only onResult is overridden, so that path alone returns the card under "groupCard" and
        // finishes the screen.
        ServerApi.updateGroupUserInfo(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                Log.d(tag, "modifyMemberInfo succ");
                Intent intent = new Intent();
                intent.putExtra("groupCard", mEtMarkFriend.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    /**
     * 修改群名称
     */
    private void modifyGroupName() {
        // The trim is used only for this check, which rejects blank or whitespace-only names. The
        // untrimmed text is what gets sent and returned, so "  Team " passes and goes out as "
        // Team ".
        if (TextUtils.isEmpty(mEtMarkFriend.getText().toString().trim())) {
            showToast("群名不能为空");
            return;
        }
        Log.e(tag, "modify group info succ");
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("HXGroupID", getIntent().getStringExtra("identify"));
        params.put("ACGName", mEtMarkFriend.getText().toString());
        // The description and image are sent as empty strings alongside the new name.
        params.put("ACGGroupDescription", "");
        params.put("ACGImage", "");
        ServerApi.updateGroup(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                showToast("修改成功");
                Intent intent = new Intent();
                // The new name goes back to the caller under "groupName".
                intent.putExtra("groupName", mEtMarkFriend.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 保存用户信息
     */
    private void saveUserProfile() {
        Map<String, String> params = SignUtil.buildRequestParams();
        // An app type of "0" selects the TSUser field names and updateUserInfo, and any other
        // value selects the WorkUser names and updateWorkUserInfo. getAppType must not be null
        // here, because equals is called on it.
        if (PreferenceStore.getInstance().getAppType().equals("0")) {
            params.put("TSUserName", mEtMarkFriend.getText().toString());
            // Avatar and sex come from PreferenceStore, so only the name comes from the input. A
            // null sex is sent as an empty string.
            params.put("TSUserAvatar", PreferenceStore.getInstance().getImage());
            params.put("TSUserSex", PreferenceStore.getInstance().getSex() == null ? "" : PreferenceStore.getInstance().getSex());
            ServerApi.updateUserInfo(this, params, new JsonResultListener() {
                @Override
                public void onResult(JsonObject result) {
                    // After the server accepts the name, the chat nickname is set as well. If that
                    // second call fails, only a toast is shown and the screen stays open, even
                    // though the server already holds the new name.
                    ChatInfoManager.getInstance().setSelfNickName(mEtMarkFriend.getText().toString(), new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            showToast("更改失败");
                        }

                        @Override
                        public void onSuccess() {
                            // The name is stored locally only after both updates succeed.
                            PreferenceStore.getInstance().setUserName(mEtMarkFriend.getText().toString());
                            showToast("更改成功");
                            setResult(RESULT_OK);
                            // The event is sticky, so a subscriber that registers after this
                            // screen closes still receives it.
                            EventBus.getDefault().postSticky(new Event.ChangeNick("changeNick"));
                            finish();
                        }
                    });
                }
            });
        } else {
            params.put("WorkUserName", mEtMarkFriend.getText().toString());
            params.put("WorkUserAvatar", PreferenceStore.getInstance().getImage());
            params.put("WorkUserSex", PreferenceStore.getInstance().getSex() == null ? "" : PreferenceStore.getInstance().getSex());
            // Runs the same two-step flow as the branch above, using the WorkUser field names.
            ServerApi.updateWorkUserInfo(this, params, new JsonResultListener() {
                @Override
                public void onResult(JsonObject result) {
                    ChatInfoManager.getInstance().setSelfNickName(mEtMarkFriend.getText().toString(), new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            showToast("更改失败");
                        }

                        @Override
                        public void onSuccess() {
                            PreferenceStore.getInstance().setUserName(mEtMarkFriend.getText().toString());
                            showToast("更改成功");
                            setResult(RESULT_OK);
                            EventBus.getDefault().postSticky(new Event.ChangeNick("changeNick"));
                            finish();
                        }
                    });
                }
            });
        }
    }


    /**
     * Makes no request: the text is returned under "workName" and the screen closes at once, even
     * if the text is empty.
     */
    private void saveWorkName() {
        Intent intent = new Intent();
        intent.putExtra("workName", mEtMarkFriend.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * 保存好友备注
     */
    private void saveFriendRemark() {
        // Rejects blank or whitespace-only remarks, the same way group names are checked.
        if (TextUtils.isEmpty(mEtMarkFriend.getText().toString().trim())) {
            showToast("请输入备注");
            return;
        }
        Map<String, String> params = SignUtil.buildRequestParams();
        // The friend's id and the friend type come from the intent, and MyUserID is the stored
        // user id.
        params.put("OtherTSUserID", getIntent().getStringExtra("OtherTSUserID"));
        params.put("FriendsNote", mEtMarkFriend.getText().toString());
        params.put("MyUserID", PreferenceStore.getInstance().getUserId());
        params.put("FriendType", getIntent().getStringExtra("FriendType"));
        ServerApi.updateFriendNote(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                // The chat-side remark is keyed by the "id" extra rather than "OtherTSUserID", so
                // callers must supply both extras.
                ChatInfoManager.getInstance().setFriendRemark(getIntent().getStringExtra("id"), mEtMarkFriend.getText().toString(), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        showToast("备注失败");
                    }

                    @Override
                    public void onSuccess() {
                        showToast("备注成功");
                        // The remark text is posted as a sticky Remark event and also returned
                        // under "FriendsNote".
                        EventBus.getDefault().postSticky(new Event.Remark(mEtMarkFriend.getText().toString()));
                        Intent intent = new Intent();
                        intent.putExtra("FriendsNote", mEtMarkFriend.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void initData() {

        // The title and prefill are chosen by which value extra is present, with the first match
        // winning, while the save action below follows the flag's value. Callers must therefore
        // pass a matching pair, for example "nick" with flag "changeNick".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("nick")) && !TextUtils.isEmpty(getIntent().getStringExtra("flag"))) {
            // 更改昵称
            mTitleBar.titleText.setText("更改昵称");
            mEtMarkFriend.setHint("请输入昵称");
            mEtMarkFriend.setText(getIntent().getStringExtra("nick"));
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("groupName")) && !TextUtils.isEmpty(getIntent().getStringExtra("flag"))) {
            mTitleBar.titleText.setText("修改群名");
            mEtMarkFriend.setHint("请输入群名");
            mEtMarkFriend.setText(getIntent().getStringExtra("groupName"));
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("groupCard")) && !TextUtils.isEmpty(getIntent().getStringExtra("flag"))) {
            mTitleBar.titleText.setText("修改群名片");
            mEtMarkFriend.setHint("请输入群名片");
            mEtMarkFriend.setText(getIntent().getStringExtra("groupCard"));
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("flag")) && getIntent().getStringExtra("flag").equals("editWorkName")) {
            mTitleBar.titleText.setText("编辑名称");
            mEtMarkFriend.setHint("请输入名称");
            if (!TextUtils.isEmpty(getIntent().getStringExtra("workName"))) {
                mEtMarkFriend.setText(getIntent().getStringExtra("workName"));
            }
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("flag")) && getIntent().getStringExtra("flag").equals("searchFriend")) {
            mTitleBar.titleText.setText("搜索好友");
            mEtMarkFriend.setHint("请输入关键字");
        } else {
            // This fallback covers a missing flag as well. If the "mark" extra is absent, the
            // field starts empty.
            mTitleBar.titleText.setText("备注");
            mEtMarkFriend.setHint("请输入备注");
            mEtMarkFriend.setText(getIntent().getStringExtra("mark"));
        }

        // Back closes the screen without calling setResult, so the caller receives
        // RESULT_CANCELED. The keyboard is hidden first because it is opened below.
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        mTitleBar.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A missing or unrecognised flag falls through to the final branch and saves a
                // friend remark. The nickname mode does its own emptiness check here, before
                // calling saveUserProfile.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("flag")) && getIntent().getStringExtra("flag").equals("changeNick")) {
                    if (TextUtils.isEmpty(mEtMarkFriend.getText().toString().trim())) {
                        showToast("请输入昵称");
                        return;
                    }
                    saveUserProfile();
                } else if (!TextUtils.isEmpty(getIntent().getStringExtra("flag")) && getIntent().getStringExtra("flag").equals("changeGroupName")) {
                    modifyGroupName();
                } else if (!TextUtils.isEmpty(getIntent().getStringExtra("flag")) && getIntent().getStringExtra("flag").equals("changeGroupCard")) {
                    modifyGroupCard();
                } else if (!TextUtils.isEmpty(getIntent().getStringExtra("flag")) && getIntent().getStringExtra("flag").equals("editWorkName")) {
                    saveWorkName();
                } else if (!TextUtils.isEmpty(getIntent().getStringExtra("flag")) && getIntent().getStringExtra("flag").equals("searchFriend")) {
                    // Search returns the raw text under "keyWork" with no emptiness check, so an
                    // empty keyword can come back.
                    setResult(RESULT_OK, new Intent().putExtra("keyWork", mEtMarkFriend.getText().toString()));
                    finish();
                } else {
                    saveFriendRemark();
                }
            }
        });

        // Focus, keyboard and select-all run after the prefill, so the starting text is selected
        // and typing replaces it.
        mEtMarkFriend.setFocusable(true);
        mEtMarkFriend.setFocusableInTouchMode(true);
        mEtMarkFriend.requestFocus();
        showSoftInput(mEtMarkFriend);
        mEtMarkFriend.selectAll();

        // The watcher is added after the setText calls, so the prefill itself does not change the
        // clear button's visibility. That starting visibility is not set in this code.
        mEtMarkFriend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });
        mIvClear.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Emptying the text fires afterTextChanged with a length of 0, which hides this
                // button.
                mEtMarkFriend.setText("");
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit;
    }
}
