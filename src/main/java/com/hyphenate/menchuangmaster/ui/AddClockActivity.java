/*
 * Lets the user create a new reminder clock, or edit one passed in as a "taskBean" extra, then
 * saves it on the server and adds it as a device calendar event. initView picks the mode and fills
 * in time, order and remark. initData wires the pick-time, pick-order and save actions. Saving
 * checks the input and sends either addWorkClock or editWorkClock. On success the trimmed time
 * goes to AddClockPermissions, while the WRITE_CALENDAR methods build the event and close the
 * screen. loadingDialog, workOrderHeaderId, orderHeaderCode, isUpdate and clockId are shared
 * across these steps.
 */
package com.hyphenate.menchuangmaster.ui;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.WorryTaskBean;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.CalendarHelper;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;

import java.util.Calendar;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * 添加、编辑闹钟
 */
@RuntimePermissions
public class AddClockActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.tv_add_time)
    TextView mTvAddTime;
    @BindView(R.id.rl_clock_time)
    RelativeLayout mRlClockTime;
    @BindView(R.id.tv_clock_code)
    TextView mTvClockCode;
    @BindView(R.id.rl_clock_code)
    RelativeLayout mRlClockCode;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;

    /**
     * Set by addClock or updateClock before each request. It is dismissed on failure or by
     * addCalendarEvent, which relies on it having been set already.
     */
    CommonDialogFragment loadingDialog;
    /**
     * workOrderHeaderId is the value the save check requires. orderHeaderCode is used for display
     * and the calendar text and may be empty, in which case the id is shown instead.
     */
    String workOrderHeaderId, orderHeaderCode;
    /**
     * True only when a taskBean extra was supplied; on save it selects editWorkClock over
     * addWorkClock.
     */
    boolean isUpdate;
    String clockId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_clock;
    }

    @Override
    public void initView() {
        // A non-null "taskBean" extra switches to edit mode; without it every field stays empty
        // and isUpdate stays false.
        if ((WorryTaskBean) getIntent().getSerializableExtra("taskBean") != null) {
            isUpdate = true;
            mTitleBar.titleText.setText("编辑闹钟");
            WorryTaskBean bean = (WorryTaskBean) getIntent().getSerializableExtra("taskBean");
            // Slashes become dots and the last three characters are cut, so a stored value ending
            // in "HH:mm:ss" loses ":ss" and matches the "yyyy.MM.dd HH:mm" form that
            // addCalendarEvent splits.
            String time = bean.getClockTime().replace("/", ".");
            mTvAddTime.setText(time.substring(0, time.length() - 3));
            // ClockContent holds a JSON object. Its OrderHeaderCode is preferred for display, with
            // WorkOrderHeaderID used when that key is missing or empty.
            JsonObject object = new JsonParser().parse(bean.getClockContent()).getAsJsonObject();
            if (object.has("OrderHeaderCode") && !TextUtils.isEmpty(object.get("OrderHeaderCode").getAsString())) {
                orderHeaderCode = object.get("OrderHeaderCode").getAsString();
            } else {
                orderHeaderCode = object.get("WorkOrderHeaderID").getAsString();
            }
            mTvClockCode.setText(orderHeaderCode);
            mEtRemarks.setText(object.get("Remark").getAsString());
            workOrderHeaderId = object.get("WorkOrderHeaderID").getAsString();
            clockId = bean.getClockID();
        }
    }

    @Override
    public void initData() {
        // Selects the whole remark so typing replaces the filled-in text.
        mEtRemarks.selectAll();
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
        mTitleBar.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Checks run in order, time then order, so only the first missing value is
                // reported and no request is sent.
                if (TextUtils.isEmpty(mTvAddTime.getText().toString().trim())) {
                    showToast("请选择时间");
                    return;
                }
                if (TextUtils.isEmpty(workOrderHeaderId)) {
                    showToast("请选择订单");
                    return;
                }
                if (!isUpdate) {
                    addClock();
                } else {
                    updateClock();
                }
            }
        });
        //选择时间
        mRlClockTime.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The picker writes the chosen time straight into mTvAddTime, which is the only
                // source of ClockTime on save.
                AppUtils.showDateTimePicker(AddClockActivity.this, mTvAddTime);
            }
        });
        //选择订单
        mRlClockCode.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(AddClockActivity.this, TaskListActivity.class);
                intent.putExtra("flag", "choose");
                // Request code 219 must match the check in onActivityResult; "choose" goes to
                // TaskListActivity as the flag extra.
                startActivityForResult(intent, 219);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result keeps the current order and leaves the fields as they were.
        if (data == null) {
            return;
        }
        if (requestCode == 219 && resultCode == RESULT_OK) {
            workOrderHeaderId = data.getStringExtra("WorkOrderHeaderID");
            orderHeaderCode = data.getStringExtra("OrderHeaderCode");
            if (TextUtils.isEmpty(orderHeaderCode)) {
                mTvClockCode.setText(workOrderHeaderId);
            } else {
                mTvClockCode.setText(orderHeaderCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //代理类处理权限回调
        AddClockPermissions.onPermissionResult(this, requestCode, grantResults);
    }


    void addClock() {
        // The response must have the shape {"data":{"ClockID":...}}, because the success handler
        // reads the new id from it.
        loadingDialog = DialogHelper.showDialog(getSupportFragmentManager(), "addWorkClock");
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("ClockTime", mTvAddTime.getText().toString().trim());
        // Only adds send the user's phone from PreferenceStore; updates send ClockID instead.
        params.put("ClockTel", PreferenceStore.getInstance().getUserTel());
        params.put("WorkOrderHeaderID", workOrderHeaderId);
        params.put("OrderHeaderCode", orderHeaderCode);
        params.put("Remark", mEtRemarks.getText().toString());
        ServerApi.addWorkClock(this, params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject object) {
                // The new ClockID is passed along with the time so the calendar event title can
                // carry it. The dialog stays open here and is closed later by addCalendarEvent.
                AddClockPermissions.saveClockWithPermission(AddClockActivity.this, mTvAddTime.getText().toString().trim(),
                        object.get("data").getAsJsonObject().get("ClockID").getAsString());
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
            }
        });
    }

    @NeedsPermission(Manifest.permission.WRITE_CALENDAR)
    void addCalendarEvent(String time, String ClockID) {
        // Expects "yyyy.MM.dd HH:mm". Text without a space, or with fewer than three date parts or
        // two time parts, throws on indexing, and non-digit parts throw NumberFormatException.
        String[] date_time = time.split(" ");
        String[] date = date_time[0].split("\\.");
        String[] hourmin = date_time[1].split(":");
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, so a month of 5 is set as 4. Seconds and milliseconds keep
        // the values taken from getInstance.
        calendar.set(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]), Integer.valueOf(hourmin[0]),
                Integer.valueOf(hourmin[1]));
        // The title is a fixed prefix plus ClockID, which is how notifyTaskReminder finds the
        // event again to delete it.
        CalendarHelper.addEvent(this, "任务提醒" + ClockID,
                "订单" + orderHeaderCode + "需要尽快处理", calendar);
        // The dialog and the screen close only after the event has been written.
        showToast("添加成功");
        loadingDialog.dismiss();
        finish();
    }

    void updateClock() {
        loadingDialog = DialogHelper.showDialog(getSupportFragmentManager(), "saveUpdate");
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("ClockTime", mTvAddTime.getText().toString().trim());
        params.put("ClockID", clockId);
        params.put("WorkOrderHeaderID", workOrderHeaderId);
        params.put("Remark", mEtRemarks.getText().toString());
        params.put("OrderHeaderCode", orderHeaderCode);
        ServerApi.editWorkClock(this, params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject object) {
                // On an edit only the time is passed on; clockId comes from the field set in
                // initView.
                AddClockPermissions.saveTelWithPermission(AddClockActivity.this, mTvAddTime.getText().toString().trim());
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
            }
        });

    }


    /**
     * Deletes the event whose title is the same prefix plus clockId, then adds a new one, so each
     * clock keeps a single calendar event when its time changes.
     */
    @NeedsPermission(Manifest.permission.WRITE_CALENDAR)
    void notifyTaskReminder(String time) {
        //若提醒时间发生变化，删除之前的定时提醒,修改闹钟，则更新订单提醒
        CalendarHelper.deleteEvent(this, "任务提醒" + clockId);
        // addCalendarEvent reuses clockId for the new title, then dismisses the dialog and
        // finishes the screen.
        addCalendarEvent(time, clockId);
    }
}
