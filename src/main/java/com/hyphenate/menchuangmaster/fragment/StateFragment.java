/*
 * Hosts a statistics web page and bridges it to native dialogs and screens. onCreateView binds the
 * views, then loadUrl picks the page address from stored account settings. initViews then loads
 * that address, registers JsBridge under the name WebHelper, updates the title-bar back control
 * after each page finishes and makes pull-to-refresh reload the page. The page calls openDateTime
 * to get a native date picker, whose choice is sent back through changeDateTime, and openWorkOrder
 * to open the task list. Back presses walk the web history before leaving the app.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.DatePicker;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseFragment;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.TaskListActivity;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.Releasable;
import com.hyphenate.menchuangmaster.widget.TitleBar;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 营收数据界面：采集员、工厂共用同一个界面：两者都用H5加载数据，只是链接不同而已
 */
public class StateFragment extends BaseFragment {

    @BindView(R.id.title_bar) TitleBar titleBar;
    @BindView(R.id.web_view) WebView mWebView;
    @BindView(R.id.progressbar) ProgressBar mProgressBar;
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Built in onDateSet and read by the Runnable posted to the UI thread; it holds ident and the
     * picked time.
     */
    JSONObject timeParams;  //传给javascript:changeDateTime()的参数
    /**
     * Copied from each openDateTime request and echoed back, so the page knows which field to
     * fill. A newer request overwrites it.
     */
    String ident; //标识符用来区分是哪个编辑框的数据
    /**
     * Set by loadUrl and read by initViews, so loadUrl must run first.
     */
    String url;
    Unbinder unbinder;

    // 根据账号类型拼接营收数据页面地址
    private void loadUrl(){
        // AppType "0" selects a factory page, and TsFactoryAccountType then picks between two
        // pages; both are keyed by factory id and user id. Any other AppType loads the worker
        // page, keyed by user id only.
        if(PreferenceStore.getInstance().getAppType().equals("0")){
            if (PreferenceStore.getInstance().getTsFactoryAccountType().equals("0")){
                //管理账号
                url = "http://backend.example:8038/appweb/datastatistics/factorydata.html?factoryid="
                        +PreferenceStore.getInstance().getTsFactoryId()
                        +"&userid="+PreferenceStore.getInstance().getUserId();
            }else {
                //库房账号
                url = "http://backend.example:8038/appweb/datastatistics/storedata.html?factoryid="
                        +PreferenceStore.getInstance().getTsFactoryId()
                        +"&userid="+PreferenceStore.getInstance().getUserId();
            }

        }else{
            url = "http://backend.example:8038/appweb/datastatistics/workuserdatagaintable.html?workuserid="
                    +PreferenceStore.getInstance().getUserId();
        }
        log(url);
    }
    private void initViews() {
        titleBar.titleText.setText("营收数据");
        // The left control steps back one entry in web history and does nothing on the first page.
        titleBar.setLeftTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }
            }
        });
        AppUtils.loadWebPage(mWebView, mProgressBar, url);
        // Page scripts reach the bridge methods through the name WebHelper, for example
        // WebHelper.openDateTime(json).
        mWebView.addJavascriptInterface(new StateFragment.JsBridge(), "WebHelper");
        // After every page load the back control is shown only when there is history to return to,
        // which matches the left-click handler above.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                if(view.canGoBack()){
                    titleBar.leftText.setVisibility(View.VISIBLE);
                    titleBar.leftImage.setVisibility(View.VISIBLE);
                    titleBar.leftText.setText("返回");
                    titleBar.leftImage.setImageResource(R.drawable.back);
                }else {
                    titleBar.leftText.setVisibility(View.GONE);
                    titleBar.leftImage.setVisibility(View.GONE);
                }
            }
        });
        // Pull-to-refresh reloads the current page, not url, so the user stays on whatever page
        // they navigated to.
        AppUtils.setupSwipeRefresh(getActivity(), mSwipeRefreshLayout, new Releasable() {
            @Override
            public void release() {
                mWebView.reload();
            }
        });
    }

    public static StateFragment newInstance() {
        Bundle args = new Bundle();
        StateFragment fragment = new StateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_state, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Order matters here: binding comes first, then loadUrl fills url, then initViews loads
        // it.
        loadUrl();
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup)getActivity().getWindow().getDecorView()).removeAllViews();
        // The web view is destroyed before unbind because unbind nulls mWebView.
        mWebView.destroy();
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Called by the host on back. It casts the host to MainActivity, so the host must be one.
     */
    public void handleBackPress() {
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            log("进入后台");
            ((MainActivity) getActivity()).exitApp();
        }
    }

    /**
     * Bridge methods may be called off the UI thread, so the call back into the page is posted
     * with runOnUiThread.
     */
    class JsBridge {
        @JavascriptInterface
        public void openDateTime(String json) {
            log(json);
            // Expects JSON with string fields ident and oldTime; a missing field makes the call
            // fail with an exception.
            JsonObject data = new JsonParser().parse(json).getAsJsonObject();
            ident = data.get("ident").getAsString();
            String oldTime = data.get("oldTime").getAsString();
            // oldTime must be three dot-separated numbers in year.month.day order, with months
            // counted from 1. Fewer parts or non-numeric parts throw when the dialog is built.
            String[] params = oldTime.split("\\.");

            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // The picker's month is zero-based, so one is added back: the third month
                    // arrives as 2 and is written as "3". No zero padding is added.
                    String time = year + "." + (month+1) + "." + day;
                    Map map = new HashMap();
                    map.put("ident", ident);
                    map.put("time", time);

                    // Serializes to an object with ident and time keys, which is inlined as the
                    // argument of changeDateTime.
                    timeParams = new JSONObject(map);
                    log(timeParams.toString());

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.evaluateJavascript("javascript:changeDateTime(" + timeParams + ")", null);
                        }
                    });
                }
            };
            // Subtracting one converts the page's 1-based month to the picker's 0-based one, so a
            // month part of "3" opens the third month.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.datepicker,
                    listener,
                    Integer.valueOf(params[0]),
                    Integer.valueOf(params[1])-1,
                    Integer.valueOf(params[2]));

            dialog.show();
        }
        @JavascriptInterface
        public void openWorkOrder(String json) {
            log(json);
            // Reads startTime, endTime and workType as strings and passes them on to
            // TaskListActivity. workStatus "2" and flag "done" are fixed for every call.
            JsonObject data = new JsonParser().parse(json).getAsJsonObject();
            String startTime = data.get("startTime").getAsString();
            String endTime = data.get("endTime").getAsString();
            String workType = data.get("workType").getAsString();
            Intent intent = new Intent(getActivity(), TaskListActivity.class);
            intent.putExtra("startTime",startTime);
            intent.putExtra("endTime",endTime);
            intent.putExtra("workType",workType);

            intent.putExtra("workStatus","2");
            intent.putExtra("flag","done");

            startActivity(intent);
        }
    }
}
