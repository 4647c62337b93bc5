/*
 * Shows the factory's web pages in an X5 web view. Before the first load, the stored MES token is
 * set as the page's session cookie. A page button calls Camera.OpenCamera on the bridge. That call
 * moves to the main thread and passes through the camera permission check. It opens
 * CaptureActivity either directly or after the grant. The scanned text comes back in
 * onActivityResult and is handed to the page's getQRCode function as a quoted string.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseFragment;
import com.hyphenate.menchuangmaster.ui.CaptureActivity;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.X5WebView;
import com.tencent.smtt.sdk.CookieManager;

import org.json.JSONObject;

import permissions.dispatcher.PermissionUtils;

/**
 * MES tab, the first tab when the login gave a MES address: the factory's MES pages (the inner,
 * LAN address first) with the MES token as session cookie. A page asks for a camera scan through
 * Camera.OpenCamera; the scanned text goes back to its getQRCode.
 */
public class MESFragment extends BaseFragment {

    /**
     * Request codes that tell the scan result and the camera permission answer apart in the
     * callbacks below.
     */
    private static final int REQUEST_SCAN = 0;
    private static final int REQUEST_CAMERA_PERMISSION = 4;

    private X5WebView webView;
    private ProgressBar progressBar;

    public static MESFragment newInstance() {
        MESFragment fragment = new MESFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mes, container, false);
        webView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.progressBar);
        // The page reaches JsBridge under the name "Camera", for example Camera.OpenCamera(...).
        webView.addJavascriptInterface(new JsBridge(), "Camera");

        // The inner address is used when one is stored, and the public address only when it is
        // empty.
        String url = PreferenceStore.getInstance().getMesInnerUrl();
        if (TextUtils.isEmpty(url)) {
            url = PreferenceStore.getInstance().getMesUrl();
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The cookie is set and flushed before loading, so the first request of the page already
        // carries the session.
        cookieManager.setCookie(url, "ASP.NET_SessionId=" + PreferenceStore.getInstance().getMesToken());
        cookieManager.flush();
        AppUtils.loadWebPage(webView, progressBar, url + "?KeyValue=MobileApp");
        return view;
    }

    void startCameraScan() {
        startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The scan opens only when this is the camera request and the grant results pass
        // verifyPermissions. A denial leaves the page without an answer.
        if (requestCode == REQUEST_CAMERA_PERMISSION && PermissionUtils.verifyPermissions(grantResults)) {
            startCameraScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that arrives after the view was destroyed (webView is null then) is dropped.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null && webView != null) {
            // JSONObject.quote makes the scanned text a JavaScript string literal. For example,
            // the text a"b is passed as "a\"b", so quotes in a code cannot break the call.
            webView.evaluateJavascript("javascript:getQRCode(" + JSONObject.quote(data.getStringExtra("result")) + ")", null);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing webView lets onActivityResult tell that the page is gone.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }

    class JsBridge {
        @JavascriptInterface
        public void OpenCamera(String message) {
            // Page calls arrive on a background thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The permission check runs here, on the main looper, not on the bridge's
                    // thread.
                    MesFragmentPermissions.checkCameraPermission(MESFragment.this);
                }
            });
        }
    }
}
