/*
 * Lets the user look up an ERP order by M3 order number, contract number or production serial
 * number, then either shows a result dialog or opens an order list in a web page. newInstance
 * packs five strings into the argument bundle, and every later step reads them back from
 * getArguments(), so instances are expected to come from newInstance. onCreateView binds the views
 * and wires the search button. searchOrder validates the input, shows a waiting dialog and posts
 * the request. SearchCallback closes that dialog and acts on the result according to
 * SelectErpType.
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
import android.widget.EditText;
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
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.ui.WebActivity;
import com.hyphenate.menchuangmaster.utils.ToastUtils;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 订单号或合同编号
 */
public class OrderCodeFragment extends Fragment {

    /**
     * This is one of three search fields, together with mContractCode and mProLineNumber; a search
     * needs at least one of them to be non-blank.
     */
    @BindView(R.id.orderCode)
    EditText mOrderCode;
    @BindView(R.id.contractCode)
    EditText mContractCode;
    @BindView(R.id.proLineNumber)
    EditText mProLineNumber;
    @BindView(R.id.proLineView)
    RelativeLayout mProLineView;
    @BindView(R.id.pro_lable)
    TextView mProLable;
    @BindView(R.id.bt_search)
    Button mBtSearch;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so the view fields
     * are valid only between those two calls.
     */
    Unbinder unbinder;

    /**
     * The keys written here are the same ones read back elsewhere in this class, so renaming one
     * means changing both sides. A SelectErpType of "0" selects the query endpoint and the dialog
     * result; any other value selects the other endpoint and the web page.
     */
    public static OrderCodeFragment newInstance(String requestFactoryId,String requestFactoryName,String selectErpTye, String erpOrderWebUrl, String hasSearchM3ProductionSeqText) {
        Bundle args = new Bundle();
        args.putString("RequestFactoryID", requestFactoryId);
        args.putString("RequestFactoryName", requestFactoryName);
        args.putString("SelectErpType", selectErpTye);
        args.putString("ErpOrderWebUrl", erpOrderWebUrl);
        args.putString("HasSearchM3ProductionSeqText", hasSearchM3ProductionSeqText);
        OrderCodeFragment fragment = new OrderCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.fragment_order_code, container, false);
        // Binding must come before bindListeners, which dereferences mBtSearch, mProLineView and
        // mProLable.
        unbinder = ButterKnife.bind(this, view);

        bindListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void bindListeners() {
        mBtSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                searchOrder();
            }
        });
        // Only the exact string "0" hides the serial-number row and its label; null, empty or any
        // other value shows them. INVISIBLE keeps the space the row occupies in the layout, unlike
        // GONE.
        String hasSearchM3ProductionSeqText = getArguments().getString("HasSearchM3ProductionSeqText");
        if(null!=hasSearchM3ProductionSeqText&&hasSearchM3ProductionSeqText.equals("0")){
            mProLineView.setVisibility(View.INVISIBLE);
            mProLable.setVisibility(View.INVISIBLE);
        }else{
            mProLineView.setVisibility(View.VISIBLE);
            mProLable.setVisibility(View.VISIBLE);
        }
    }

    private void searchOrder() {
        // Each field is trimmed before the check, so input made only of spaces counts as empty. In
        // that case the toast asks for one of the three numbers, and no dialog or request is made.
        if (TextUtils.isEmpty(mOrderCode.getText().toString().trim())
                && TextUtils.isEmpty(mContractCode.getText().toString().trim())
                && TextUtils.isEmpty(mProLineNumber.getText().toString().trim())) {
            ToastUtils.showToast(getActivity(), "请输入M3单号，或合同编号，或生产流水号");
            return;
        }


        // 显示等待动画
        CommonDialogFragment waitingDialog = DialogHelper.showDialog(getActivity().getSupportFragmentManager(), "selectByERP");

        // 发起请求
        Map<String, String> params = SignUtil.buildRequestParams();

        // The base map from SignUtil.buildRequestParams receives the factory, the mode and the
        // search fields. Unused filters further down are sent as empty strings rather than left
        // out.
        params.put("RequestFactoryID", getArguments().getString("RequestFactoryID"));
        params.put("RequestFactoryName", getArguments().getString("RequestFactoryName"));
        // SelectType is "0" in query mode and "4" for any other SelectErpType, so the server only
        // ever sees these two values.
        params.put("SelectType", getArguments().getString("SelectErpType").equals("0")?"0":"4");
        params.put("ErpOrderWebUrl", getArguments().getString("ErpOrderWebUrl"));
        params.put("RequestType", "2");
        params.put("M3OrderHeaderCode", mOrderCode.getText().toString().trim());
        params.put("ContractNumber", mContractCode.getText().toString().trim());
        params.put("M3ProductionSeqText", mProLineNumber.getText().toString().trim());
        params.put("OrderHeaderID", "");
        params.put("OrderDateFrom", "");
        params.put("OrderDateTo", "");
        params.put("CustomerName", "");
        params.put("IsAssignOrder", "");
        params.put("Manufacturing", "");
        params.put("InStock", "");
        params.put("OutStock", "");
        params.put("Statement", "");
        // The user id, bound factory id and phone are read from PreferenceStore at the moment of
        // the click.
        params.put("AppUserID", PreferenceStore.getInstance().getAppMemberId());
        params.put("BelongFactoryID", PreferenceStore.getInstance().getTsFactoryId());
        params.put("Tel", PreferenceStore.getInstance().getUserTel());

        // The same SelectErpType test picks the handler: "0" posts to the query handler, anything
        // else to the push-message handler. The callback keeps the waiting dialog so it can close
        // it on either outcome.
        ServerApi.postJson(getActivity(), getArguments().getString("SelectErpType").equals("0")? "http://server.example:8038/AppHandler/ERP/SelectByERP.ashx":"http://server.example:8038/AppHandler/ERP/AddPushMessage.ashx", params, new SearchCallback(waitingDialog));
    }

    /**
     * Holds the waiting dialog shown by searchOrder, so that both success and failure close it
     * before doing anything else.
     */
    class SearchCallback implements JsonResponseListener {
        private CommonDialogFragment waitingDialog;
        SearchCallback(CommonDialogFragment waitingDialog) {
            this.waitingDialog = waitingDialog;
        }

        @Override
        public void onSuccess(JsonObject result) {
            waitingDialog.dismiss();
            // Saves the factory name as the ERP factory on every success, in both modes, before
            // the mode is checked.
            PreferenceStore.getInstance().setErpFactory(getArguments().getString("RequestFactoryName"));
            if (getArguments().getString("SelectErpType").equals("0")) {
                // In query mode the result body is not read. A non-cancelable centered dialog is
                // shown, and its close and copy buttons are wired once its view has been created.
                CommonDialogFragment dialog = DialogHelper.showCenteredDialog(getFragmentManager(), "mBtSearch",
                        R.style.no_failed_background_dialog_style, R.layout.component_select_fail, Gravity.CENTER);
                dialog.setCancelable(false);
                dialog.setOnViewCreatedListener(new DialogViewInitializer(dialog));
            } else {
                // A missing web address stops here with a toast, after the waiting dialog has
                // already closed and the factory has been saved.
                if(TextUtils.isEmpty(getArguments().getString("ErpOrderWebUrl"))){
                    ToastUtils.showToast(getActivity(),"请先设置地址");
                    return;
                }

                Intent intent = new Intent(getActivity(), WebActivity.class);
                try {
                    // The server's "data" string is URL-encoded as UTF-8 and appended as the text
                    // parameter after the stored base plus "orderlist.html", so the base is
                    // expected to end with a slash. For example, data "A 1" becomes
                    // "orderlist.html?text=A+1".
                    intent.putExtra("url", getArguments().getString("ErpOrderWebUrl") + "orderlist.html?text=" + URLEncoder.encode(result.get("data").getAsString(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra("title","ERP工厂订单");
                startActivity(intent);
            }
        }

        @Override
        public void onFailure() {
            // On failure only the waiting dialog closes; no message is shown here.
            waitingDialog.dismiss();
        }
    }

    /**
     * Declared static, so it keeps no reference to the fragment, only the dialog whose buttons it
     * wires.
     */
    static class DialogViewInitializer implements CommonDialogFragment.OnViewCreatedListener {
        private CommonDialogFragment dialog;

        DialogViewInitializer(CommonDialogFragment dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onViewCreated(View view) {
            ImageView closeView = view.findViewById(R.id.icon_close);
            TextView copyView = view.findViewById(R.id.copy);

            // Both buttons only dismiss the dialog. The copy button goes through
            // OnSingleClickListener, while the close icon uses a plain listener.
            closeView.setOnClickListener(new DismissOnClickListener(this));
            copyView.setOnClickListener(new DismissSafeClickListener(this));
        }

        static class DismissOnClickListener implements View.OnClickListener {
            final DialogViewInitializer initializer;

            DismissOnClickListener(DialogViewInitializer initializer) {
                this.initializer = initializer;
            }

            @Override
            public void onClick(View view) {
                initializer.dialog.dismiss();
            }
        }

        static class DismissSafeClickListener extends OnSingleClickListener {
            final DialogViewInitializer initializer;

            DismissSafeClickListener(DialogViewInitializer initializer) {
                this.initializer = initializer;
            }

            @Override
            public void onSingleClick(View v) {
                initializer.dialog.dismiss();
            }
        }
    }
}
