/*
 * Shows one contact's profile and lets the user call them, edit the remark, open a chat or send a
 * friend request. initView reads the intent extras to work out friendType, isFriend and an
 * identity label. It then calls loadContact, which fetches the profile by IM id when an "identify"
 * extra is present, and otherwise by user id and friendType. Each response fills the shared
 * contact and isFriend fields and calls refreshView to draw them. The click handlers set up in
 * initData read the same fields, so the remark and send handlers return early while contact is
 * still null. Edited remarks come back through onActivityResult, and a phone call goes through a
 * CALL_PHONE permission request that ends in callPhone.
 */
package com.hyphenate.menchuangmaster.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
import com.hyphenate.menchuangmaster.bean.Contact;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.tencent.imsdk.TIMConversationType;

import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class DetailsActivity extends BaseActivity {
    @BindView(R.id.ll_back)
    LinearLayout mLlBack;
    @BindView(R.id.rci_details_img)
    RoundConnerImg mRciDetailsImg;
    @BindView(R.id.tv_details_name)
    TextView mTvDetailsName;
    @BindView(R.id.tv_details_nick)
    TextView mTvDetailsNick;
    @BindView(R.id.tv_details_phone)
    TextView mTvDetailsPhone;
    @BindView(R.id.rl_details_phone)
    RelativeLayout mRlDetailsPhone;
    @BindView(R.id.tv_details_remarks)
    TextView mTvDetailsRemarks;
    @BindView(R.id.rl_details_remarks)
    RelativeLayout mRlDetailsRemarks;
    @BindView(R.id.tv_details_source)
    TextView mTvDetailsSource;
    @BindView(R.id.btn_details_send)
    Button mBtnDetailsSend;
    /**
     * Target user's server id, taken from the "TSUserID" extra. On the IM-id path it is replaced
     * by FriendUserID from the response, and it is passed on as OtherTSUserID.
     */
    String tsUserId;

    /**
     * Whether the shown user is already a friend. It is seeded from the "isFriend" extra ("0"
     * means false, any other non-empty value true) and then overwritten by the server's IsFriend,
     * where only "1" means true.
     */
    boolean isFriend;
    Contact contact;
    /**
     * Sent as FriendType to the server, EditActivity and RequestAddActivity; the values derived
     * here are "0" to "3".
     */
    String friendType;
    /**
     * Raw "type" extra, read only to derive friendType.
     */
    String userType;
    /**
     * Suffix appended to the displayed name, chosen once in initView from friendType.
     */
    private String identityLabel;


    @Override
    public int getLayoutId() {
        return R.layout.activity_details;
    }

    @Override
    public void initView() {
        tsUserId = getIntent().getStringExtra("TSUserID");
        // friendType comes from two inputs: app type "0" picks from "0"/"1", any other app type
        // from "2"/"3", and user type "0" takes the first of the pair. For example, app type "1"
        // with type "0" gives "2", and app type "0" with type "5" gives "1".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            userType = getIntent().getStringExtra("type");

            if (PreferenceStore.getInstance().getAppType().equals("0")) {
                if (userType.equals("0")) {
                    friendType = "0";
                } else {
                    friendType = "1";
                }
            } else {
                if (userType.equals("0")) {
                    friendType = "2";
                } else {
                    friendType = "3";
                }
            }
        }
        // An explicit "friendType" extra wins over the value derived from "type" because it is
        // read afterwards.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("friendType"))) {
            friendType = getIntent().getStringExtra("friendType");

        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("isFriend"))) {
            if (getIntent().getStringExtra("isFriend").equals("0")) {
                isFriend = false;
            } else {
                isFriend = true;
            }
        }
        // "0" and "2" (user type "0" on either app type) get the enterprise-user label; every
        // other value gets the staff label.
        if (friendType.equals("0") || friendType.equals("2")) {
            identityLabel = " (企业用户) ";
        } else {
            identityLabel = " (工作人员) ";
        }
        // Called only after friendType is settled, because the user-id branch of loadContact sends
        // it to the server.
        loadContact();
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar().keyboardEnable(false).init();
    }

    @Override
    public void initData() {
        mLlBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mRlDetailsPhone.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The check reads the shown phone text, so it also blocks a call before the
                // profile has loaded.
                if (TextUtils.isEmpty(mTvDetailsPhone.getText().toString().trim())) {
                    showToast("无电话号码!");
                    return;
                }
                DialogHelper.showConfirmDialog(getSupportFragmentManager(), "callPhone", "",
                        "是否确定拨打" + mTvDetailsPhone.getText().toString().trim(), null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The permission is requested only after the user confirms the
                                // dialog; the call itself happens in callPhone.
                                DetailsPermissions.requestCallPhone(DetailsActivity.this);
                            }
                        });

            }
        });
        mRlDetailsRemarks.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only friends' remarks can be edited, and a friend whose profile has not loaded
                // yet is ignored without a message.
                if (isFriend) {
                    if (contact == null) {
                        return;
                    }
                    log("FriendType---->" + friendType);
                    Intent intent = new Intent(DetailsActivity.this, EditActivity.class);
                    intent.putExtra("OtherTSUserID", tsUserId);
                    intent.putExtra("mark", mTvDetailsRemarks.getText().toString());
                    intent.putExtra("FriendType", friendType);
                    // The contact's username is the FriendTencentAccount value from the response.
                    intent.putExtra("id", contact.getUsername());
                    // onActivityResult matches request code 215 to pick up the saved remark.
                    startActivityForResult(intent, 215);
                } else {
                    showToast("对方还不是您的好友,请先添加对方为好友!");
                }


            }
        });
        mBtnDetailsSend.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (contact == null) {
                    return;
                }
                // Compares the user's own IM id with the contact's account, which blocks both the
                // chat path and the friend-request path on one's own profile.
                if (PreferenceStore.getInstance().getImId().equals(contact.getUsername())) {
                    showToast("不能添加自己为好友");
                    return;
                }
                if (isFriend) {
                    Intent intent = new Intent(DetailsActivity.this, ChatActivity.class);
                    intent.putExtra("type", TIMConversationType.C2C);
                    intent.putExtra("identify", contact.getUsername());
                    intent.putExtra("TSUserName", contact.getEaseName());
                    intent.putExtra("remarks", mTvDetailsRemarks.getText().toString());
                    startActivity(intent);
                    // finish closes this page, so going back from the chat skips it.
                    finish();
                } else {
                    //好友申请
                    Intent intent = new Intent(DetailsActivity.this, RequestAddActivity.class);
                    intent.putExtra("OtherTSUserID", tsUserId);
                    intent.putExtra("FriendType", friendType);
                    intent.putExtra("identify", contact.getUsername());
                    intent.putExtra("nick", contact.getNick());
                    intent.putExtra("phone", contact.getPhone());
                    startActivity(intent);
                    // Closed here as well, so going back from the request page skips this profile.
                    finish();
                }
            }
        });

    }


    private void loadContact() {
        // Starts from SignUtil's base request map and adds the lookup keys for one of two
        // endpoints.
        Map<String, String> map = SignUtil.buildRequestParams();
        // A non-empty "identify" extra selects the lookup by IM id; otherwise the profile is
        // fetched by tsUserId and friendType.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("identify"))) {
            map.put("MyUserID", PreferenceStore.getInstance().getUserId());
            // IsTSUser is "1" when the app type is "0", and "0" for any other app type.
            map.put("IsTSUser", PreferenceStore.getInstance().getAppType().equals("0") ? "1" : "0");
            map.put("TargetHXID", getIntent().getStringExtra("identify"));

            ServerApi.getFriendInfoByHxid(this, map, new JsonResultListener() {
                @Override
                public void onResult(JsonObject result) {
                    // This endpoint returns the fields at the top level of the JSON, while
                    // getFriendInfo nests them under "data".
                    contact = new Contact(result.get("FriendTencentAccount").getAsString());
                    contact.setAvatar(result.get("FriendUserAvatar").getAsString());
                    contact.setPhone(result.get("FriendUserTel").getAsString());
                    contact.setNick(result.get("FriendUserName").getAsString());
                    contact.setRemarks(result.get("FriendsNote").getAsString());
                    contact.setUserID(result.get("FriendUserID").getAsString());
                    contact.setIsFriend(result.get("IsFriend").getAsString());
                    isFriend = result.get("IsFriend").getAsString().equals("1");
                    // Replaced from the response so that the remark editor and the friend request,
                    // which both pass tsUserId on, use the server's id for this user.
                    tsUserId = result.get("FriendUserID").getAsString();
                    refreshView();
                }
            });
        } else {
            map.put("FriendType", friendType);
            map.put("TargetUserID", tsUserId);
            map.put("MyUserID", PreferenceStore.getInstance().getUserId());
            ServerApi.getFriendInfo(this, map, new JsonResultListener() {
                @Override
                public void onResult(JsonObject result) {
                    // The fields sit under "data". This branch keeps tsUserId from the intent and
                    // does not set the contact's user id.
                    JsonObject data = result.get("data").getAsJsonObject();
                    contact = new Contact(data.get("FriendTencentAccount").getAsString());
                    contact.setAvatar(data.get("FriendUserAvatar").getAsString());
                    contact.setPhone(data.get("FriendUserTel").getAsString());
                    contact.setNick(data.get("FriendUserName").getAsString());
                    contact.setRemarks(data.get("FriendsNote").getAsString());
                    contact.setIsFriend(data.get("IsFriend").getAsString());
                    isFriend = data.get("IsFriend").getAsString().equals("1");
                    refreshView();
                }
            });
        }

    }

    private void refreshView() {
        // The tap listener is attached here rather than in initData, so the avatar opens its full
        // image only once a contact exists; both calls use the same placeholder.
        AppUtils.loadImage(this, R.drawable.img_placeholder, contact.getAvatar(), mRciDetailsImg);
        mRciDetailsImg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AppUtils.showImageDialog(DetailsActivity.this, contact.getAvatar(), R.drawable.img_placeholder);
            }
        });
        mTvDetailsNick.setText("昵称: " + contact.getNick());
        mTvDetailsPhone.setText(contact.getPhone());
        mTvDetailsRemarks.setText(contact.getRemarks());
        // A non-empty remark is shown in place of the nick. With remark "" and nick "abc" the name
        // is "abc" plus the label; with remark "boss" it is "boss" plus the label.
        mTvDetailsName.setText((TextUtils.isEmpty(contact.getRemarks()) ? contact.getNick() : contact.getRemarks())
                + identityLabel);
        // isFriend from the latest response decides the source text (contacts or search) and
        // whether the button opens a chat or a friend request.
        if (isFriend) {
            mTvDetailsSource.setText("通讯录");
            mBtnDetailsSend.setText("发送消息");
        } else {
            mTvDetailsSource.setText("搜索");
            mBtnDetailsSend.setText("添加好友");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The remark is updated only on a successful return, with data, from the EditActivity
        // launched with 215.
        if (resultCode == RESULT_OK && requestCode == 215 && data != null) {
            mTvDetailsRemarks.setText(data.getStringExtra("FriendsNote"));
            // The returned note is shown as the name directly, with no fallback to the nick when
            // it is empty.
            mTvDetailsName.setText(data.getStringExtra("FriendsNote")+identityLabel);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results for the call request to DetailsPermissions, the helper that
        // requestCallPhone went through.
        DetailsPermissions.onCallPhoneResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    void callPhone() {
        // ACTION_CALL places the call directly rather than opening the dialer, which is why
        // CALL_PHONE is needed; the number is read again from the shown text.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mTvDetailsPhone.getText().toString().trim()));
        startActivity(intent);
    }
}
