/*
 * Screen for searching orders over a date range and status filters, set up by newInstance with a
 * factory, a query type and a web address. On creation it binds its views, defaults the range to
 * the month's start through today, and wires the date rows and search button. A search shows a
 * loading dialog, posts the arguments, the dates and the checkbox flags to one of two endpoints
 * chosen by the query type, and hands the response and the loading dialog to
 * SearchResponseHandler. The same argument keys are read back by that handler, so they must stay
 * in step with newInstance.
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

public class MonthFragment extends Fragment {

    @BindView(R.id.mStartTime)
    TextView mStartTime;
    @BindView(R.id.mRlStartTime)
    RelativeLayout mRlStartTime;
    @BindView(R.id.mEndTime)
    TextView mEndTime;
    @BindView(R.id.mRlEndTime)
    RelativeLayout mRlEndTime;
    @BindView(R.id.mNotDispatch)
    CheckBox mNotDispatch;
    @BindView(R.id.mInProduce)
    CheckBox mInProduce;
    @BindView(R.id.mStored)
    CheckBox mStored;
    @BindView(R.id.mShipped)
    CheckBox mShipped;
    @BindView(R.id.checked)
    CheckBox mChecked;
    @BindView(R.id.mBtSearch)
    Button mBtSearch;
    /**
     * Set in onCreateView and used in onDestroyView; it drops the view references so they do not
     * outlive the fragment's view.
     */
    Unbinder unbinder;
    @BindView(R.id.title)
    TextView mTitle;

    private void requestSearch() {
        // The loading dialog is shown before the request and passed to the response handler, which
        // dismisses it on success or failure.
        final CommonDialogFragment dialog = DialogHelper.showDialog(getActivity().getSupportFragmentManager(), "selectByERP");
        // Shared request fields come from SignUtil; the lines below add or overwrite this screen's
        // own keys on top of them.
        Map<String, String> params = SignUtil.buildRequestParams();
        params.put("RequestFactoryID", getArguments().getString("RequestFactoryID"));
        params.put("RequestFactoryName", getArguments().getString("RequestFactoryName"));
        // Query type "0" sends SelectType "2"; any other type sends "4". The same test picks the
        // endpoint below.
        params.put("SelectType", getArguments().getString("SelectErpType").equals("0") ? "2" : "4");
        params.put("ErpOrderWebUrl", getArguments().getString("ErpOrderWebUrl"));
        params.put("RequestType", "2");
        params.put("M3OrderHeaderCode", "");
        params.put("OrderHeaderID", "");
        // The dates are sent as the text the date pickers wrote into these views, so their format
        // is whatever AppUtils produces.
        params.put("OrderDateFrom", mStartTime.getText().toString());
        params.put("OrderDateTo", mEndTime.getText().toString());
        params.put("CustomerName", "");
        params.put("AppUserID", PreferenceStore.getInstance().getAppMemberId());
        params.put("BelongFactoryID", PreferenceStore.getInstance().getTsFactoryId());
        params.put("Tel", PreferenceStore.getInstance().getUserTel());
        // Each status filter is sent as "1" when checked and as an empty string when not, so the
        // key is always present.
        params.put("IsAssignOrder", mNotDispatch.isChecked() ? "1" : "");
        params.put("Manufacturing", mInProduce.isChecked() ? "1" : "");
        params.put("InStock", mStored.isChecked() ? "1" : "");
        params.put("OutStock", mShipped.isChecked() ? "1" : "");
        params.put("Statement", mChecked.isChecked() ? "1" : "");
        // Type "0" posts to the select endpoint and any other type to the push-message endpoint;
        // SearchResponseHandler then reads the same SelectErpType argument to decide how to show
        // the result.
        ServerApi.postJson(getActivity(), getArguments().getString("SelectErpType").equals("0") ? "http://api.example:8038/AppHandler/ERP/SelectByERP.ashx" : "http://api.example:8038/AppHandler/ERP/AddPushMessage.ashx", params, new SearchResponseHandler(this, dialog));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager adds it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_month, container, false);
        // Binding must come before initViews, which writes to the bound fields and would otherwise
        // find them null.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initViews() {
        mTitle.setText("本月查询");
        // Defaults to the range from the month's first day to today, so a search works without
        // picking dates.
        mStartTime.setText(AppUtils.getMonthStartDate());
        mEndTime.setText(AppUtils.getCurrentDate());
        mRlStartTime.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The picker writes the chosen date into the given TextView, which requestSearch
                // later reads as OrderDateFrom.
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
                // Going through OnSingleClickListener keeps rapid repeat taps from each starting a
                // request and a loading dialog.
                requestSearch();
            }
        });
    }

    /**
     * The four values are stored as arguments so they survive the fragment being recreated;
     * requestSearch and SearchResponseHandler read them back by these keys.
     */
    public static MonthFragment newInstance(String mFactoryId, String mFactoryName, String mSelectErpType, String mWebUrl) {
        Bundle args = new Bundle();
        args.putString("RequestFactoryID", mFactoryId);
        args.putString("RequestFactoryName", mFactoryName);
        args.putString("SelectErpType", mSelectErpType);
        args.putString("ErpOrderWebUrl", mWebUrl);
        MonthFragment fragment = new MonthFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
