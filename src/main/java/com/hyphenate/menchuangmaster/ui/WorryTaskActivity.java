/*
 * Shows task reminders for the phone number stored in preferences and lets each be opened, edited
 * or deleted. On every resume loadTasks fetches the reminders, refills the shared tasks list and
 * redraws the adapter bound to it. Tapping a row opens its work order; a long press offers edit,
 * which opens the add-clock screen with the entry, or delete, which after confirmation goes
 * through WorryTaskPermissions so deleteTask runs only with WRITE_CALENDAR. A deletion calls the
 * server, then removes the calendar event and the list row.
 */
package com.hyphenate.menchuangmaster.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.WorryTaskBean;
import com.hyphenate.menchuangmaster.utils.CalendarHelper;
import com.hyphenate.menchuangmaster.widget.EmptyRecyclerView;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * 事件提醒
 */
@RuntimePermissions
public class WorryTaskActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    LightTitleBar mTitleBar;
    @BindView(R.id.recycler)
    EmptyRecyclerView mRecycler;
    @BindView(R.id.empty)
    View mEmpty;
    BaseRecyclerViewAdapter<WorryTaskBean> adapter;
    /**
     * The adapter keeps this same instance, so it must exist before initData builds the adapter,
     * and loads and deletes change it in place; replacing the list would leave the adapter showing
     * stale rows.
     */
    List<WorryTaskBean> tasks;

    @Override
    public int getLayoutId() {
        return R.layout.activity_worry_task;
    }

    @Override
    public void initView() {
        tasks = new ArrayList<>();
    }


    @Override
    public void initData() {
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightImageListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openActivity(AddClockActivity.class);
            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerViewAdapter<WorryTaskBean>(this, R.layout.item_task, tasks) {
            @Override
            public void convert(CommonViewHolder holder, final WorryTaskBean item, int position) {
                // ClockContent is itself a JSON string, expected to be an object carrying
                // WorkOrderHeaderID and Remark.
                JsonObject content = new JsonParser().parse(item.getClockContent()).getAsJsonObject();
                // A non-empty OrderHeaderCode is shown as the order number; otherwise the label
                // falls back to the work order ID.
                if (content.has("OrderHeaderCode") && !TextUtils.isEmpty(content.get("OrderHeaderCode").getAsString())) {
                    holder.setText(R.id.tv_task_order, "订单编号：" + content.get("OrderHeaderCode").getAsString());
                } else {
                    holder.setText(R.id.tv_task_order, "工作订单：" + content.get("WorkOrderHeaderID").getAsString());
                }
                // ClockTime is expected as a date and a time split by one space; only hour and
                // minute are shown, a one-digit hour padded, so a time part of 9:30 or 9:30:00
                // shows as 09:30 and 14:05:00 as 14:05.
                String clockTime = item.getClockTime();
                String[] split = clockTime.split(" ");
                String[] time = split[1].split(":");
                String hour = time[0];
                if (Integer.valueOf(hour) < 10) {
                    hour = "0" + hour;
                }
                holder.setText(R.id.tv_time, hour + ":" + time[1]);
                holder.setText(R.id.tv_date, split[0]);
                holder.setText(R.id.tv_content, content.get("Remark").getAsString());
                // The click passes OrderHeaderCode whenever the key exists, even when empty,
                // unlike the label above.
                holder.setOnViewClickListener(R.id.bg_read, new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(WorryTaskActivity.this, WorkOrderInfoActivity.class);
                        intent.putExtra("WorkOrderHeaderID", content.get("WorkOrderHeaderID").getAsString());
                        if (content.has("OrderHeaderCode")) {
                            intent.putExtra("OrderHeaderCode", content.get("OrderHeaderCode").getAsString());
                        }
                        startActivity(intent);
                    }
                });
            }
        };
        mRecycler.setAdapter(adapter);
        mRecycler.setEmptyView(mEmpty);
        adapter.setOnItemLongClickListener(new LongClickListener());
    }

    /**
     * The pressed position is captured here and carried through the menu and confirmation dialog
     * into deleteTask.
     */
    private class LongClickListener implements BaseRecyclerViewAdapter.OnItemLongClickListener {
        @Override
        public void onItemLongClick(View view, final int position) {
            final CharSequence[] items = {"编辑", "删除"};
            AlertDialog.Builder builder = new AlertDialog.Builder(WorryTaskActivity.this);
            builder.setItems(items, new ItemActionListener(position));
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        private class ItemActionListener implements DialogInterface.OnClickListener {

            private final int position;

            ItemActionListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes items: 0 is edit, 1 is delete.
                if (which == 0) {
                    Intent intent = new Intent(WorryTaskActivity.this, AddClockActivity.class);
                    // The bean itself goes in as the extra, so WorryTaskBean must be Serializable
                    // or Parcelable for putExtra to accept it.
                    intent.putExtra("taskBean", tasks.get(position));
                    startActivityForResult(intent, 235);
                } else if (which == 1) {
                    DialogHelper.showConfirmDialog(getSupportFragmentManager(), "delClock",
                            "", "是否确定删除此任务提醒", null,
                            new DeleteConfirmListener());
                }
            }

            private class DeleteConfirmListener implements DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // If permission must first be requested, the delete runs later from the result
                    // callback, or never on denial.
                    WorryTaskPermissions.deleteTaskWithPermission(WorryTaskActivity.this, position);
                }
            }
        }

    }


    /**
     * Reads the ClockID before the request so the callback can remove the calendar event named by
     * the reminder prefix plus that ID.
     */
    @NeedsPermission(Manifest.permission.WRITE_CALENDAR)
    void deleteTask(final int position) {

        Map<String, String> params = SignUtil.buildRequestParams();
        final WorryTaskBean task = tasks.get(position);
        final String clockId = task.getClockID();
        params.put("ClockID", clockId);
        ServerApi.delWorkClock(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject json) {
                // Uses the task captured at request time, since the list may have been reloaded
                // while the request was pending.
                CalendarHelper.deleteEvent(WorryTaskActivity.this, "任务提醒" + clockId);
                // indexOf looks for the captured object by its equals; if a reload replaced the
                // entries it may return -1, and then no row is removed although the calendar
                // deletion above still ran.
                int index = tasks.indexOf(task);
                if (index >= 0) {
                    tasks.remove(index);
                    adapter.notifyItemRemoved(index);
                }
            }
        });
    }

    /**
     * Without this forward a granted delete would never run; the helper ignores codes other than
     * its calendar one.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WorryTaskPermissions.onCalendarPermissionResult(this, requestCode, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads so returning from the add or edit screen shows current entries. The list is
        // cleared and the adapter notified only when the load returns.
        loadTasks();
    }

    /**
     * Sends the stored user phone number as ClockTel; the reply's data array replaces the list
     * contents wholesale.
     */
    private void loadTasks() {
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("ClockTel", PreferenceStore.getInstance().getUserTel());
        ServerApi.getWorkClock(this, params, new JsonResultListener() {
            @Override
            public void onResult(JsonObject json) {
                // Each element must be an object with string ClockTime, ClockContent, ClockTel and
                // ClockID; an empty array leaves the list empty.
                JsonArray array = json.get("data").getAsJsonArray();
                tasks.clear();
                for (int i = 0; i < array.size(); i++) {
                    WorryTaskBean item = new WorryTaskBean();
                    JsonObject object = array.get(i).getAsJsonObject();
                    item.setClockTime(object.get("ClockTime").getAsString());
                    item.setClockContent(object.get("ClockContent").getAsString());
                    item.setClockTel(object.get("ClockTel").getAsString());
                    item.setClockID(object.get("ClockID").getAsString());

                    tasks.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
