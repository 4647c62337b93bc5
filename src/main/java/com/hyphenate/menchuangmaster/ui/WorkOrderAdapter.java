/*
 * Binds each WorkOrderBean to a task row, picking labels, colours and buttons from the order's
 * type ("1" is measure, anything else install) and its status ("0" pending, "1" in progress,
 * anything else done). Pending rows show a day countdown and a cancel button whose listener holds
 * the row position, while the action button's listener holds the bean. The activity reference lets
 * these listeners start screens, show the confirmation dialog and call cancelTask.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.BaseRecyclerViewAdapter;
import com.hyphenate.menchuangmaster.adapter.CommonViewHolder;
import com.hyphenate.menchuangmaster.bean.WorkOrderBean;
import com.hyphenate.menchuangmaster.utils.TimeUtils;

import java.util.List;

class WorkOrderAdapter extends BaseRecyclerViewAdapter<WorkOrderBean> {
    /**
     * Kept apart from the Context so listeners can reach the activity's fragment manager, its
     * intent and cancelTask.
     */
    final TaskListActivity activity;

    WorkOrderAdapter(TaskListActivity activity, Context context, int layout, List<WorkOrderBean> datas) {
        super(context, layout, datas);
        this.activity = activity;
    }

    @Override
    public void convert(CommonViewHolder holder, WorkOrderBean item, int position) {

        // Only pending orders (status "0") can be cancelled or show a countdown.
        if (item.getWorkOrderHeaderStatus().equals("0")) {
            //显示取消任务和时间
            holder.setVisible(R.id.date_time, true);
            holder.setVisible(R.id.btn_cancel, true);
            holder.setText(R.id.btn_cancel, "取消任务");
            long days = TimeUtils.daysUntil(item.getWorkTime());
            // A negative count means the work time has passed; the sign is flipped so -2 shows as
            // overdue by 2 days, and 3 shows as 3 days left.
            if (days < 0) {
                holder.setText(R.id.date_time, "已超时"+(-days)+"天");
            } else {
                holder.setText(R.id.date_time, "还剩"+days+"天");
            }
            // The position, not the item, is stored, because cancelTask reads the order from the
            // activity's list by index.
            holder.setOnViewClickListener(R.id.btn_cancel, new CancelTaskClickListener(this, position));
        } else {
            // Both views are hidden explicitly because a recycled row may still show a pending
            // order's countdown and cancel button.
            holder.setVisible(R.id.date_time, false);
            holder.setVisible(R.id.btn_cancel, false);
        }
        holder.setText(R.id.text_code, "订单编号:  " + item.getOrderHeaderCode());
        // A placeholder is shown in place of an empty name; the phone number follows in both
        // cases.
        if (TextUtils.isEmpty(item.getCustomerName())) {
            holder.setText(R.id.text_name, "暂无名称          " + item.getCustomerTel());
        } else {
            holder.setText(R.id.text_name, item.getCustomerName() + "          " + item.getCustomerTel());
        }
        holder.setText(R.id.text_address, item.getCustomerAddress());

        holder.setText(R.id.text_work_from, "订单来源: "+item.getOrderFromFactoryName());

        // When the activity was opened with any non-empty flag, the bottom divider is hidden.
        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("flag"))) {
            holder.setVisible(R.id.divider_bottom, false);
            holder.setVisible(R.id.text_mark, false);
        } else {
            holder.setVisible(R.id.divider_bottom, true);
            holder.setVisible(R.id.text_mark, true);
        }
        //已读标识
        if (TextUtils.isEmpty(item.getReadTime())) {
            holder.setVisible(R.id.text_mark, true);
        } else {
            holder.setVisible(R.id.text_mark, false);
        }


        // The remark line is shown only when there is remark text.
        if (!TextUtils.isEmpty(item.getRemark())) {
            holder.setVisible(R.id.text_remark, true);
            holder.setText(R.id.text_remark, "备注: " + item.getRemark());
        } else {
            holder.setVisible(R.id.text_remark, false);
        }

        // Measure orders show the measure count and hide the pickup address; install orders show
        // installed against total products and the pickup address.
        if (item.getWorkOrderType().equals("1")) {
            if (item.getWorkOrderHeaderStatus().equals("0")) {
                holder.setText(R.id.text_status, "订单状态: " + "待丈量");
            } else if (item.getWorkOrderHeaderStatus().equals("1")) {
                holder.setText(R.id.text_status, "订单状态: " + "丈量中");
            } else {
                holder.setText(R.id.text_status, "订单状态: " + "已丈量");
                holder.setText(R.id.text_work_time, "丈量时间: " + item.getWorkTime().split(" ")[0]);
            }


            // Keeps only the text before the first space in the work time; a value with no space
            // is shown whole.
            holder.setText(R.id.text_work_time, "丈量时间: " + item.getWorkTime().split(" ")[0]);
            holder.setText(R.id.text_count, "丈量个数: " + item.getMeasureCount() + "个");
            holder.setVisible(R.id.text_send_address, false);
            holder.setText(R.id.btn_work_now, "立即丈量");
            holder.setTextColor(R.id.btn_work_now, R.color.colorPrimary);
            holder.setBackgroundResource(R.id.btn_work_now, R.drawable.corner_3dp_stroke_primary);
            // The listener holds this bean, so the screen it opens gets this order's ID even if
            // the row's position changes later.
            holder.setOnViewClickListener(R.id.btn_work_now, new MeasureClickListener(this, item));
        } else {
            if (item.getWorkOrderHeaderStatus().equals("0")) {
                holder.setText(R.id.text_status, "订单状态: " + "待安装");
            } else if (item.getWorkOrderHeaderStatus().equals("1")) {
                holder.setText(R.id.text_status, "订单状态: " + "安装中");
            } else {
                holder.setText(R.id.text_status, "订单状态: " + "已安装");
            }
            holder.setText(R.id.text_work_time, "安装时间: " + item.getWorkTime().split(" ")[0]);
            // Example: 3 installed out of 5 products shows as "3 / 5".
            holder.setText(R.id.text_count, "产品数量: " + item.getInstallCount() + " / " + item.getDetailCount());

            holder.setVisible(R.id.text_send_address, true);
            holder.setText(R.id.text_send_address, "提货地址: " + item.getGoodsAddress());
            holder.setText(R.id.btn_work_now, "立即安装");
            holder.setTextColor(R.id.btn_work_now, R.color.colorRed);
            holder.setBackgroundResource(R.id.btn_work_now, R.drawable.corner_3dp_stroke_red);
            holder.setOnViewClickListener(R.id.btn_work_now, new InstallClickListener(this, item));
        }

    }
}
