/*
 * A query screen that collects a date range and five order-status check boxes, then posts them
 * with the factory details from its arguments to an ERP endpoint. ButterKnife binds the view
 * fields in onCreateView and unbinds them in onDestroyView, so the fields are only usable between
 * those calls. The fragment must be made with newInstance, because queryOrders reads the four
 * argument keys it stores and calls equals on SelectErpType. That value picks the endpoint, the
 * SelectType parameter and the success branch. Type "0" shows a centred dialog; any other value
 * opens a WebActivity page built from ErpOrderWebUrl and the returned data.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.ui.WebActivity;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.ToastUtils;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;

import java.net.URLEncoder;
import java.util.Map;

public class UnfinishedFragment extends Fragment {

    /**
     * The bound fields are package-private rather than private because
     * UnfinishedFragment_ViewBinding, in the same package, assigns them directly.
     */
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.start_time)
    TextView mStartTime;
    @BindView(R.id.rl_start_time)
    RelativeLayout mRlStartTime;
    @BindView(R.id.end_time)
    TextView mEndTime;
    @BindView(R.id.rl_end_time)
    RelativeLayout mRlEndTime;
    @BindView(R.id.notDispatch)
    CheckBox mNotDispatch;
    @BindView(R.id.inProduce)
    CheckBox mInProduce;
    @BindView(R.id.stored)
    CheckBox mStored;
    @BindView(R.id.shipped)
    CheckBox mShipped;
    @BindView(R.id.checked)
    CheckBox mChecked;
    @BindView(R.id.bt_search)
    Button mBtSearch;
    /**
     * Kept so onDestroyView can release the bindings made in onCreateView.
     */
    private Unbinder unbinder;

    /**
     * Held in a field so the click listeners created inside the dialog's own view can dismiss it.
     */
    private CommonDialogFragment loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_erpthum, container, false);
        unbinder = ButterKnife.bind(this, v);
        initView();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initView() {
        mTitle.setText("未完结查询");
        // The end date defaults to today's date, and the start date is left blank for the user to
        // choose.
        mEndTime.setText(AppUtils.getCurrentDate());
        mRlStartTime.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AppUtils.showDatePicker(getActivity(), mStartTime);
            }
        });
        mRlEndTime.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AppUtils.showDatePicker(getActivity(), mEndTime);
            }
        });
        mBtSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                queryOrders();
            }
        });
    }

    private void queryOrders() {
        // Only the start date is checked. The end date always holds at least the default from
        // initView.
        String startTime = mStartTime.getText().toString().trim();
        if (TextUtils.isEmpty(startTime)){
            ToastUtils.showToast(getActivity(),"请选择开始时间");
            return;
        }
        // The progress dialog is shown before the request and dismissed in both onSuccess and
        // onFailure.
        final CommonDialogFragment dialog = DialogHelper.showDialog(getActivity().getSupportFragmentManager(), "selectByERP");
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("RequestFactoryID", getArguments().getString("RequestFactoryID"));
        params.put("RequestFactoryName", getArguments().getString("RequestFactoryName"));
        // SelectType is "3" when SelectErpType is "0", otherwise "4". For example, SelectErpType
        // "1" sends "4" and posts to the AddPushMessage endpoint chosen below.
        params.put("SelectType", getArguments().getString("SelectErpType").equals("0") ? "3" : "4");
        params.put("ErpOrderWebUrl", getArguments().getString("ErpOrderWebUrl"));
        params.put("RequestType", "2");
        params.put("M3OrderHeaderCode", "");
        params.put("OrderHeaderID", "");
        // The dates are sent as the raw text of their TextViews, in whatever format the date
        // picker wrote.
        params.put("OrderDateFrom", mStartTime.getText().toString());
        params.put("OrderDateTo", mEndTime.getText().toString());
        params.put("CustomerName", "");
        params.put("AppUserID", PreferenceStore.getInstance().getAppMemberId());
        params.put("BelongFactoryID", PreferenceStore.getInstance().getTsFactoryId());
        params.put("Tel", PreferenceStore.getInstance().getUserTel());
        // A checked box sends "1" and an unchecked one sends an empty string; the key is never
        // left out. For example, with only Stored ticked, InStock is "1" and the other four keys
        // are "".
        params.put("IsAssignOrder", mNotDispatch.isChecked() ? "1" : "");
        params.put("Manufacturing", mInProduce.isChecked() ? "1" : "");
        params.put("InStock", mStored.isChecked() ? "1" : "");
        params.put("OutStock", mShipped.isChecked() ? "1" : "");
        params.put("Statement", mChecked.isChecked() ? "1" : "");
        // The endpoint uses the same SelectErpType test as SelectType above, so the two always
        // agree.
        String Url = getArguments().getString("SelectErpType").equals("0") ?
                "http://app.example:8038/AppHandler/ERP/SelectByERP.ashx" :
                "http://app.example:8038/AppHandler/ERP/AddPushMessage.ashx";
        ServerApi.postJson(getActivity(), Url, params, new JsonResponseListener() {
            @Override
            public void onSuccess(JsonObject json) {
                dialog.dismiss();
                // The factory name is stored on every successful reply, before the branch on
                // SelectErpType.
                PreferenceStore.getInstance().setErpFactory(getArguments().getString("RequestFactoryName"));
                if (!getArguments().getString("SelectErpType").equals("0")) {
                    // The empty-address check runs only after the request has succeeded, so the
                    // request is still sent when ErpOrderWebUrl is empty.
                    if (TextUtils.isEmpty(getArguments().getString("ErpOrderWebUrl"))){
                        ToastUtils.showToast(getActivity(),"请先设置地址");
                        return;
                    }
                    String url = getArguments().getString("ErpOrderWebUrl");
                    try {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        // The response's "data" member is read as a string and URL-encoded as
                        // UTF-8 so it can go into the query string. Any exception, such as a
                        // missing or non-string "data", is caught and printed, and then no page
                        // opens.
                        String strEncode = URLEncoder.encode(json.get("data").getAsString(), "utf-8"); //UTF-8
                        // The page name is appended straight onto ErpOrderWebUrl, so the stored
                        // address must end with a path separator for the two to join correctly.
                        intent.putExtra("url", getArguments().getString("ErpOrderWebUrl") + "orderlist.html?text=" + strEncode);
                        intent.putExtra("title", "ERP工厂订单");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A centred dialog that cannot be cancelled by back or an outside tap; only
                    // its close icon and its finish text dismiss it. Nothing from the response is
                    // shown in it here.
                    loadingDialog = DialogHelper.showCenteredDialog(getFragmentManager(), "mBtSearch", R.style.CenteredDialogAnimation, R.layout.dialog_import_member, Gravity.CENTER);
                    loadingDialog.setCancelable(false);
                    // The buttons are wired in this callback because the dialog's views don't
                    // exist until its view is created.
                    loadingDialog.setOnViewCreatedListener(new CommonDialogFragment.OnViewCreatedListener() {
                        @Override
                        public void onViewCreated(View view) {
                            ImageView imgClose = view.findViewById(R.id.img_close);
                            TextView tvOk = view.findViewById(R.id.tv_finish);
                            imgClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadingDialog.dismiss();
                                }
                            });
                            tvOk.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    loadingDialog.dismiss();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                // A failure only dismisses the progress dialog; no message is shown here.
                dialog.dismiss();
            }
        });
    }

    /**
     * Stores the four strings under the exact keys that queryOrders reads back with
     * getArguments().
     */
    public static UnfinishedFragment newInstance(String RequestFactoryID, String RequestFactoryName, String SelectErpType, String ErpOrderWebUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("RequestFactoryID", RequestFactoryID);
        bundle.putString("RequestFactoryName", RequestFactoryName);
        bundle.putString("SelectErpType", SelectErpType);
        bundle.putString("ErpOrderWebUrl", ErpOrderWebUrl);
        UnfinishedFragment fragment = new UnfinishedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
