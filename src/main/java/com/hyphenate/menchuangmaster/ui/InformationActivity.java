/*
 * Shows the signed-in user's profile (avatar, name, phone and sex) from PreferenceStore and lets
 * the user change the avatar, the nickname or the sex. An avatar change starts with a camera or
 * gallery pick. It returns through onActivityResult into uploadAvatar, which posts the image as
 * Base64 and gets back a URL. That URL goes to updateTsAvatar or updateWorkAvatar, chosen by the
 * stored app type, and then to the chat profile through ChatInfoManager. Sex changes take the same
 * server-then-chat order, and nickname edits happen in EditActivity and are re-read from
 * PreferenceStore on return.
 */
package com.hyphenate.menchuangmaster.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.Event;
import com.hyphenate.menchuangmaster.chat.ChatInfoManager;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.BitmapUtils;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;
import com.hyphenate.menchuangmaster.widget.TitleBar;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendGenderType;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The annotated view fields below are filled by InformationActivity_ViewBinding, which looks up
 * each id in the layout and casts it to the field's type.
 */
public class InformationActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.rci_personal_img)
    RoundConnerImg mRciPersonalImg;
    @BindView(R.id.rl_personal_img)
    RelativeLayout mRlPersonalImg;
    @BindView(R.id.tv_personal_name)
    TextView mTvPersonalName;
    @BindView(R.id.rl_personal_name)
    RelativeLayout mRlPersonalName;
    @BindView(R.id.tv_personal_phone)
    TextView mTvPersonalPhone;
    @BindView(R.id.rl_personal_phone)
    RelativeLayout mRlPersonalPhone;
    @BindView(R.id.tv_personal_sex)
    TextView mTvPersonalSex;
    @BindView(R.id.rl_personal_sex)
    RelativeLayout mRlPersonalSex;
    /**
     * Progress dialog for the avatar chain. It is assigned only in uploadAvatar, so the dismiss
     * calls in the avatar callbacks depend on uploadAvatar having run first in this activity
     * instance.
     */
    CommonDialogFragment uploadDialog;

    /**
     * Fills each row from the stored profile. An empty stored value leaves the layout's own text
     * in place. A sex of "0" shows 男 and any other non-empty value shows 女; for example, a stored
     * "1" shows 女.
     */
    @Override
    public void initData() {
        AppUtils.loadImage(this, R.mipmap.tou_logo, PreferenceStore.getInstance().getImage(), mRciPersonalImg);
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getUserName())) {
            mTvPersonalName.setText(PreferenceStore.getInstance().getUserName());
        }
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getSex())) {
            mTvPersonalSex.setText(PreferenceStore.getInstance().getSex().equals("0") ? "男" : "女");
        }
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getUserTel())) {
            mTvPersonalPhone.setText(PreferenceStore.getInstance().getUserTel());
        }
        // Listeners are attached after the rows are filled, so the nickname row's click handler
        // reads the text just set.
        initClickListeners();
    }

    /**
     * Every handler is an OnSingleClickListener. The phone row gets no listener here, so it is
     * display only on this screen.
     */
    private void initClickListeners() {
        mTitleBar.setLeftTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mRlPersonalImg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(InformationActivity.this);
                builder.setTitle("更换头像");
                builder.setCancelable(true);
                // The item index picks the source: 0 opens the camera and 1 the gallery with a
                // limit of one image. Either result comes back through onActivityResult.
                builder.setItems(new CharSequence[]{"拍照", "相册"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        AppUtils.openImageCamera(InformationActivity.this, true, true);
                                        break;
                                    case 1:
                                        AppUtils.openGallery(InformationActivity.this, true, true, 1);
                                        break;
                                }
                            }
                        });
                builder.create().show();
            }
        });
        mRlPersonalName.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(InformationActivity.this, EditActivity.class);
                // The "changeNick" flag and the current displayed nickname go to EditActivity, and
                // request code 216 is matched in onActivityResult to refresh the name.
                intent.putExtra("flag", "changeNick");
                intent.putExtra("nick", mTvPersonalName.getText().toString());
                startActivityForResult(intent, 216);
            }
        });
        mRlPersonalSex.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(InformationActivity.this);
                builder.setTitle("性别");
                builder.setCancelable(true);
                // The item index doubles as the sex code: 0 is 男 and 1 is 女, and it is passed
                // straight to the update methods.
                builder.setItems(new CharSequence[]{"男", "女"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // App type "0" goes to the updateUserInfo endpoint; any other
                                // value goes to the worker endpoint.
                                if (PreferenceStore.getInstance().getAppType().equals("0")) {
                                    updateTsSex(which);
                                } else {
                                    updateWorkSex(which);
                                }

                            }
                        });
                builder.create().show();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_information;
    }

    @Override
    public void initView() {

    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar()
                .navigationBarWithKitkatEnable(false)
                .init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled edit or pick changes nothing on
        // screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 216:
                    log("REQUEST_CHANGE_NICK======" + getIntent().getStringExtra("nick"));
                    // The label is refreshed from PreferenceStore, not from the returned Intent,
                    // so it shows whatever name is stored.
                    mTvPersonalName.setText(PreferenceStore.getInstance().getUserName());
                    break;
                case 909:
                case 188:
                    // 图片选择结果回调 (camera 909, gallery 188)
                    List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                    log(selectList.toString());
                    // Only the first selected item is used.
                    if (!selectList.isEmpty()) {
                        // Decodes the first pick's real path into a full Bitmap, which
                        // uploadAvatar then Base64-encodes.
                        Bitmap bitmap = BitmapFactory.decodeFile(selectList.get(0).getRealPath());
                        uploadAvatar(bitmap);
                    }

                    break;
            }
        }
    }

    /**
     * Resends the stored name and sex unchanged alongside the new avatar URL, and a null stored
     * sex is sent as "". The server update comes first and the chat profile second. The stored
     * image, the on-screen avatar and the Event.ChangeAvatar post happen only after both succeed.
     */
    private void updateTsAvatar(final String avatar) {
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("TSUserName", PreferenceStore.getInstance().getUserName());
        params.put("TSUserAvatar", avatar);
        params.put("TSUserSex", PreferenceStore.getInstance().getSex() == null ? "" : PreferenceStore.getInstance().getSex());

        ServerApi.updateUserInfo(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                ChatInfoManager.getInstance().setAvatar(avatar, new TIMCallBack() {
                    @Override
                    public void onError(int err, String msg) {
                        uploadDialog.dismiss();
                        log("err:" + err + ",msg:" + msg);
                        showToast("更换失败");
                    }

                    @Override
                    public void onSuccess() {
                        showToast("更换成功");
                        PreferenceStore.getInstance().setImage(avatar);
                        RequestOptions options = new RequestOptions();
                        options.error(R.mipmap.tou_logo);
                        // The tou_logo resource is shown if Glide cannot load the new URL.
                        Glide.with(InformationActivity.this).load(avatar).apply(options).into(mRciPersonalImg);
                        uploadDialog.dismiss();
                        // Posted on the default EventBus after the local store is updated, so any
                        // subscriber that reads PreferenceStore sees the new image.
                        EventBus.getDefault().post(new Event.ChangeAvatar("avatar"));
                    }
                });
            }

            @Override
            public void onFailure() {
                uploadDialog.dismiss();
            }
        });
    }

    /**
     * Mirrors updateTsAvatar with the worker field names and updateWorkUserInfo, and with the same
     * order of server, then chat, then local store. Its chat onError shows a toast without logging
     * the error.
     */
    private void updateWorkAvatar(final String avatar) {
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("WorkUserName", PreferenceStore.getInstance().getUserName());
        params.put("WorkUserAvatar", avatar);
        params.put("WorkUserSex", PreferenceStore.getInstance().getSex() == null ? "" : PreferenceStore.getInstance().getSex());
        //工人个人信息修改
        ServerApi.updateWorkUserInfo(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                ChatInfoManager.getInstance().setAvatar(avatar, new TIMCallBack() {
                    @Override
                    public void onError(int err, String msg) {
                        uploadDialog.dismiss();
                        showToast("更换失败");
                    }

                    @Override
                    public void onSuccess() {
                        showToast("更换成功");
                        PreferenceStore.getInstance().setImage(avatar);
                        RequestOptions options = new RequestOptions();
                        options.error(R.mipmap.tou_logo);
                        Glide.with(InformationActivity.this).load(avatar).apply(options).into(mRciPersonalImg);
                        uploadDialog.dismiss();
                        EventBus.getDefault().post(new Event.ChangeAvatar("avatar"));
                    }
                });
            }

            @Override
            public void onFailure() {
                uploadDialog.dismiss();
            }
        });
    }

    /**
     * Sends index 0 as "0" and 1 as "1", with the stored name and avatar unchanged. After the
     * server accepts it, the chat gender is set to Male or Female. Only when that succeeds are the
     * label and the stored sex updated. No progress dialog is used.
     */
    private void updateTsSex(final int sex) {
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("TSUserName", PreferenceStore.getInstance().getUserName());
        params.put("TSUserAvatar", PreferenceStore.getInstance().getImage());
        params.put("TSUserSex", sex == 0 ? "0" : "1");

        //塔商个人信息修改
        ServerApi.updateUserInfo(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                TIMFriendGenderType genderType = sex == 0 ? TIMFriendGenderType.Male : TIMFriendGenderType.Female;
                ChatInfoManager.getInstance().setGender(genderType, new TIMCallBack() {
                    @Override
                    public void onError(int err, String msg) {
                        showToast("设置失败");
                    }

                    @Override
                    public void onSuccess() {
                        mTvPersonalSex.setText(sex == 0 ? "男" : "女");
                        // Stored as the index text, for example 1 becomes "1", which matches the
                        // mapping initData uses to show 女.
                        PreferenceStore.getInstance().setSex(sex + "");
                    }
                });

            }
        });
    }

    /**
     * Same flow as updateTsSex but with the worker field names and the updateWorkUserInfo
     * endpoint.
     */
    private void updateWorkSex(final int sex) {
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("WorkUserName", PreferenceStore.getInstance().getUserName());
        params.put("WorkUserAvatar", PreferenceStore.getInstance().getImage());
        params.put("WorkUserSex", sex == 0 ? "0" : "1");
        //工人个人信息修改
        ServerApi.updateWorkUserInfo(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                TIMFriendGenderType genderType = sex == 0 ? TIMFriendGenderType.Male : TIMFriendGenderType.Female;
                ChatInfoManager.getInstance().setGender(genderType, new TIMCallBack() {
                    @Override
                    public void onError(int err, String msg) {
                        showToast("设置失败");
                    }

                    @Override
                    public void onSuccess() {
                        mTvPersonalSex.setText(sex == 0 ? "男" : "女");
                        PreferenceStore.getInstance().setSex(sex + "");
                    }
                });

            }
        });
    }

    //上传头像
    private void uploadAvatar(Bitmap bitmap) {
        // The dialog is shown before encoding so it covers both the Base64 conversion and the
        // network round trip. It stays open until an avatar update callback or this method's
        // failure callback dismisses it.
        uploadDialog = DialogHelper.showDialog(getSupportFragmentManager(), "uploadImage");
        String base64Avatar = BitmapUtils.bitmapToBase64(bitmap);
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("ImgData", base64Avatar);

        ServerApi.uploadImage(this, params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject responseData) {
                Log.e("头像上传", "1---------->");
                // The response's "data" member is read as the uploaded image's URL, and that URL
                // becomes the avatar value sent to the profile update.
                String imgUrl = responseData.get("data").getAsString();

                if (PreferenceStore.getInstance().getAppType().equals("0")) {
                    //修改塔商头像
                    updateTsAvatar(imgUrl);
                } else {
                    //修改工人工作端头像
                    updateWorkAvatar(imgUrl);
                }
            }

            @Override
            public void onFailure() {
                uploadDialog.dismiss();
            }
        });
    }

}
