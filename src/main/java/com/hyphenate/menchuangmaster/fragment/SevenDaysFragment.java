/*
 * Form for querying orders over a date range that defaults to the past week. The start and end
 * rows open a date picker that writes into their labels. The search button calls submitQuery,
 * which reads those labels, the five status checkboxes, the four arguments stored by create and
 * the user data from PreferenceStore, then posts them. The endpoint and the SelectType value both
 * depend on whether SelectErpType is "0". OrderQueryCallback closes the progress dialog and acts
 * on the answer.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;

import java.util.Map;

public class SevenDaysFragment extends Fragment {

    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.start_time) TextView mStartTime;
    @BindView(R.id.rl_start_time) RelativeLayout mRlStartTime;
    @BindView(R.id.end_time) TextView mEndTime;
    @BindView(R.id.rl_end_time) RelativeLayout mRlEndTime;
    @BindView(R.id.not_dispatch) CheckBox mNotDispatch;
    @BindView(R.id.in_produce) CheckBox mInProduce;
    @BindView(R.id.stored) CheckBox mStored;
    @BindView(R.id.shipped) CheckBox mShipped;
    @BindView(R.id.checked) CheckBox mChecked;
    @BindView(R.id.btSearch) Button mBtSearch;

    /**
     * Handle returned by ButterKnife.bind; calling unbind on it nulls the view fields when the
     * view is destroyed.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_seven_day, container, false);
        // Binding must run before initViews, which reads every bound view.
        unbinder = ButterKnife.bind(this, root);

        initViews();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null, so no handler may touch them once the view is gone.
        unbinder.unbind();
    }

    /**
     * Fills the title, sets the default range and attaches the three click handlers. The label
     * text is later sent to the server exactly as shown.
     */
    private void initViews() {
        mTitle.setText("七天查询");

        // Start defaults to a week back and end to today, so an untouched form covers the last
        // seven days.
        mStartTime.setText(AppUtils.getOneWeekAgoDate());
        mEndTime.setText(AppUtils.getCurrentDate());

        mRlStartTime.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The picker writes the chosen date into mStartTime, which submitQuery then sends
                // as OrderDateFrom.
                AppUtils.showDatePicker(getActivity(), mStartTime);
            }
        });

        mRlEndTime.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                AppUtils.showDatePicker(getActivity(), mEndTime);
            }
        });

        mBtSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                submitQuery();
            }
        });
    }

    /**
     *
     * @param RequestFactoryID 请求单位ID
     * @param RequestFactoryName 请求单位名称
     * @param SelectErpType 请求单位类型
     * @param ErpOrderWebUrl erp地址
     * @return 该界面实例
     */
    public static SevenDaysFragment create(String RequestFactoryID,
                                   String RequestFactoryName,
                                   String SelectErpType,
                                   String ErpOrderWebUrl) {
        // Instances must come from here. submitQuery and OrderQueryCallback read these four keys
        // from getArguments and dereference SelectErpType, so a null type throws on search.
        Bundle args = new Bundle();
        args.putString("RequestFactoryID", RequestFactoryID);
        args.putString("RequestFactoryName", RequestFactoryName);
        args.putString("SelectErpType", SelectErpType);
        args.putString("ErpOrderWebUrl", ErpOrderWebUrl);
        SevenDaysFragment instance = new SevenDaysFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * Shows the progress dialog before the request so the callback always has one to dismiss. It
     * then adds fields to the base map from SignUtil.
     */
    private void submitQuery() {
        CommonDialogFragment progressDialog = DialogHelper.showDialog(
                getActivity().getSupportFragmentManager(), "selectByERP");

        Map<String, String> rawParams = SignUtil.buildRequestParams();
        rawParams.put("RequestFactoryID", getArguments().getString("RequestFactoryID"));
        rawParams.put("RequestFactoryName", getArguments().getString("RequestFactoryName"));
        // SelectErpType "0" becomes SelectType "1"; any other value, for example "2", becomes "4".
        rawParams.put("SelectType", getArguments().getString("SelectErpType").equals("0") ? "1" : "4");
        rawParams.put("ErpOrderWebUrl", getArguments().getString("ErpOrderWebUrl"));
        rawParams.put("RequestType", "2");
        // Fields this form has no input for are sent as empty strings rather than left out.
        rawParams.put("M3OrderHeaderCode", "");
        rawParams.put("OrderHeaderID", "");
        rawParams.put("OrderDateFrom", mStartTime.getText().toString());
        rawParams.put("OrderDateTo", mEndTime.getText().toString());
        rawParams.put("CustomerName","");
        rawParams.put("AppUserID", PreferenceStore.getInstance().getAppMemberId());
        rawParams.put("BelongFactoryID", PreferenceStore.getInstance().getTsFactoryId());
        rawParams.put("Tel", PreferenceStore.getInstance().getUserTel());

        // Each status flag is "1" when its box is ticked and an empty string otherwise, so all
        // five keys are always present.
        rawParams.put("IsAssignOrder", mNotDispatch.isChecked() ? "1" : "");
        rawParams.put("Manufacturing", mInProduce.isChecked() ? "1" : "");
        rawParams.put("InStock", mStored.isChecked() ? "1" : "");
        rawParams.put("OutStock", mShipped.isChecked() ? "1" : "");
        rawParams.put("Statement", mChecked.isChecked() ? "1" : "");

        // The same "0" test as SelectType picks the endpoint, and OrderQueryCallback repeats it to
        // choose its success branch.
        String url = getArguments().getString("SelectErpType").equals("0") ?
                "http://backend.example:8038/AppHandler/ERP/SelectByERP.ashx" : "http://backend.example:8038/AppHandler/ERP/AddPushMessage.ashx";

        // The progress dialog travels with the callback, which dismisses it on either outcome.
        ServerApi.postJson(getActivity(), url, rawParams, new OrderQueryCallback(this, progressDialog));
    }
}
