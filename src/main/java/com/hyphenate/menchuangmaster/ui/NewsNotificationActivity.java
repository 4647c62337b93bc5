/*
 * Shows and edits the IM SDK's offline push settings: whether push is on and whether a reminder
 * sound plays. initView fetches the current settings asynchronously, keeps them in pushSettings
 * and sets both switches from them. Each switch listener updates that cached object and sends it
 * back to the SDK. Until the fetch succeeds, the listeners change only the screen.
 */
package com.hyphenate.menchuangmaster.ui;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMValueCallBack;

public class NewsNotificationActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    LightTitleBar mTitleBar;
    @BindView(R.id.btn_switch_accept)
    SwitchCompat mBtnSwitchAccept;
    @BindView(R.id.btn_switch_sound)
    SwitchCompat mBtnSwitchSound;
    @BindView(R.id.sound_linear)
    LinearLayout mSoundLinear;

    /**
     * Null until the fetch succeeds. Both listeners return early while it is null, so changes made
     * before then are not saved.
     */
    TIMOfflinePushSettings pushSettings;
    /**
     * Sound set for both one-to-one and group messages while the sound switch is on.
     */
    Uri soundUri;

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_notification;
    }

    @Override
    public void initView() {
        // Builds an android.resource URI from the package name and the raw resource id.
        soundUri = Uri.parse("android.resource://com.hyphenate.menchuangmaster/" + R.raw.tip_sound);
        TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {
            @Override
            public void onError(int i, String s) {
                Log.e("afterSuccess","get offline push setting error " +  s);
            }

            @Override
            public void onSuccess(TIMOfflinePushSettings timOfflinePushSettings) {
                Log.e(tag, "get offline push setting onSuccess");
                pushSettings = timOfflinePushSettings;
                // setChecked calls the listeners set in initData whenever the state changes, so
                // the loaded values are written back through setOfflinePushSettings.
                mBtnSwitchAccept.setChecked(pushSettings.isEnabled());
                mBtnSwitchSound.setChecked(pushSettings.getC2cMsgRemindSound() != null);
            }
        });
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });

        mBtnSwitchAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning push off also turns the sound off and disables its switch. Turning push
                // back on turns the sound on again.
                mBtnSwitchSound.setChecked(isChecked);

                if (!isChecked) {
                    mBtnSwitchSound.setEnabled(false);
                    mSoundLinear.setBackgroundColor(getResources().getColor(R.color.ThemeColor));
                } else {
                    mBtnSwitchSound.setEnabled(true);
                    mSoundLinear.setBackgroundColor(getResources().getColor(R.color.white));
                }

                if (pushSettings == null) {
                    return;
                }
                pushSettings.setEnabled(isChecked);
                TIMManager.getInstance().setOfflinePushSettings(pushSettings);
            }
        });

        mBtnSwitchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (pushSettings == null) {
                    return;
                }
                // Both the one-to-one and group sounds use the same URI. Null clears them when the
                // switch is off.
                pushSettings.setC2cMsgRemindSound(isChecked ? soundUri : null);
                pushSettings.setGroupMsgRemindSound(isChecked ? soundUri : null);
                TIMManager.getInstance().setOfflinePushSettings(pushSettings);
            }
        });
    }
}
