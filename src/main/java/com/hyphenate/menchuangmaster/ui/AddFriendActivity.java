/*
 * Searches users by nickname or phone number and opens a profile or a chat for the first match. A
 * search clears userContacts and workContacts, hides both result rows and calls getAllUser. The
 * reply's userData and workData arrays refill the lists, and only the first entry of each is
 * shown. Tapping a row asks checkFriendship about that entry: a "data" of 0 opens DetailsActivity,
 * any other value opens ChatActivity and closes this screen. The two row handlers differ in which
 * list they read and in the "type" string they set.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.Contact;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.Map;

public class AddFriendActivity extends BaseActivity {
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.rci_member_image)
    RoundConnerImg mRciMemberImage;
    @BindView(R.id.tv_member_name)
    TextView mTvMemberName;
    @BindView(R.id.ll_user)
    RelativeLayout mLlUser;
    @BindView(R.id.rci_work_img)
    RoundConnerImg mRciWorkImg;
    @BindView(R.id.tv_work_name)
    TextView mTvWorkName;
    @BindView(R.id.ll_work)
    RelativeLayout mLlWork;


    /**
     * Filled in reply order by searchContacts. Only index 0 is ever shown or opened, and each list
     * is emptied at the start of every search.
     */
    ArrayList<Contact> userContacts, workContacts;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    public void initView() {
        // Created here so searchContacts can clear them and the row handlers can read them before
        // any search.
        userContacts = new ArrayList<>();
        workContacts = new ArrayList<>();
    }

    @Override
    public void initData() {
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.requestFocus();
        // Focus is requested first so the soft keyboard opens on the search box as the screen
        // appears.
        showSoftInput(mEtSearch);
        //退出页面
        llBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text; setText("") from the
                // clear icon also passes through here and hides it.
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });

        ivClear.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Clearing resets the tip text but not the tip's visibility or the result rows.
                mEtSearch.setText("");
                mTvTip.setText("搜索昵称/手机号");
            }
        });
        mTvSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // A blank or whitespace-only keyword is rejected before any request; otherwise the
                // trimmed text is sent as KeyWord.
                if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    showToast("请输入昵称或者手机号!");
                    return;
                }
                searchContacts();
            }
        });

        mLlUser.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The row is only visible after a search put at least one entry in userContacts,
                // so get(0) has an element whenever the row can be tapped.
                checkFriendship(userContacts.get(0).getUserID(), new JsonResultListener() {
                    @Override
                    public void onResult(JsonObject object) {
                        Intent intent = new Intent();
                        intent.putExtra("TSUserID", userContacts.get(0).getUserID());
                        // "0" marks this row and "1" marks the work row. In the chat branch this
                        // key is replaced by TIMConversationType.C2C, because putExtra overwrites
                        // a value under the same key.
                        intent.putExtra("type", "0");
                        intent.putExtra("TSUserName", userContacts.get(0).getEaseName());
                        // The reply's "data" is read as an int. 0 opens the profile and this
                        // screen stays; any other value opens the chat.
                        if (object.get("data").getAsInt() == 0) {
                            intent.setClass(AddFriendActivity.this, DetailsActivity.class);
                            intent.putExtra("isFriend", "0");
                            startActivity(intent);
                        } else {
                            intent.setClass(AddFriendActivity.this, ChatActivity.class);
                            intent.putExtra("isFriend", "1");
                            intent.putExtra("type", TIMConversationType.C2C);
                            //个人用户TencentAccount
                            intent.putExtra("identify", userContacts.get(0).getUsername());
                            intent.putExtra("remarks", userContacts.get(0).getRemarks());
                            startActivity(intent);
                            // Only the chat branch finishes this activity.
                            finish();
                        }
                    }
                });

            }
        });
        mLlWork.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Same flow as the user row, but over workContacts, whose entries were built from
                // the Work-prefixed fields of the reply.
                checkFriendship(workContacts.get(0).getUserID(), new JsonResultListener() {
                    @Override
                    public void onResult(JsonObject object) {
                        Intent intent = new Intent();
                        intent.putExtra("TSUserID", workContacts.get(0).getUserID());
                        intent.putExtra("type", "1");
                        intent.putExtra("TSUserName", workContacts.get(0).getEaseName());
                        if (object.get("data").getAsInt() == 0) {
                            intent.setClass(AddFriendActivity.this, DetailsActivity.class);
                            intent.putExtra("isFriend", "0");
                            startActivity(intent);
                        } else {
                            intent.setClass(AddFriendActivity.this, ChatActivity.class);
                            intent.putExtra("isFriend", "1");
                            intent.putExtra("identify", workContacts.get(0).getUsername());
                            intent.putExtra("type", TIMConversationType.C2C);
                            intent.putExtra("remarks", workContacts.get(0).getRemarks());
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the other user's id with the signed-in id from PreferenceStore and passes the reply
     * unchanged to the caller's listener.
     */
    private void checkFriendship(String otherUserId, JsonResultListener listener) {
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("OtherTSUserID", otherUserId);
        params.put("MyUserID", PreferenceStore.getInstance().getUserId());
        ServerApi.checkFriend(AddFriendActivity.this, params, listener);

    }


    private void searchContacts() {
        // Lists are cleared and rows hidden before the request, so an old match can't be tapped
        // while the reply is pending or after it fails.
        userContacts.clear();
        workContacts.clear();
        mLlUser.setVisibility(View.GONE);
        mLlWork.setVisibility(View.GONE);
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("KeyWord", mEtSearch.getText().toString().trim());
        ServerApi.getAllUser(this, params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject object) {
                JsonObject data = object.get("data").getAsJsonObject();
                JsonArray userArray = data.get("userData").getAsJsonArray();
                JsonArray workArray = data.get("workData").getAsJsonArray();
                // The "not found" tip shows only when both arrays are empty; one non-empty array
                // is enough to hide it.
                if (userArray.size() == 0 && workArray.size() == 0) {
                    mTvTip.setVisibility(View.VISIBLE);
                    mTvTip.setText("用户不存在");
                } else {
                    mTvTip.setVisibility(View.GONE);
                }
                if (userArray.size() != 0) {
                    mLlUser.setVisibility(View.VISIBLE);
                    for (int i = 0; i < userArray.size(); i++) {
                        JsonObject object1 = userArray.get(i).getAsJsonObject();
                        Contact user = new Contact(object1.get("TencentAccount").getAsString());
                        user.setNick(object1.get("TSUserName").getAsString());
                        user.setAvatar(object1.get("TSUserAvatar").getAsString());
                        user.setUserID(object1.get("TSUserID").getAsString());
                        userContacts.add(user);
                    }
                    // Only the first match's avatar and nick are shown, with icon_default_avatar
                    // passed as the default image.
                    AppUtils.loadImage(AddFriendActivity.this, R.drawable.icon_default_avatar, userContacts.get(0).getAvatar(),
                            mRciMemberImage);
                    mTvMemberName.setText(userContacts.get(0).getNick());
                } else {
                    mLlUser.setVisibility(View.GONE);
                }
                if (workArray.size() != 0) {
                    mLlWork.setVisibility(View.VISIBLE);
                    for (int i = 0; i < workArray.size(); i++) {
                        JsonObject object1 = workArray.get(i).getAsJsonObject();
                        // Work entries use the Work-prefixed keys of the same reply; otherwise
                        // this loop mirrors the user loop above.
                        Contact user = new Contact(object1.get("WorkTencentAccount").getAsString());
                        user.setNick(object1.get("WorkUserName").getAsString());
                        user.setAvatar(object1.get("WorkUserAvatar").getAsString());
                        user.setUserID(object1.get("WorkUserID").getAsString());
                        workContacts.add(user);
                    }
                    AppUtils.loadImage(AddFriendActivity.this, R.drawable.icon_default_avatar, workContacts.get(0).getAvatar(),
                            mRciWorkImg);
                    mTvWorkName.setText(workContacts.get(0).getNick());
                } else {
                    mLlWork.setVisibility(View.GONE);
                }

            }

            // On failure, the rows stay hidden and the tip keeps whatever the previous search left.
            @Override
            public void onFailure() {

            }
        });
    }


}
