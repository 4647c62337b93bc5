/*
 * Collects the fields of a work order from a form and posts them to the server. initView reads the
 * launching intent (an order, an optional fixed work-order type and product ids) when no "flag"
 * extra is present. initData reads a staff member for the "fromChat" flag, wires the listeners and
 * calls refreshViewState to lay out the form. workOrderType and measureType are state shared by
 * the switch methods, the chooser dialogs and refreshViewState, and submitWorkOrder validates
 * against them. Picker screens report back through onActivityResult under request codes 212, 213
 * and 219, and both back paths go through exitWithConfirm.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResultListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.Contact;
import com.hyphenate.menchuangmaster.bean.OrderBean;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.SoftKeyboardAdjuster;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * 派单
 */
public class DispatchActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    LightTitleBar mTitleBar;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.tv_measure_type)
    TextView mTvMeasureType;
    @BindView(R.id.et_measure_num)
    EditText mEtMeasureNum;
    @BindView(R.id.tv_order)
    TextView mTvOrder;
    @BindView(R.id.et_pick_address)
    EditText mEtPickAddress;
    @BindView(R.id.et_customer_name)
    EditText mEtCustomerName;
    @BindView(R.id.et_contact_number)
    EditText mEtContactNumber;
    @BindView(R.id.tv_customer_address)
    TextView mTvCustomerAddress;
    @BindView(R.id.tv_measure_time)
    TextView mTvMeasureTime;
    @BindView(R.id.tv_measure_people)
    TextView mTvMeasurePeople;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.rl_type)
    RelativeLayout mRlType;
    @BindView(R.id.rl_measure_type)
    RelativeLayout mRlMeasureType;
    @BindView(R.id.rl_measure_num)
    RelativeLayout mRlMeasureNum;
    @BindView(R.id.rl_order)
    RelativeLayout mRlOrder;
    @BindView(R.id.rl_pick_address)
    RelativeLayout mRlPickAddress;

    /**
     * Set to "1" by switchToMeasure and to "2" by switchToInstall. It is sent as WorkOrderType and
     * also picks which product checks submitWorkOrder runs.
     */
    String workOrderType = "1"; //派单类型
    /**
     * Holds "1" or "2", matching the first or second entry of measureItems. It is replaced by "0"
     * on submit when workOrderType is "2".
     */
    String measureType = "1"; //勘测类型
    /**
     * Non-null only when the activity was started without a "flag" extra; refreshViewState uses it
     * to choose the prefilled-order layout.
     */
    OrderBean orderBean;
    CharSequence[] typeItems = new CharSequence[]{"丈量", "安装"};
    CharSequence[] measureItems = new CharSequence[]{"初尺", "复尺"};
    /**
     * Last staff member returned by the picker under request 212.
     */
    Contact staffMember;
    /**
     * Copied from orderBean; refreshViewState only acts on the values "0" and "2".
     */
    String measureStatus;
    /**
     * Comes from orderBean or from the order picked under request 219, and is sent as
     * OrderHeaderID.
     */
    String orderHeaderId;
    /**
     * Must be non-empty before submitting; set from the "fromChat" intent or from the staff
     * picker.
     */
    String workUserId;
    /**
     * province, city and district start empty and are filled only by the address picker under
     * request 213. The address click handler tests province to decide whether to pass the parts or
     * the displayed text.
     */
    String province = "";
    String city = "";
    String district = "";
    /**
     * Set only by the address picker result and sent as CustomerAddress.
     */
    String details;
    /**
     * 安排产品id集合
     */
    ArrayList<String> productIds;

    @Override
    public int getLayoutId() {
        return com.hyphenate.menchuangmaster.R.layout.activity_dispatch;
    }

    @Override
    public void initView() {
        SoftKeyboardAdjuster.attach(this);

        // An empty or missing "flag" means the screen was opened for an existing order, so the
        // "orderBean" extra is read and used directly.
        if (TextUtils.isEmpty(getIntent().getStringExtra("flag"))) {
            orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");
            measureStatus = orderBean.getMeasureStatus();
            orderBean.getInstallStatus();
            orderHeaderId = orderBean.getOrderHeaderID();

            // A non-empty "workOrderType" extra fixes the type; the type click handler checks the
            // same extra and then shows no chooser.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("workOrderType"))) {
                workOrderType = getIntent().getStringExtra("workOrderType");
            }

            // The caller's product count prefills the measure-count field; for example three ids
            // show "3".
            if (getIntent().getStringArrayListExtra("products") != null) {
                productIds = getIntent().getStringArrayListExtra("products");
                mEtMeasureNum.setText(productIds.size() + "");
            }
        }
    }

    @Override
    public void initData() {

        // Only the "fromChat" flag supplies the worker directly, as a display name plus
        // WorkUserID, so the staff picker need not be used.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("flag")) && getIntent().getStringExtra("flag").equals("fromChat")) {
            mTvMeasurePeople.setText(getIntent().getStringExtra("name"));
            workUserId = getIntent().getStringExtra("WorkUserID");
        }

        bindListeners();
        // Runs after initView has set orderBean and measureStatus, which it reads to choose the
        // layout.
        refreshViewState();
    }

    /**
     * 刷新界面
     */
    private void refreshViewState() {
        // With an order, the order row is shown but locked and the customer fields are prefilled.
        // For type "1": status "0" sets measureType to "2" and the measure layout with count and
        // order rows; status "2" switches to install; any other status leaves the layout
        // unchanged. Any type other than "1" switches to install. switchToMeasure makes the
        // measure-type row visible again after it is hidden here.
        if (orderBean != null) {
            mRlMeasureType.setVisibility(View.GONE);
            mRlOrder.setVisibility(View.VISIBLE);
            mTvOrder.setText(orderBean.getOrderHeaderCode());
            mEtCustomerName.setText(orderBean.getOrderCustomerName());
            mEtContactNumber.setText(orderBean.getCustomerTel());
            mTvCustomerAddress.setText(orderBean.getCustomerAddress());
            mTvOrder.setEnabled(false);
            if (workOrderType.equals("1")) {
                if (measureStatus.equals("0")) {
                    mTvMeasureType.setText("复尺");
                    measureType = "2";
                    switchToMeasure();
                } else if (measureStatus.equals("2")) {
                    switchToInstall();
                }

            } else {
                switchToInstall();
            }

        } else {
            // Without an order the form starts as a first-type measure with a selectable order. No
            // switch method is called, so the type label keeps its layout value.
            measureType = "1";
            mRlMeasureType.setVisibility(View.VISIBLE);
            mRlOrder.setVisibility(View.GONE);
            mTvOrder.setEnabled(true);
            mRlMeasureNum.setVisibility(View.GONE);
        }

    }

    private void bindListeners() {
        //切换勘测和安装
        mTvType.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The chooser appears only when the caller did not fix the type through the
                // "workOrderType" extra.
                if (TextUtils.isEmpty(getIntent().getStringExtra("workOrderType"))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DispatchActivity.this);
                    builder.setItems(typeItems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index into typeItems: 0 selects measure, 1 selects
                            // install.
                            switch (which) {
                                case 0:
                                    switchToMeasure();
                                    break;
                                case 1:
                                    switchToInstall();
                                    break;
                            }
                        }
                    });
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });


        //切换初尺复尺
        mTvMeasureType.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DispatchActivity.this);
                builder.setItems(measureItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The first entry hides the count and order rows and the second shows
                        // them. This matches what switchToMeasure does for measureType "1" and
                        // "2".
                        switch (which) {
                            case 0:
                                mTvMeasureType.setText("初尺");
                                measureType = "1";
                                mRlMeasureNum.setVisibility(View.GONE);
                                mRlOrder.setVisibility(View.GONE);
                                break;
                            case 1:
                                mTvMeasureType.setText("复尺");
                                measureType = "2";
                                mRlMeasureNum.setVisibility(View.VISIBLE);
                                mRlOrder.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        //选择订单
        mTvOrder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The order picker receives the current workOrderType. Its result comes back under
                // 219 with the order and its product ids.
                Intent intent = new Intent(DispatchActivity.this, OrderListActivity.class);
                intent.putExtra("flag", "choseProduct");
                intent.putExtra("workOrderType", workOrderType);
                startActivityForResult(intent, 219);
            }
        });

        //选择时间
        mTvMeasureTime.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AppUtils.showDatePicker(DispatchActivity.this, mTvMeasureTime);
            }
        });

        //选择用户地址
        mTvCustomerAddress.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(DispatchActivity.this, ChooseAddressActivity.class);
                // If a structured address was picked earlier, its parts are passed back to prefill
                // the picker; otherwise the displayed text is passed under "address", for example
                // an address copied from an order.
                if (!TextUtils.isEmpty(province)) {
                    intent.putExtra("province", province);
                    intent.putExtra("district", district);
                    intent.putExtra("city", city);
                    intent.putExtra("details", details);
                } else {
                    intent.putExtra("address", mTvCustomerAddress.getText().toString());
                }
                startActivityForResult(intent, 213);
            }
        });

        //选择工作人员
        mTvMeasurePeople.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //选择员工
                Intent intent = new Intent(DispatchActivity.this, StaffMembersActivity.class);
                // The picked staff member returns under request 212.
                intent.putExtra("flag", "chooseStaffMember");
                startActivityForResult(intent, 212);
            }
        });

        // The back arrow shares the unsaved-input check with onBackPressed.
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                exitWithConfirm();
            }
        });

        //提交工单
        mTitleBar.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                submitWorkOrder();
            }
        });
    }

    /**
     * 提交工单
     */
    private void submitWorkOrder() {
        // Checks run in order and stop at the first failure with a toast, so nothing is sent until
        // every check passes.
        if (TextUtils.isEmpty(mEtContactNumber.getText().toString().trim())) {
            showToast("请填写联系方式");
            return;
        }
        if (TextUtils.isEmpty(mEtCustomerName.getText().toString().trim())) {
            showToast("请填写客户名称");
            return;
        }
        if (TextUtils.isEmpty(mTvMeasureTime.getText().toString().trim())) {
            showToast("请选择时间");
            return;
        }

        if (TextUtils.isEmpty(mTvCustomerAddress.getText().toString())) {
            showToast("请选择地址");
            return;
        }
        // An order is required only while its row is visible, which is install mode or measure
        // type "2".
        if (mRlOrder.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mTvOrder.getText().toString().trim())) {
            showToast("请选择订单");
            return;
        }
        // Measure type "2" needs products and a count. Install needs products and a pickup
        // address. Measure type "1" needs neither.
        if (workOrderType.equals("1") && measureType.equals("2")) {
            if (productIds == null || productIds.size() <= 0) {
                showToast("请选择需要安排的产品");
                return;
            }
            if (TextUtils.isEmpty(mEtMeasureNum.getText().toString().trim())) {
                showToast("请填写丈量数量");
                return;
            }
        }

        if (workOrderType.equals("2")) {
            if (productIds == null || productIds.size() <= 0) {
                showToast("请选择需要安排的产品");
                return;
            }
            if (TextUtils.isEmpty(mEtPickAddress.getText().toString().trim())) {
                showToast("请填写提货地址");
                return;
            }
        }
        if (TextUtils.isEmpty(workUserId)) {
            showToast("请选择工作人员");
            return;
        }

        // Every form field is added whatever the type, so fields the chosen type does not use are
        // still sent, for example an empty GoodsAddress for a measure order.
        Map<String, String> map = SignUtil.buildRequestParams();
        map.put("WorkOrderType", workOrderType);
        map.put("WorkOrderHeaderStatus", "0");
        // Install orders always send "0" here, whatever measureType holds.
        map.put("WorkMeasureType", workOrderType.equals("2") ? "0" : measureType);
        map.put("MeasureCount", mEtMeasureNum.getText().toString().trim());
        map.put("OrderHeaderID", orderHeaderId);
        map.put("CustomerName", mEtCustomerName.getText().toString().trim());
        map.put("CustomerTel", mEtContactNumber.getText().toString().trim());
        map.put("CustomerProvince", province);
        map.put("CustomerCity", city);
        map.put("CustomerArea", district);
        map.put("CustomerAddress", details);
        map.put("GoodsAddress", mEtPickAddress.getText().toString().trim());
        map.put("WorkTime", mTvMeasureTime.getText().toString().trim());
        map.put("WorkUserID", workUserId);
        map.put("Remark", mEtRemarks.getText().toString().trim());
        // The list is sent in its toString form, so ids "5" and "7" become "[5, 7]"; with no list
        // an empty string is sent.
        map.put("OrderDetailIDList", productIds == null ? "" : productIds.toString());
        // Only the result callback is handled here: it shows a toast and closes the screen.
        ServerApi.addWorkOrder(this, map, new JsonResultListener() {
            @Override
            public void onResult(JsonObject object) {
                showToast("安排工作成功");
                finish();
            }
        });
    }

    /**
     * 切换测量
     */
    private void switchToMeasure() {
        // measureType is kept, so switching back to measure restores the count and order rows when
        // it is "2".
        workOrderType = "1";
        mTvType.setText("丈量");
        mRlMeasureType.setVisibility(View.VISIBLE);
        mRlPickAddress.setVisibility(View.GONE);
        if (measureType.equals("2")) {
            mRlMeasureNum.setVisibility(View.VISIBLE);
            mRlOrder.setVisibility(View.VISIBLE);
        } else {
            mRlMeasureNum.setVisibility(View.GONE);
            mRlOrder.setVisibility(View.GONE);
        }
    }

    /**
     * 切换安装
     */
    private void switchToInstall() {
        // Install hides the measure-type and count rows and shows the order and pickup-address
        // rows.
        workOrderType = "2";
        mTvType.setText("安装");
        mRlMeasureType.setVisibility(View.GONE);
        mRlPickAddress.setVisibility(View.VISIBLE);
        mRlMeasureNum.setVisibility(View.GONE);
        mRlOrder.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled picker, changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The display name is shown and the user id is kept for WorkUserID.
                case 212:
                    if (data != null) {
                        staffMember = (Contact) data.getSerializableExtra("staffMember");
                        mTvMeasurePeople.setText(staffMember.getEaseName());
                        workUserId = staffMember.getUserID();
                    }
                    break;

                case 213:
                    if (data != null) {
                        province = data.getStringExtra("province");
                        city = data.getStringExtra("city");
                        district = data.getStringExtra("district");
                        details = data.getStringExtra("details");
                        // The parts are joined with no separator, so parts A, B, C and D display
                        // as "ABCD". The separate parts are kept for the request.
                        mTvCustomerAddress.setText(province + city + district + details);
                    }
                    break;

                // A picked order replaces the order id, customer fields and product list, and the
                // count field becomes the list size.
                case 219:
                    OrderBean order = (OrderBean) data.getSerializableExtra("order");
                    mTvOrder.setText(order.getOrderHeaderCode());
                    orderHeaderId = order.getOrderHeaderID();
                    mTvCustomerAddress.setText(order.getCustomerAddress());
                    mEtContactNumber.setText(order.getCustomerTel());
                    mEtCustomerName.setText(order.getOrderCustomerName());

                    productIds = data.getStringArrayListExtra("products");
                    log(productIds.toString());
                    mEtMeasureNum.setText(productIds.size() + "");
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        exitWithConfirm();
    }

    public void exitWithConfirm() {
        // Finishes at once only when all five of these fields are empty; if any holds text, a
        // confirm dialog is shown whose confirm listener finishes the activity.
        if (TextUtils.isEmpty(mEtContactNumber.getText().toString()) &&
                TextUtils.isEmpty(mEtCustomerName.getText().toString()) &&
                TextUtils.isEmpty(mTvCustomerAddress.getText().toString()) &&
                TextUtils.isEmpty(mTvMeasurePeople.getText().toString()) &&
                TextUtils.isEmpty(mTvMeasureTime.getText().toString())) {
            finish();
        } else {
            DialogHelper.showConfirmDialog(getSupportFragmentManager(), "finish", "",
                    "尚未保存，是否确定退出", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }
}
