/*
 * Lets the user pick one of five task reminder day values, shows the pick as a check mark beside
 * the chosen row, and sends it to the server and saves it in local preferences. initView seeds
 * selectedDay from the stored preference and marks the matching row, while initData wires the
 * title bar buttons and the five row click listeners. Each row click overwrites selectedDay and
 * redraws the marks, and the title bar's right text sends selectedDay to the server. The stored
 * preference and selectedDay are the shared state: the preference is read on entry and written
 * only inside the server callback.
 */
package com.hyphenate.menchuangmaster.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.util.Map;

/**
 * 任务提醒设置界面
 */

public class TaskNoticeActivity extends BaseActivity {


    @BindView(R.id.titleBar)
    LightTitleBar mTitleBar;
    @BindView(R.id.tv_five)
    TextView mTvFive;
    @BindView(R.id.tv_four)
    TextView mTvFour;
    @BindView(R.id.tv_two)
    TextView mTvTwo;
    @BindView(R.id.tv_one)
    TextView mTvOne;

    //默认选中5
    String selectedDay="5";

    @BindView(R.id.tv_three)
    TextView mTvThree;

    /**
     * Puts the check mark on the "5" row and removes it from the other four. A 0 resource id means
     * no drawable at that position, and the third argument is the right side. Every highlight
     * method clears all other rows, so exactly one row carries the mark after any call.
     */
    private void highlightFive() {
        mTvFive.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_notice_checked, 0);
        mTvFour.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvOne.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvThree.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvTwo.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
    }
    private void highlightFour() {
        mTvFive.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvFour.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_notice_checked, 0);
        mTvOne.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvThree.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvTwo.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
    }
    private void highlightOne() {
        mTvFive.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvFour.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvOne.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_notice_checked, 0);
        mTvThree.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvTwo.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
    }
    private void highlightThree() {
        mTvFive.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvFour.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvOne.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvThree.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_notice_checked, 0);
        mTvTwo.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
    }
    private void highlightTwo() {
        mTvFive.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvFour.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvOne.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvThree.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        mTvTwo.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_notice_checked, 0);
    }

    /**
     * Sends the current selectedDay as the "Day" entry added to the map returned by
     * SignUtil.buildRequestParams. For example, tapping the "3" row and then the save text posts
     * Day=3.
     */
    private void saveNoticeDay(){
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("Day", selectedDay);
        ServerApi.updateWorkUserRemind(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject result) {
                // The preference is written and the screen closed only here, so leaving through
                // the left title bar control, or before this callback runs, leaves the stored
                // value unchanged.
                showToast("设置成功");
                PreferenceStore.getInstance().setTaskRemind(selectedDay);
                finish();
            }
        });
    }

    /**
     * Each row listener sets selectedDay before calling its highlight method, so the string and
     * the visible mark stay in step. The value is only sent when the save text is tapped.
     */
    private void bindClickListeners() {
        mTvFive.setOnClickListener(
                new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        selectedDay = "5";
                        highlightFive();
                    }
                });

        mTvFour.setOnClickListener(
                new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        selectedDay = "4";
                        highlightFour();
                    }
                });

        mTvThree.setOnClickListener(
                new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        selectedDay = "3";
                        highlightThree();
                    }
                });

        mTvTwo.setOnClickListener(
                new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        selectedDay = "2";
                        highlightTwo();
                    }
                });

        mTvOne.setOnClickListener(
                new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        selectedDay = "1";
                        highlightOne();
                    }
                });
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_task_notice;
    }

    @Override
    public void initView() {
        // The preference is read twice. An empty or null value, both covered by TextUtils.isEmpty,
        // keeps the default "5" and calls no highlight method.
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getTaskRemind())) {
            String day = PreferenceStore.getInstance().getTaskRemind();
            // Any stored string is copied into selectedDay. A value outside "1" to "5" matches no
            // case below, so it is kept for saving while no row is marked.
            selectedDay = day;
            switch (day) {
                case "1":
                    highlightOne();
                    break;
                case "2":
                    highlightTwo();
                    break;
                case "3":
                    highlightThree();
                    break;
                case "4":
                    highlightFour();
                    break;
                case "5":
                    highlightFive();
                    break;
            }
        }
    }

    @Override
    public void initData() {
        // The left title bar control closes the screen without saving, while the right text
        // triggers saveNoticeDay.
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
               finish();
            }
        });
        mTitleBar.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                saveNoticeDay();
            }
        });
        bindClickListeners();
    }
}
