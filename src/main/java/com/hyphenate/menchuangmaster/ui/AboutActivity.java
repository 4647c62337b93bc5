package com.hyphenate.menchuangmaster.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.hyphenate.menchuangmaster.R;

import com.baidu.mapapi.NetworkUtil;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.api.StoragePaths;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.UpdateAppInfo;
import com.hyphenate.menchuangmaster.service.AppUpdateService;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;

import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AboutActivity extends BaseActivity {
    @BindView(R.id.mTitleBar)
    LightTitleBar mTitleBar;
    @BindView(R.id.mLlCheckUpdate)
    LinearLayout mLlCheckUpdate;
    @BindView(R.id.mLlAgreement)
    LinearLayout mLlAgreement;
    @BindView(R.id.mLlPrivacyPolicy)
    LinearLayout mLlPrivacyPolicy;
    @BindView(R.id.mLlCopyright)
    LinearLayout mLlCopyright;
    @BindView(R.id.mTvVersion)
    TextView mTvVersion;
    @BindView(R.id.mTvAppType)
    TextView mTvAppType;

    /**
     * Label chosen in initView and displayed in initData.
     */
    String userType;

    @Override
    public int getLayoutId() {
        return R.layout.layout_about;
    }

    @Override
    public void initView() {
        String appType = PreferenceStore.getInstance().getAppType();
        // "0" selects the enterprise label; any other value, including an empty string, selects
        // the personal label.
        if (appType.equals("0")) {
            userType = " 企业端";
        } else {
            userType = " 个人端";
        }
    }

    @Override
    public void initData() {
        mTitleBar.titleText.setText("关于");
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mTvAppType.setText(userType);
        //根据服务器地址的端口判断是否为正式版
        if ("http://appsrv1.demo.example:8038/".substring(31, 32).equals("8")) {
            // The release branch puts the app name before the version; the other branch uses a
            // test-version prefix.
            mTvVersion.setText(getResources().getString(R.string.app_name) + AppUtils.getVersionName(this));
        } else {
            mTvVersion.setText("测试版" + AppUtils.getVersionName(this));
        }

        mLlCheckUpdate.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                checkUpdate();
            }
        });

        mLlAgreement.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(AboutActivity.this, WebActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("url", "http://appsrv2.demo.example:8021/APPAbout/ServiceAgreement.html");
                startActivity(intent);
            }
        });

        mLlPrivacyPolicy.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(AboutActivity.this, WebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "http://appsrv2.demo.example:8021/APPAbout/Privacypolicy.html");
                startActivity(intent);
            }
        });

        mLlCopyright.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });
        mLlCopyright.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(AboutActivity.this, WebActivity.class);
                intent.putExtra("title", "版权信息");
                intent.putExtra("url", "http://appsrv2.demo.example:8021/APPAbout/CopyrightInformation.html");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so the permission helper can run or skip the storage-gated action.
        AboutPermissions.onStoragePermissionResult(this, requestCode, grantResults);
    }

    //检查更新
    UpdateAppInfo updateInfo;

    void checkUpdate() {

        // Signed base parameters plus Type "2" for the version query.
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("Type", "2");
        ServerApi.getNewVersion(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                updateInfo = new UpdateAppInfo();
                // Each field is read with get(...).getAsString(), so a missing key in the response
                // throws a NullPointerException inside the callback.
                updateInfo.setApkAddress(result.get("ApkAddress").getAsString());
                updateInfo.setVersionNum(result.get("VersionNum").getAsString());
                updateInfo.setApkNewFeatures(result.get("ApkNewFeatures").getAsString());
                // This is a plain string comparison, not an ordering: any difference, higher or
                // lower, opens the dialog. For example, server "1.0.1" against installed "1.0.2"
                // still offers an update.
                if (!updateInfo.getVersionNum().equals(AppUtils.getVersionName(AboutActivity.this))) {
                    showUpdateDialog();
                } else {
                    showToast("已经是最新版本");
                }
            }
        });
    }

    private void showUpdateDialog() {
        AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
        updateDialog.setTitle("检测到新版本 " + updateInfo.getVersionNum());
        updateDialog.setMessage(updateInfo.getApkNewFeatures());
        updateDialog.setNegativeButton("暂不更新", null);
        updateDialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checks run in order: external storage mounted, then an available active network,
                // then Wi-Fi. On mobile data the user must confirm before permission is requested.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    //存储可用
                    NetworkInfo activeNetwork = NetworkUtil.getActiveNetworkInfo(AboutActivity.this);
                    if (activeNetwork != null && activeNetwork.isAvailable()) {
                        if (!NetworkUtil.isWifiConnected(activeNetwork)) {
                            DialogHelper.showConfirmDialog(getSupportFragmentManager(), "wifi", "", "当前处于移动网络，是否确定继续下载更新", null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //申请存储写入权限
                                    AboutPermissions.requestStoragePermission(AboutActivity.this);
                                }
                            });

                        } else {
                            //申请存储写入权限
                            AboutPermissions.requestStoragePermission(AboutActivity.this);
                        }
                    } else {
                        showToast("网络不可用，请检查网络");
                    }

                } else {
                    showToast("SD卡存储不可用");
                }
            }
        });

        AlertDialog alertDialog = updateDialog.create();
        alertDialog.show();
        // AlertDialog buttons exist only after show(), so the colouring has to come after that
        // call.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.app_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dull_red));
    }


    @NeedsPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void downloadApk() {
        // Saves to StoragePaths.storageDir, and the service builds the file name from the version
        // string.
        AppUpdateService.startDownload(AboutActivity.this, StoragePaths.storageDir, updateInfo.getApkAddress(), updateInfo.getVersionNum());
    }
}
