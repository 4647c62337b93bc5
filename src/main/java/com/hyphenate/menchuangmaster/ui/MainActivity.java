package com.hyphenate.menchuangmaster.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.baidu.mapapi.NetworkUtil;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.bean.UpdateAppInfo;
import com.hyphenate.menchuangmaster.fragment.ChatListFragment;
import com.hyphenate.menchuangmaster.fragment.MESFragment;
import com.hyphenate.menchuangmaster.fragment.MessageFragment;
import com.hyphenate.menchuangmaster.fragment.MyFragment;
import com.hyphenate.menchuangmaster.fragment.SampleRoomFragment;
import com.hyphenate.menchuangmaster.fragment.StaffFragment;
import com.hyphenate.menchuangmaster.fragment.StateFragment;
import com.hyphenate.menchuangmaster.fragment.WorkFragment;
import com.hyphenate.menchuangmaster.service.AppUpdateService;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.weikefu.ContactListDatabase;
import com.hyphenate.menchuangmaster.weikefu.WeixinDao;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Permission-gated calls go through MainPermissions, so
 * startUpdateService is reached only through requestStoragePermission.
 */
@RuntimePermissions
public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    @BindView(R.id.container_fragment)
    FrameLayout containerFragment;
    @BindView(R.id.bottom_navigation_bar)
    BottomNavigationBar bottomNavigationBar;
    TextBadgeItem messageBadge;
    long badgeCount;
    private ArrayList<Fragment> fragments;
    private int selectedIndex = 0;
    /**
     * Set in the constructor, so it always points to the most recently constructed MainActivity;
     * nothing here clears it.
     */
    public static MainActivity instance;
    UpdateAppInfo updateInfo;
    public static WeixinDao weiKefuClient;
    public static ContactListDatabase weiKefuSession;
    /**
     * initView replaces this from the stored account type. The value must be settled before
     * initBottomNavigation and initFragments read it.
     */
    String workTabTitle = "工作";

    public MainActivity() {
        instance = this;
    }

    /**
     * Tab positions index this list and also serve as fragment tags, so the list order must follow
     * the order of the bottom tabs.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        // MES is first whenever either MES address is set.
        if (!PreferenceStore.getInstance().getMesUrl().isEmpty() || !PreferenceStore.getInstance().getMesInnerUrl().isEmpty()) {
            fragments.add(MESFragment.newInstance());
        }
        if (PreferenceStore.getInstance().getAppType().equals("0")) {
            fragments.add(WorkFragment.newInstance(workTabTitle));
            if (PreferenceStore.getInstance().getAppType().equals("0") && !PreferenceStore.getInstance().getIsNotCus().equals("0")) {
                fragments.add(ChatListFragment.newInstance());
            }
            if (!PreferenceStore.getInstance().getTsFactoryAccountType().equals("0")) {
                fragments.add(StateFragment.newInstance());
                fragments.add(MessageFragment.newInstance());
            }
        } else {
            fragments.add(StaffFragment.newInstance());
            fragments.add(StateFragment.newInstance());
            fragments.add(MessageFragment.newInstance());
        }
        // MyFragment is always last.
        fragments.add(MyFragment.newInstance());
    }

    public static MainActivity getInstance() {
        return instance;
    }

    private void initBottomNavigation() {
        // Created before the tabs because the friends tab attaches it and updateBadge writes to it
        // later.
        messageBadge = new TextBadgeItem();
        if (!PreferenceStore.getInstance().getMesUrl().isEmpty() || !PreferenceStore.getInstance().getMesInnerUrl().isEmpty()) {
            bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
            bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
            bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.ic_mes_black_24dp, "MES").setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.ic_mes_normal)).setActiveColorResource(R.color.common_green_grey_500));
        }
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.ic_active_order_black_24dp, workTabTitle).setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.ic_qidong_normal)).setActiveColorResource(R.color.common_green_grey_500));
        if (PreferenceStore.getInstance().getAppType().equals("0") && !PreferenceStore.getInstance().getIsNotCus().equals("0")) {
            bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.ic_weikefu_black_24dp, "微客服").setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.ic_weikefu_normal)).setActiveColorResource(R.color.common_green_grey_500));

        }
        if (!PreferenceStore.getInstance().getTsFactoryAccountType().equals("0")) {
            bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.ic_mes_black_24dp, "数据").setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.ic_mes_normal)).setActiveColorResource(R.color.common_green_grey_500));
        }
        if (!PreferenceStore.getInstance().getTsFactoryAccountType().equals("0")) {
            bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.ic_message_black_24dp, "朋友").setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.ic_message_normal)).setActiveColorResource(R.color.common_green_grey_500).setBadgeItem(messageBadge));
        }
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.ic_mine_black_24dp, "我的").setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.ic_me_normal)).setActiveColorResource(R.color.common_green_grey_500));
        bottomNavigationBar.setFirstSelectedPosition(selectedIndex).initialise();
        // The badge text is the raw count: 3 unread notices plus 2 messages show "5". A zero count
        // hides the badge.
        messageBadge.setBackgroundColorResource(R.color.badge_background).setTextColorResource(R.color.white).setText(badgeCount + "");
        if (badgeCount == 0) {
            messageBadge.hide();
        } else {
            messageBadge.show();
        }
        // Fragments are built after the tabs and the listener is attached last, so every tab
        // callback finds the list filled.
        initFragments();
        showFirstFragment();
        bottomNavigationBar.setTabSelectedListener(this);
    }

    private void showFirstFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first fragment gets the tag "0", matching the position tags that d and b look up.
        transaction.replace(R.id.container_fragment, fragments.get(0), "0");
        transaction.commit();
    }

    @Override
    public void onTabSelected(int position) {
        this.selectedIndex = position;
        if (fragments != null) {
            if (position < fragments.size()) {
                // Only the first tab can rotate, and only when appType is "0" and the factory
                // account type is also "0". Every other tab is locked to portrait.
                if (position == 0 && PreferenceStore.getInstance().getAppType().equals("0")) {
                    if (PreferenceStore.getInstance().getTsFactoryAccountType().equals("0")) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // Fragments already added are found again by their position tag.
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Fragment fragment = fragments.get(position);
                if (fragment.isAdded()) {
                    Fragment showFragment = fm.findFragmentByTag("" + position);
                    transaction.show(showFragment);
                } else {
                    // New fragments are tagged with their position so later callbacks can find
                    // them.
                    transaction.add(R.id.container_fragment, fragment, "" + position);
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public void initView() {
        weiKefuClient = new WeixinDao(this);
        weiKefuClient.open();
        weiKefuSession = new ContactListDatabase(this);
        weiKefuSession.open();
        // The badge starts as unread notifications plus unread messages, e.g. 4 + 1 = 5.
        badgeCount = PreferenceStore.getInstance().getNotifyRead() + PreferenceStore.getInstance().getUnreadMsg();
        // An empty account type keeps the default title. "0" gives "ERP".
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getTsFactoryAccountType())) {
            workTabTitle = PreferenceStore.getInstance().getTsFactoryAccountType().equals("0") ? "ERP" : "工作";
        }
        log(MiPushClient.getAllAlias(this).toString());
        // Runs on every initView, so the version is checked each time the screen is created.
        checkUpdate();
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar().init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        initBottomNavigation();
        updateBadge(badgeCount);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment of the selected tab (the one that opened the picker).
        fragments.get(selectedIndex).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A WorkFragment or StateFragment on the current tab takes the back press. Any other
        // fragment sends the app to the background.
        if (fragments.get(selectedIndex) instanceof SampleRoomFragment) {
            ((SampleRoomFragment) fragments.get(selectedIndex)).handleBack();
            return;
        }
        if (fragments.get(selectedIndex) instanceof WorkFragment) {
            ((WorkFragment) fragments.get(selectedIndex)).goBack();
            return;
        }
        if (fragments.get(selectedIndex) instanceof StateFragment) {
            ((StateFragment) fragments.get(selectedIndex)).handleBackPress();
        } else {
            exitApp();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initial orientation: rotation only when appType is "0" and the factory account type is
        // "0". Everything else is portrait.
        if (PreferenceStore.getInstance().getAppType().equals("0")) {
            if (PreferenceStore.getInstance().getTsFactoryAccountType().equals("0")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher call startUpdateService once storage permission is
        // granted.
        MainPermissions.onStoragePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Needs updateInfo from checkUpdate. The positive button checks storage, then the network. On
     * a mobile network it asks once more before downloading.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("检测到新版本 " + updateInfo.getVersionNum());
        builder.setMessage(updateInfo.getApkNewFeatures());
        builder.setNegativeButton("暂不更新", null);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // "mounted" is the value of Environment.MEDIA_MOUNTED.
                if (Environment.getExternalStorageState().equals("mounted")) {
                    NetworkInfo info = NetworkUtil.getActiveNetworkInfo(MainActivity.this);
                    if (info != null && info.isAvailable()) {
                        if (!NetworkUtil.isWifiConnected(info)) {
                            DialogHelper.showConfirmDialog(getSupportFragmentManager(), "wifi", "",
                                    "当前处于移动网络，是否确定继续下载更新", null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface diaInterface, int index) {
                                            MainPermissions.requestStoragePermission(MainActivity.this);
                                        }
                                    });
                        } else {
                            MainPermissions.requestStoragePermission(MainActivity.this);
                        }
                    } else {
                        showToast("网络不可用，请检查网络");
                    }
                } else {
                    showToast("SD卡存储不可用");
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.common_green_grey_500));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.common_color_blue));
    }

    void checkUpdate() {
        Map<String, String> map = SignUtil.buildRequestParams();
        map.put("Type", "2");
        ServerApi.getNewVersion(this, map, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                // All three fields must be present in the result. A missing one makes get return
                // null and getAsString throw.
                updateInfo = new UpdateAppInfo();
                updateInfo.setApkAddress(result.get("ApkAddress").getAsString());
                updateInfo.setVersionNum(result.get("VersionNum").getAsString());
                updateInfo.setApkNewFeatures(result.get("ApkNewFeatures").getAsString());
                // Versions are compared by string equality, not by ordering. Any difference from
                // the installed version name shows the dialog: server "1.2" against installed
                // "1.3" still prompts.
                if (!updateInfo.getVersionNum().equals(AppUtils.getVersionName(MainActivity.this))) {
                    showUpdateDialog();
                }
            }
        });
    }

    /**
     * Moves the task to the background instead of finishing, so the activity and its fragments
     * stay alive.
     */
    public void exitApp() {
        moveTaskToBack(true);

    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startUpdateService() {
        // The download goes to a "windowMaster" entry under the app's external files directory.
        AppUpdateService.startDownload(this, getExternalFilesDir("mounted") + File.separator + "windowMaster", updateInfo.getApkAddress(),
                updateInfo.getVersionNum());
    }

    @Override
    public void onTabUnselected(int pos) {
        if (fragments != null) {
            if (pos < fragments.size()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Fragment showFragment = fm.findFragmentByTag("" + pos);
                if (showFragment != null) {
                    transaction.hide(showFragment);
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Stores the count so later badge rebuilds reuse it. Zero hides the badge; any other value
     * shows it with the count as text.
     */
    public void updateBadge(long badge) {
        badgeCount = badge;
        if (badge == 0) {
            messageBadge.hide(false);
            ShortcutBadger.removeCount(this);
        } else {
            messageBadge.show(false);
            ShortcutBadger.applyCount(this, (int) badge);
        }
        messageBadge.setText(badge + "");
    }
}
