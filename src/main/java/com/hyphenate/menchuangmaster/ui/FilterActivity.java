/*
 * Lets the user pick at most one status and at most one time option, and returns the choice to the
 * caller as the 'time' and 'status' extras. The 'type' extra, read in initView, relabels the two
 * checkbox rows for measure, install or order screens. For order it also switches the time values
 * from computed dates to the codes 0 to 2. initView fills the two checkbox arrays that initData
 * and the confirm button rely on, and CheckBoxGroupListener keeps each array mutually exclusive.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class FilterActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    LightTitleBar titleBar;
    @BindView(R.id.search_week)
    CheckBox searchWeek;
    @BindView(R.id.search_weeks)
    CheckBox searchWeeks;
    @BindView(R.id.search_month)
    CheckBox searchMonth;
    @BindView(R.id.search_time)
    LinearLayout searchTime;
    @BindView(R.id.search_unInstall)
    CheckBox mSearchUnInstall;
    @BindView(R.id.search_installing)
    CheckBox mSearchInstalling;
    @BindView(R.id.search_installed)
    CheckBox mSearchInstalled;
    @BindView(R.id.search_type)
    LinearLayout mSearchType;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.tv_time)
    TextView mTvTime;


    /**
     * Defaults sent back when nothing is checked: an empty time and a status of -1.
     */
    String timeFilter = "";
    String statusFilter = "-1";

    private CheckBox[] statusBoxes;
    private CheckBox[] timeBoxes;



    /**
     * The arrays are created here, but their slots stay null until initView assigns the bound
     * views.
     */
    public FilterActivity() {
        statusBoxes = new CheckBox[3];
        timeBoxes = new CheckBox[3];
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    public void initView() {
        // An absent or empty type leaves the layout's own labels unchanged.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            if (getIntent().getStringExtra("type").equals("measure")) {
                mSearchUnInstall.setText("未丈量");
                mSearchInstalling.setText("丈量中");
                mSearchInstalled.setText("已丈量");
            } else if (getIntent().getStringExtra("type").equals("install")) {
                mSearchUnInstall.setText("未安装");
                mSearchInstalling.setText("安装中");
                mSearchInstalled.setText("已安装");
            } else if (getIntent().getStringExtra("type").equals("order")) {
                mSearchUnInstall.setText("不筛选");
                mSearchInstalling.setText("已安排");
                mSearchInstalled.setText("未安排");

                searchWeek.setText("不筛选");
                searchMonth.setText("未安排");
                searchWeeks.setText("已安排");

                mTvType.setText("安装");
                mTvTime.setText("丈量");
            }
        }
        // Array order fixes the value each box returns on confirm: index 0 gives "0", 1 gives "1",
        // 2 gives "2".
        statusBoxes[0] = mSearchUnInstall;
        statusBoxes[1] = mSearchInstalling;
        statusBoxes[2] = mSearchInstalled;

        // The time array orders searchWeek, searchWeeks, searchMonth, matched to
        // getOneWeekAgoDate, getTwoWeeksAgoDate and getLastMonthDate in the confirm handler.
        timeBoxes[0] = searchWeek;
        timeBoxes[1] = searchWeeks;
        timeBoxes[2] = searchMonth;
    }

    @Override
    public void initData() {
        titleBar.leftText.setText("取消");
        titleBar.rightText.setText("确定");
        titleBar.titleText.setText("筛选");

        // Cancel finishes without calling setResult, so the caller gets RESULT_CANCELED with no
        // extras.
        titleBar.leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The checks run in order and later ones overwrite earlier ones, but the group
                // listener leaves at most one box checked, so at most one assignment applies.
                if (statusBoxes[0].isChecked()) {
                    statusFilter = "0";
                }

                if (statusBoxes[1].isChecked()) {
                    statusFilter = "1";
                }
                if (statusBoxes[2].isChecked()) {
                    statusFilter = "2";
                }

                // For type order the time value is a code, for example the second box gives "1";
                // otherwise it is a date string from AppUtils.
                if (timeBoxes[0].isChecked()) {
                    if (getIntent().getStringExtra("type").equals("order")) {
                        timeFilter = "0";
                    } else {
                        timeFilter = AppUtils.getOneWeekAgoDate();
                    }
                }
                if (timeBoxes[1].isChecked()) {
                    if (getIntent().getStringExtra("type").equals("order")) {
                        timeFilter = "1";
                    } else {
                        timeFilter = AppUtils.getTwoWeeksAgoDate();
                    }
                }
                if (timeBoxes[2].isChecked()) {
                    if (getIntent().getStringExtra("type").equals("order")) {
                        timeFilter = "2";
                    } else {
                        timeFilter = AppUtils.getLastMonthDate();
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("time", timeFilter);
                intent.putExtra("status", statusFilter);

                // Returns RESULT_OK with both extras, even when they still hold the defaults.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Each box gets its own listener instance, and all of them share the same group array.
        statusBoxes[0].setOnCheckedChangeListener(new CheckBoxGroupListener(statusBoxes));
        statusBoxes[1].setOnCheckedChangeListener(new CheckBoxGroupListener(statusBoxes));
        statusBoxes[2].setOnCheckedChangeListener(new CheckBoxGroupListener(statusBoxes));

        timeBoxes[0].setOnCheckedChangeListener(new CheckBoxGroupListener(timeBoxes));
        timeBoxes[1].setOnCheckedChangeListener(new CheckBoxGroupListener(timeBoxes));
        timeBoxes[2].setOnCheckedChangeListener(new CheckBoxGroupListener(timeBoxes));
    }

    // Keeps at most one box of a group checked.
    class CheckBoxGroupListener implements CompoundButton.OnCheckedChangeListener {
        CheckBox[] group;

        public CheckBoxGroupListener(CheckBox[] group) {
            this.group = group;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking a box does nothing, so the user can clear a whole group; the boxes
            // unchecked below trigger their listeners with false, which return without further
            // changes.
            if (isChecked) {
                for (CheckBox checkBox : group) {
                    // Boxes are matched by view id, so each box in a group needs a distinct id.
                    if (checkBox.getId() != buttonView.getId()) {
                        checkBox.setChecked(false);
                    } else {
                        // Setting the clicked box to true again changes nothing because it is
                        // already checked.
                        checkBox.setChecked(true);
                    }
                }
            }
        }
    }
}
