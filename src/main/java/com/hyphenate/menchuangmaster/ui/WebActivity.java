/*
 * Runs a web app in an embedded web view and links it to device features through one JavaScript
 * bridge object, registered under several names. The page calls bridge methods to scan codes, pick
 * photos or videos, play sounds, download files, log out, read stored login data and print label
 * images over Bluetooth. Results go back to the page by evaluating named page functions such as
 * ScanComplete, getQRCode, CameraCallBack and VedioChecked. Intent extras (url, title,
 * SessionIDStr, FromSystem, MESInfo, BIInfo) drive the setup. Printing and video upload hold state
 * in fields (labelImages, printPending, mediaPaths, uploadingVideo) that are shared between bridge
 * calls, broadcast receivers and activity results.
 */
package com.hyphenate.menchuangmaster.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.DeviceAdapter;
import com.hyphenate.menchuangmaster.adapter.ItemBean;
import com.hyphenate.menchuangmaster.api.ServerApi;
import com.hyphenate.menchuangmaster.api.StoragePaths;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.UpdateAppInfo;
import com.hyphenate.menchuangmaster.receiver.MessageCallback;
import com.hyphenate.menchuangmaster.receiver.MiMessageReceiver;
import com.hyphenate.menchuangmaster.service.AppUpdateService;
import com.hyphenate.menchuangmaster.service.ScannerService;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.BitmapUtils;
import com.hyphenate.menchuangmaster.utils.LoginEvent;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.X5WebView;
import com.hyphenate.menchuangmaster.widget.dialog.CommonDialogFragment;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.printer.PrinterManager;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Methods marked NeedsPermission are reached through WebPermissions, and
 * onRequestPermissionsResult forwards each grant result to WebPermissions so the pending camera
 * call can continue.
 */
@RuntimePermissions
public class WebActivity extends BaseActivity implements MessageCallback {

    /**
     * Hidden when the activity starts with FromSystem. Otherwise its left action runs handleBack,
     * and in mesMode its right text offers logout.
     */
    @BindView(R.id.titleBar)
    LightTitleBar mTitleBar;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.web_view)
    public X5WebView mWebView;
    /**
     * Lists discovered Bluetooth printers. It is shown only while a print is pending, and a back
     * press or any touch on the page hides it and cancels discovery.
     */
    @BindView(R.id.lst_blue_tooth)
    RecyclerView lstBlueTooth;
    /**
     * Built in initData with one stream, so a new sound takes the single stream slot.
     */
    SoundPool soundPool;
    /**
     * Holds the ids returned by SoundPool.load in load order, so index 0 is s01 and index 4 is
     * s05. The Sound bridge method picks an entry by this index.
     */
    List<Integer> soundIds = new ArrayList<>();

    /**
     * Set by a 404 or 500 main-frame response on API 23 and above, or by an error-like title below
     * API 23. Nothing here resets it. For the factory-order title, handleBack then finishes at
     * once instead of asking the page.
     */
    boolean pageErrorFlag;//页面加载错误
    /**
     * True when the title extra is the factory-app or MES title. It adds the logout action and the
     * KeyValue=MobileApp query to the start URL.
     */
    private boolean mesMode;//是否为MES系统
    /**
     * Last touch Y inside the web view. The keyboard layout listener uses it to decide whether the
     * touched field sits under the keyboard.
     */
    float touchY;

    //打印
    boolean uploadingVideo = false;
    /**
     * Base64-encoded label images from PrintLabelImage. Each entry is printed as its own job once
     * the user confirms a connected printer.
     */
    JSONArray labelImages;
    /**
     * True from PrintLabelImage until printing succeeds or the list is dismissed. The device list
     * is shown only while this is set.
     */
    boolean printPending;
    private PrinterManager printer;
    private BluetoothAdapter bluetoothAdapter;
    private DeviceAdapter deviceAdapter = new DeviceAdapter();
    /**
     * Names already added to deviceItems, used to drop repeat discovery results for the same
     * printer name.
     */
    private List<String> deviceNames;


    /**
     * Collects named Bluetooth devices as discovery finds them. It is registered in onCreate for
     * both the found and the discovery-finished actions.
     */
    private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.bluetooth.device.action.FOUND".equals(action)) {
                BluetoothDevice device1 = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                String name = device1.getName();
                // Skips names already listed and names that are null, empty or the literal text
                // "null", so unnamed devices never appear in the list.
                if (!deviceNames.contains(name) && (!"null".equals(name) && !"".equals(name) && name != null)) {

                    ItemBean itemBean = new ItemBean(name);
                    deviceItems.add(itemBean);
                    deviceNames.add(name);
                    // Copies the full deviceItems list into the adapter and sets the adapter
                    // again, so the list is redrawn with every device found so far.
                    deviceAdapter.mDeviceList.clear();
                    deviceAdapter.mDeviceList.addAll(deviceItems);
                    lstBlueTooth.setAdapter(deviceAdapter);
                }
            }
            // Runs for the discovery-finished broadcast too, so the list appears on the first
            // broadcast that arrives while a print is pending.
            if (lstBlueTooth.getVisibility() == View.INVISIBLE && printPending) {
                lstBlueTooth.setVisibility(View.VISIBLE);
            }
        }
    };
    private List<ItemBean> deviceItems;

    /**
     * Receives results from the hardware scanner service. It is registered in onResume and
     * unregistered in onPause, so scans only reach the page while the activity is in the
     * foreground.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.android.server.scannerservice.broadcast")) {
                String scanResult = intent.getStringExtra("scannerdata");
                // JSONObject.quote turns the scan text into a JS string literal, escaping quotes.
                // For example, ab"c becomes "ab\"c", so the text cannot break the call expression.
                mWebView.evaluateJavascript("javascript:ScanComplete(" + JSONObject.quote(scanResult) + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.e("ScanComplete", "onReceive: " + s);
                    }
                });
            }
        }
    };

    /**
     * Paths of picked videos in selection order. The fileTag sent to the page is the list size
     * after adding, so the first video is tag 1, and uploadVideo reads entry pos, which is tag
     * minus one.
     */
    private List<String> mediaPaths = new ArrayList<>();
    /**
     * Read by startUpdateDownload for the APK address and version. It is not assigned in this
     * class.
     */
    UpdateAppInfo updateInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Estimates the keyboard height as the root height minus the visible frame height, minus 120
     * px. Example: root 2000, visible frame 0 to 1200 gives 800 - 120 = 680. That is at least 300,
     * so a touch below 2000 - 680 = 1320 shifts the web view up by 680. Any other layout puts it
     * back at 0.
     */
    private void adjustWebViewForKeyboard() {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int height = getWindow().getDecorView().getRootView().getHeight();
                        int keypadHeight = height - (r.bottom - r.top);
                        keypadHeight -= 120;
                        if (keypadHeight >= 300 && touchY > height - keypadHeight) {
                            mWebView.setY(-keypadHeight);
                        } else {
                            mWebView.setY(0);
                        }
                    }
                });
    }

    /**
     * Chooses what back means from the title extra. The factory-order page decides for itself. The
     * factory app goes back in history until a Home URL, then moves to the background. Other pages
     * go back or finish. In every case an open printer list is closed afterwards.
     */
    private void handleBack() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")) && getIntent().getStringExtra("title").equals("ERP工厂订单")) {
            if (pageErrorFlag) {
                finish();
                return;
            } else {
                // Asks the page whether it can close. The activity finishes only when the callback
                // value is exactly "1", so the page keeps control of its own internal navigation.
                mWebView.evaluateJavascript("javascript:backPage()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.d("backPage", "onReceiveValue: " + s);
                        if (!TextUtils.isEmpty(s) && s.equals("1")) {
                            finish();
                        }
                    }
                });
            }
        } else {
            // Sending the task to the background instead of finishing keeps this activity and its
            // page state alive when leaving the factory app's Home page.
            if (getIntent().getStringExtra("title").equals("工厂应用")) {
                if (mWebView.canGoBack() && !mWebView.getUrl().contains("Home")) {
                    mWebView.goBack();
                } else {
                    moveTaskToBack(true);
                }
            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        }
        // Runs after every branch above, even after finish, so discovery is stopped and
        // printPending is cleared whenever the user backs out.
        if (lstBlueTooth.getVisibility() == View.VISIBLE) {
            lstBlueTooth.setVisibility(View.INVISIBLE);
            bluetoothAdapter.cancelDiscovery();
            printPending = false;
        }
    }

    /**
     * Sets up the session cookie, web settings, the bridge and the clients, then loads the start
     * URL. It must run after mesMode is known, because the URL depends on it.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setupWebView() {
        String url = getIntent().getStringExtra("url");
        String sessionIdStr = getIntent().getStringExtra("SessionIDStr");
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears old session cookies before writing ASP.NET_SessionId for the start URL, so the
        // page opens in the session handed over in SessionIDStr.
        cookieManager.removeSessionCookie();
        String sessionKey = "ASP.NET_SessionId";
        String cookieValue = sessionKey + "=" + sessionIdStr;
        cookieManager.setCookie(url, cookieValue);
        // Older API levels persist cookies through CookieSyncManager.sync. Newer ones use
        // CookieManager.flush.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // One JsBridge instance is added under seven names, so every bridge method can be called
        // through any of them. For example, Sound.Sound and Camera.Sound run the same code.
        JsBridge jsBridge = new JsBridge();
        mWebView.addJavascriptInterface(jsBridge, "Camera");
        mWebView.addJavascriptInterface(jsBridge, "MESInfo");
        mWebView.addJavascriptInterface(jsBridge, "Sound");
        mWebView.addJavascriptInterface(jsBridge, "FactorySetting");
        mWebView.addJavascriptInterface(jsBridge, "Download");
        mWebView.addJavascriptInterface(jsBridge, "Print");
        mWebView.addJavascriptInterface(jsBridge, "BIInfo");

        //加载加载进度条
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {

                // Hides the bar at 100 percent and shows the current percentage otherwise.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Below API 23 the HTTP-error callback does not fire, so a title containing 404,
                // 500 or Error is used as the error signal instead.
                if (Build.VERSION.SDK_INT < 23 && (title.contains("404") || title.contains("500") || title.contains("Error"))) {
                    pageErrorFlag = true;
                }
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(23)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
                super.onReceivedHttpError(view, request, error);

                // Favicon failures from sub-requests are only logged, so a missing icon does not
                // mark the page as failed.
                if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                    Log.e(tag, "favicon.ico 请求错误" + error.getStatusCode() + error.getReasonPhrase());
                } else {
                    int statusCode = error.getStatusCode();
                    Log.d(tag, "onReceivedHttpError code = " + statusCode);
                    if (404 == statusCode || 500 == statusCode) {
                        pageErrorFlag = true;
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                //证书有误时停止加载
                sslErrorHandler.cancel();
                // The handler is cancelled before super is called, so a certificate error stops
                // the load rather than continuing it.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            // Any URL containing /favicon.ico gets an empty image/png response without a network
            // request. Returning null for every other URL lets the web view load it normally.
            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                String endWith = "favicon.ico";
                url.toLowerCase();
                if (url.toLowerCase().contains("/" + endWith)) {
                    try {
                        return new WebResourceResponse("image/png", null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return null;
            }
        });
        if (mesMode) {
            url = url + "?KeyValue=MobileApp";
        }
        mWebView.loadUrl(url);

        // When the view reports no URL after the load call, for example because the url extra is
        // missing, it falls back to Home.html on the stored offline local address.
        if (mWebView.getUrl() == null) {
            String baseUrl = PreferenceStore.getInstance().getOffLineLocalIp() + "/Home.html?KeyValue=MobileApp";
            mWebView.loadUrl(baseUrl);
        }
        // Returning false lets the web view still handle the touch. The listener only records
        // touchY and closes an open printer list.
        mWebView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
                touchY = event.getY();
                if (lstBlueTooth.getVisibility() == View.VISIBLE) {
                    lstBlueTooth.setVisibility(View.INVISIBLE);
                    bluetoothAdapter.cancelDiscovery();
                    printPending = false;
                }
                return false;
            }
        });

        mWebView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimeType, contentLength) -> {
        });
    }

    /**
     * Removes child views and destroys the web view before the activity finishes, so the page
     * stops running when the user leaves.
     */
    @Override
    public void finish() {
        mWebView.removeAllViews();
        mWebView.destroy();
        super.finish();
    }

    /**
     * Sets mesMode from the title extra. An empty or missing title leaves it false.
     */
    @Override
    public void initView() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")) && (getIntent().getStringExtra("title").equals("工厂应用") || getIntent().getStringExtra("title").equals("MES系统"))) {
            mesMode = true;
        }
    }

    /**
     * Loads the five sounds, configures the title bar from the intent, and finishes by setting up
     * and loading the web view.
     */
    @Override
    public void initData() {
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(1);

        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attrBuilder.build());
        soundPool = builder.build();

        // Priority 1 for every sound. The ids are stored in the same order they are loaded, s01 to
        // s05.
        int soundId1 = soundPool.load(this, R.raw.s01, 1);
        int soundId2 = soundPool.load(this, R.raw.s02, 1);
        int soundId3 = soundPool.load(this, R.raw.s03, 1);
        int soundId4 = soundPool.load(this, R.raw.s04, 1);
        int soundId5 = soundPool.load(this, R.raw.s05, 1);
        soundIds.add(soundId1);
        soundIds.add(soundId2);
        soundIds.add(soundId3);
        soundIds.add(soundId4);
        soundIds.add(soundId5);


        Log.d(tag, getIntent().getStringExtra("url"));

        mTitleBar.titleText.setText(getIntent().getStringExtra("title"));
        // With FromSystem the title bar becomes invisible but keeps its space. Its height is
        // forced to 35 px when the manufacturer string matches, and to 100 px otherwise.
        if (Boolean.valueOf(getIntent().getBooleanExtra("FromSystem", false))) {
            mTitleBar.setVisibility(View.INVISIBLE);
            Log.e("获取设备测试", Build.BRAND + "+" + Build.MODEL + "+" +
                    Build.PRODUCT + "+" + Build.MANUFACTURER);

            ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
            if (Build.MANUFACTURER.contains("BRIVAVIO")) {
                layoutParams.height = 35;
            } else {
                layoutParams.height = 100;
            }
            mTitleBar.setLayoutParams(layoutParams);
        } else {
            // The confirmation text follows the login type: "1" shows the MES title and any other
            // value shows the other title. On confirm, only "0" runs logoutM3, and any other value
            // runs logoutMes.
            if (mesMode) {
                mTitleBar.rightText.setText("退出");
                mTitleBar.setRightTextListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {

                        String loginType = PreferenceStore.getInstance().getOffLineLoginType();
                        String action;
                        String title;
                        if (loginType.equals("1")) {
                            action = "logoutMES";
                            title = "MES系统";
                        } else {
                            action = "logoutM3";
                            title = "M3工厂应用";
                        }

                        DialogHelper.showConfirmDialog(getSupportFragmentManager(), action, "",
                                "是否确定退出" + title + "?", null, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        if (loginType.equals("0")) {
                                            CommonDialogFragment dialog = DialogHelper.showDialog(getSupportFragmentManager(), "logoutM3");
                                            LoginEvent.logoutM3(WebActivity.this, dialog);
                                        } else {
                                            CommonDialogFragment dialog = DialogHelper.showDialog(getSupportFragmentManager(), "logoutMES");
                                            LoginEvent.logoutMes(WebActivity.this, dialog);
                                        }
                                    }
                                });

                    }
                });
            }
            mTitleBar.setLeftListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    handleBack();
                }
            });
        }
        setupWebView();
    }

    /**
     * Sends results from the scanner, the media picker and the capture screen back to the page.
     * Scan results go to ScanComplete when the login type is "0", and to getQRCode otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 119 is handled whatever the result code, as long as data is present, and reads
        // the "text" extra.
        if (requestCode == 119) {
            if (data != null) {
                if (PreferenceStore.getInstance().getOffLineLoginType().equals("0")) {
                    mWebView.evaluateJavascript("javascript:ScanComplete(" + JSONObject.quote(data.getStringExtra("text")) + ")", null);
                } else {
                    mWebView.evaluateJavascript("javascript:getQRCode(" + JSONObject.quote(data.getStringExtra("text")) + ")", null);
                }

            }
        } else if (resultCode == RESULT_OK) {
            // Requests 188 and 909 come from the media picker. Only the first selected item is
            // used.
            if (requestCode == 188 || requestCode == 909) {
                // After an upload has run, the old paths are cleared, so a new selection starts
                // again from fileTag 1.
                if (uploadingVideo) {
                    mediaPaths.clear();
                    uploadingVideo = false;
                }
                List<LocalMedia> mediaList = PictureSelector.obtainSelectorList(data);
                log(mediaList.toString());
                if (mediaList.size() > 0) {
                    LocalMedia selectedPhoto = mediaList.get(0);
                    Map<String, Object> params = new HashMap<>();

                    if (selectedPhoto.getMimeType().contains("video")) {
                        try {
                            String videoPath = selectedPhoto.getPath();
                            mediaPaths.add(videoPath);

                            // The integer division happens before the float cast, so the KB value
                            // is truncated. For example, 1536 bytes gives 1 and then "1.0KB".
                            params.put("fileSize", ((float) (new File(videoPath).length() / 1024)) + "KB");
                            params.put("fileTag", mediaPaths.size());
                            params.put("isImage", 0);
                            JSONObject jsonRet = new JSONObject(params);
                            String json = jsonRet.toString();
                            // The JSON is wrapped in single quotes, so the page receives it as a
                            // string, while CameraCallBack below receives it as an object literal.
                            mWebView.evaluateJavascript("javascript:VedioChecked('" + json + "')", null);
                        } catch (Exception e) {
                        }
                    } else {
                        // Decodes the picked image from its real path and sends it Base64-encoded
                        // with isImage 1. The call is posted to the main looper before it touches
                        // the web view.
                        Bitmap bmp = BitmapFactory.decodeFile(mediaList.get(0).getRealPath());
                        params.put("Picture", BitmapUtils.bitmapToBase64(bmp));
                        params.put("isImage", 1);

                        JSONObject jsonRet = new JSONObject(params);
                        final String json = jsonRet.toString();
                        Handler mainHandler = new Handler(Looper.getMainLooper());

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.evaluateJavascript("javascript:CameraCallBack(" + json + ")", null);
                            }
                        });
                    }

                }
            } else {
                try {
                    // Any other OK result, such as the capture screen started with request 0,
                    // reads the "result" extra. A null intent throws here, and the exception is
                    // caught and logged.
                    String extras = data.getStringExtra("result");
                    if (PreferenceStore.getInstance().getOffLineLoginType().equals("0")) {
                        mWebView.evaluateJavascript("javascript:ScanComplete(" + JSONObject.quote(extras) + ")", null);
                    } else {
                        mWebView.evaluateJavascript("javascript:getQRCode(" + JSONObject.quote(extras) + ")", null);
                    }
                } catch (Exception e) {
                    Log.e(tag, e.getMessage());
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Starts ScannerService only when the manufacturer string matches. The keyboard adjustment and
     * the push-message callback are set up only when the activity was not started with FromSystem.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.MANUFACTURER.contains("BRIVAVIO")) {
            startService(new Intent(this, ScannerService.class));
        }

        touchY = 0;
        printPending = false;
        if (!Boolean.valueOf(getIntent().getBooleanExtra("FromSystem", false))) {
            adjustWebViewForKeyboard();
            MiMessageReceiver.setCallback(this::onMessage);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lstBlueTooth.setLayoutManager(layoutManager);
        // The printer, the device lists and the Bluetooth adapter are created here, before any
        // page can call PrintLabelImage or a device broadcast can arrive.
        printer = PrinterManager.PrinterProvider.create();

        this.deviceItems = new ArrayList<>();
        this.deviceNames = new ArrayList<>();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        lstBlueTooth.setVisibility(View.INVISIBLE);
        IntentFilter foundFilter = new IntentFilter();
        foundFilter.addAction(BluetoothDevice.ACTION_FOUND);
        foundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered for the whole activity lifetime and unregistered in onDestroy.
        foundFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(this.foundReceiver, foundFilter);


        // Tapping a device stops discovery, opens the printer by device name, and offers to print.
        // Choosing the first item prints every stored image as its own 50 by 100 job. A failure on
        // any image stops the remaining ones, shows the error, and leaves the list visible.
        deviceAdapter.onItemClickListener = new DeviceAdapter.OnDeviceItemClickListener() {
            @Override
            public void onItemClick(ItemBean device) {
                bluetoothAdapter.cancelDiscovery();
                if (printer.openPrinter(device.getText())) {
                    Toast.makeText(WebActivity.this, "连接蓝牙成功", Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WebActivity.this);
                    dialogBuilder.setTitle("已连接打印设备，是否进行打印");
                    dialogBuilder.setCancelable(true);
                    String[] items = {"是", "否"};
                    dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                try {
                                    for (int i = 0; i < labelImages.length(); i++) {
                                        String base64EncodedString = labelImages.getString(i);
                                        byte[] decodedBytes = Base64.decode(base64EncodedString, Base64.DEFAULT);
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                                        double labelWidth = 50;
                                        double labelHeight = 100;
                                        printer.startJob(labelWidth, labelHeight, 0);
                                        printer.drawBitmap(bitmap, 0, 0, labelWidth, labelHeight);
                                        printer.commitJob();
                                    }
                                    lstBlueTooth.setVisibility(View.INVISIBLE);
                                    printPending = false;
                                } catch (Exception e) {
                                    Toast.makeText(WebActivity.this, "打印失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }


                            }
                        }
                    });
                    dialogBuilder.create().show();
                } else {
                    Toast.makeText(WebActivity.this, "连接蓝牙失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Stops ScannerService whether or not it was started, releases the web view, the device
     * receiver and the sounds, and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        stopService(new Intent(this, ScannerService.class));
        mWebView.removeAllViews();
        mWebView.clearHistory();
        mWebView.destroy();

        unregisterReceiver(foundReceiver);
        if (soundPool != null) {
            soundPool.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Pairs with the registration in onResume, so scan broadcasts stop while the activity is
     * paused.
     */
    @Override
    public void onPause() {
        unregisterReceiver(scanReceiver);
        super.onPause();
    }


    /**
     * The base class handles the result first, then WebPermissions checks whether this request
     * code belongs to its camera request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WebPermissions.onCameraPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Registers the scan receiver on every resume with the highest priority, matching the
     * unregister in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("autoID log", Build.BRAND);
        IntentFilter scanFilter = new IntentFilter();
        scanFilter.addAction("com.android.server.scannerservice.broadcast");
        scanFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, scanFilter);
    }


    /**
     * On API 23 and above it checks the camera permission again and, if it is missing, requests it
     * with code 3 instead of opening the camera. Otherwise it starts CaptureActivity with request
     * code 0, whose result comes back through the "result" branch of onActivityResult.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void startCameraCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 3);
            } else {
                startActivityForResult(new Intent(this, CaptureActivity.class), 0);
            }
        } else {
            startActivityForResult(new Intent(this, CaptureActivity.class), 0);
        }
    }

    /**
     * Downloads the update into a windowMaster folder under the app's "mounted" external files
     * directory, using the address and version from updateInfo.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void startUpdateDownload() {
        AppUpdateService.startDownload(this, getExternalFilesDir("mounted") + File.separator + "windowMaster",
                updateInfo.getApkAddress(), updateInfo.getVersionNum());
    }

    /**
     * Methods called from page script. Methods that update the web view post the
     * evaluateJavascript call to the main looper, because JavascriptInterface calls arrive off the
     * main thread.
     */
    class JsBridge {

        /**
         * Ignores its argument. It parses the BIInfo extra as a JSON object, adds appLoginType "0"
         * and a DeviceID, and passes the result to the page's getMobileTerminalDevice as an object
         * literal.
         */
        @JavascriptInterface
        public void getBIInfo(String message) {

            JsonElement jsonElement = new JsonParser().parse(getIntent().getStringExtra("BIInfo"));
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            jsonObject.addProperty("appLoginType", "0");
            jsonObject.addProperty("DeviceID", "YOUR_DEVICE_ID");
            String json = jsonObject.toString();
            Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript("javascript:getMobileTerminalDevice(" + json + ")", null);
                }
            });
        }

        /**
         * Same as getBIInfo, but it starts from the MESInfo extra and adds only appLoginType.
         */
        @JavascriptInterface
        public void getMESInfo(String message) {
            JsonElement jsonElement = new JsonParser().parse(getIntent().getStringExtra("MESInfo"));
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            jsonObject.addProperty("appLoginType", "0");
            String json = jsonObject.toString();
            Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript("javascript:getMobileTerminalDevice(" + json + ")", null);
                }
            });
        }


        /**
         * The message is an index into soundIds. For example, "2" plays s03. Non-numeric text
         * throws NumberFormatException, and an index outside 0 to 4 throws
         * IndexOutOfBoundsException.
         */
        @JavascriptInterface
        public void Sound(String message) {
            int pos = Integer.parseInt(message);
            int soundId = soundIds.get(pos);
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }


        /**
         * Only logs. The fileTag is not used and mediaPaths is left unchanged.
         */
        @JavascriptInterface
        public void DeleteVideo(int fileTag) {
            Log.e("提示", "删除视频");
        }

        /**
         * Uploads the picked videos one after another. The first upload starts at index 0, and the
         * progress listener starts the next index until every path is done. With three paths,
         * onProgress(0) starts 1, onProgress(1) starts 2, and onProgress(2) clears the paths and
         * ends the upload.
         */
        @JavascriptInterface
        public void SubbmitVideo(String jsonArray) {
            uploadingVideo = true;
            Log.e("提示", "提交视频方法");
            // The listener is set before the first upload starts, so the first progress report
            // already finds it. The JSON array is parsed again for each step.
            ServerApi.getInstance().setProgressListener(new ServerApi.ProgressListener() {
                @Override
                public void onProgress(int i) {
                    int next = i + 1;
                    if (next < mediaPaths.size()) {
                        try {
                            JSONArray array2 = new JSONArray(jsonArray);
                            uploadVideo(array2, next);
                        } catch (JSONException e) {
                            Log.e("解析Json出错", e.getMessage());
                        }
                    } else {
                        mediaPaths.clear();
                        uploadingVideo = false;
                    }
                }
            });
            try {
                JSONArray array2 = new JSONArray(jsonArray);
                uploadVideo(array2, 0);
            } catch (JSONException e) {
                Log.e("解析Json出错", e.getMessage());
            }
        }

        /**
         * A null message goes through the permission path. Otherwise the message is read as
         * key=value pairs joined by &. For example, "ScanMark=1&x" gives ScanMark "1" and x null.
         * Only ScanMark "1" checks the camera permission first, and other messages open
         * CaptureActivity directly.
         */
        @SuppressLint("WrongConstant")
        @JavascriptInterface
        public void OpenCamera(String message) {
            if (null == message) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.CAMERA}, 3);
                    } else {
                        WebPermissions.requestCameraPermission(WebActivity.this);
                    }
                } else {
                    WebPermissions.requestCameraPermission(WebActivity.this);
                }
            } else {
                Map<String, String> params = new HashMap();
                StringTokenizer tokenizer = new StringTokenizer(message, "&");
                while (tokenizer.hasMoreTokens()) {

                    // A token without "=" gets a null value. An empty token such as the one
                    // between "&&" is skipped by the tokenizer.
                    StringTokenizer tokenizer2 = new StringTokenizer(tokenizer.nextToken(), "=");
                    String k = tokenizer2.nextToken();
                    String v = tokenizer2.hasMoreTokens() ? tokenizer2.nextToken() : null;
                    params.put(k, v);
                }
                if (params.get("ScanMark") != null && params.get("ScanMark").equals("1")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.CAMERA}, 3);
                        } else {
                            startActivityForResult(new Intent(WebActivity.this, CaptureActivity.class), 0);
                        }
                    } else {
                        startActivityForResult(new Intent(WebActivity.this, CaptureActivity.class), 0);
                    }

                } else {
                    startActivityForResult(new Intent(WebActivity.this, CaptureActivity.class), 0);
                }
            }

        }

        /**
         * Offers a camera or gallery choice, plus video when the login type is "1". The first item
         * opens the camera and the second opens the gallery, and any later index opens video
         * capture. The picked media returns through onActivityResult.
         */
        @JavascriptInterface
        public void OpenPhotograph(String message) {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WebActivity.this);
            dialogBuilder.setTitle("拍照");
            dialogBuilder.setCancelable(true);
            String[] items = {"拍照", "相册"};
            if (PreferenceStore.getInstance().getOffLineLoginType().equals("1")) {
                items = new String[]{"拍照", "相册", "视频"};
            }
            dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            AppUtils.openImageCamera(WebActivity.this, false, true);
                            break;
                        case 1:
                            AppUtils.openGallery(WebActivity.this, false, true, 1);
                            break;
                        default:
                            AppUtils.openVideoCamera(WebActivity.this, false, true);
                            break;
                    }
                }
            });
            dialogBuilder.create().show();
        }

        /**
         * Posts to the main looper before showing the dialog. It uses the same login-type mapping
         * as the title bar logout: "1" shows the MES text, and only "0" runs logoutM3 on confirm.
         */
        @JavascriptInterface
        public void FactoryLogout(String message) {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String loginType = PreferenceStore.getInstance().getOffLineLoginType();
                    String action;
                    String title;
                    if (loginType.equals("1")) {
                        action = "logoutMES";
                        title = "MES系统";
                    } else {
                        action = "logoutM3";
                        title = "M3工厂应用";
                    }

                    DialogHelper.showConfirmDialog(getSupportFragmentManager(), action, "",
                            "是否确定退出" + title + "?", null, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (loginType.equals("0")) {
                                        CommonDialogFragment dialog = DialogHelper.showDialog(getSupportFragmentManager(), "logoutM3");
                                        LoginEvent.logoutM3(WebActivity.this, dialog);
                                    } else {
                                        CommonDialogFragment dialog = DialogHelper.showDialog(getSupportFragmentManager(), "logoutMES");
                                        LoginEvent.logoutMes(WebActivity.this, dialog);
                                    }
                                }
                            });
                }
            });
        }

        /**
         * Starts MES logout at once, with no confirmation dialog.
         */
        @JavascriptInterface
        public void MESLogout(String message) {
            CommonDialogFragment dialog = DialogHelper.showDialog(getSupportFragmentManager(), "logoutMES");
            LoginEvent.logoutMes(WebActivity.this, dialog);
        }

        /**
         * Expects JSON with number, url and fileName, and saves to
         * storageDir/M3MES/<number>/<fileName>. For example, number "A1" gives the folder
         * .../M3MES/A1/. A missing key is caught as a JSONException and logged.
         */
        @JavascriptInterface
        public void DownloadFile(String message) {
            try {
                JSONObject request = new JSONObject(message);
                String destFileDir = StoragePaths.storageDir+ "/M3MES/" + request.getString("number") + "/";
                String downloadUrl = request.getString("url");
                String destFileName = request.getString("fileName");

                //创建文件夹
                File file = new File(destFileDir);
                //文件夹不存在时创建
                if (!file.exists()) {
                    // A folder creation failure is only logged, and the download is still
                    // attempted into that path.
                    boolean mkdirs = file.mkdirs();
                    if (!mkdirs) {
                        Log.e("TAG", "文件夹创建失败");
                    } else {
                        Log.e("TAG", "文件夹创建成功");
                    }
                }
                // Tagged with the activity's tag, so OkGo can cancel requests as a group. Success
                // and failure are shown as toasts.
                OkGo.<File>get(downloadUrl)
                        .tag(tag)
                        .execute(new FileCallback(destFileDir, destFileName) {  //文件下载时，可以指定下载的文件目录和文件名

                            @Override
                            public void onError(Response<File> response) {
                                super.onError(response);
                                Log.e("Download error", "");
                                Toast.makeText(getBaseContext(), "下载更新失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(Response<File> response) {
                                Toast.makeText(getBaseContext(), "下载完成", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void downloadProgress(Progress progress) {
                            }

                        });

            } catch (JSONException e) {
                Log.e("解析Json出错", e.getMessage());
            }

        }

        /**
         * Both stored values are inserted without quotes, so the result is valid JSON only when
         * they are numbers or other JSON literals. For example, 1 and 2 give
         * {"AppSoftType":1,"AppDeviceType":2}.
         */
        @JavascriptInterface
        public String GetLoginDeviceType() {
            Log.e("提示", "获取设备类型");
            String appSoftType = PreferenceStore.getInstance().getAppSoftType();
            String appDeviceType = PreferenceStore.getInstance().getAppDeviceType();
            String json = "{\"AppSoftType\":" + appSoftType + ",\"AppDeviceType\":" + appDeviceType + "}";
            return json;
        }

        /**
         * Returns the stored name and password as a JSON object to the calling page. The argument
         * is ignored.
         */
        @JavascriptInterface
        public String GetLoginName(String message) {
            String name = PreferenceStore.getInstance().getM3Name();
            String pwd = PreferenceStore.getInstance().getM3Password();
            Map<String, String> map = new HashMap<>();
            map.put("name", name);
            map.put("pwd", pwd);
            JSONObject jsonRet = new JSONObject(map);

            return jsonRet.toString();
        }

        /**
         * Expects a JSON array of Base64 image strings. If parsing fails, labelImages and
         * printPending are left as they were. On success it starts Bluetooth discovery on a worker
         * thread, and foundReceiver then fills the device list.
         */
        @JavascriptInterface
        public void PrintLabelImage(String message) {
            try {
                labelImages = new JSONArray(message);
                printPending = true;
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Discovery only reports devices once location permission is granted, so
                        // both location permissions are requested first when either is missing.
                        if (checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0 || checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
                            requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 200);
                        }
                        try {
                            boolean ret = bluetoothAdapter.startDiscovery();
                            Log.e("portOpen status", String.valueOf(ret));
                        } catch (Exception e) {
                        }

                    }
                }.start();

            } catch (JSONException e) {
                Log.e("解析Json出错", e.getMessage());
            }

        }
    }

    /**
     * Handles push messages. Type "100" URL-decodes redirect_url and loads it on the main looper.
     * Type "6" loads Information.html under the stored factory URL. Other types, and any parse or
     * decode error, are ignored.
     */
    @Override
    public void onMessage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            switch (jsonObject.optString("type")) {
                case "100":
                    String url = URLDecoder.decode(jsonObject.get("redirect_url").toString(), "UTF-8");
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl(url);
                        }
                    });
                    break;
                case "6":
                    String url1 = PreferenceStore.getInstance().getFactoryUrl() + "/Information.html";
                    mWebView.loadUrl(url1);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uploads the video at index pos with the upload fields of array entry pos. The URL is built
     * from the stored local address plus VUE_APP_proUrl without its first character plus
     * /qcr/fileUpload2. For example, "/api" contributes "api".
     */
    private void uploadVideo(JSONArray array, int pos) {
        try {
            // Chunks are 5 MiB, which is 5242880 bytes. The buffer is allocated for each call.
            int maxSize = 5 * 1024 * 1024;
            byte[] bufferBytes = new byte[maxSize];
            byte[] readBuffer = new byte[maxSize];

            JSONObject obj = array.getJSONObject(pos);
            String interfaceAddress = obj.getString("InterfaceAddress");
            JSONObject jsonAddress = new JSONObject(interfaceAddress);
            String uploadUrl = PreferenceStore.getInstance().getOffLineLocalIp() +
                    jsonAddress.getString("VUE_APP_proUrl").substring(1) + "/qcr/fileUpload2";

            String path = mediaPaths.get(pos);
            File file2 = new File(path);
            int i = 1;
            // Marks the last video in mediaPaths, so the upload call can tell whether more files
            // follow this one.
            boolean lastLoop = pos == mediaPaths.size() - 1;
            String fileName = file2.getName();
            String fileSize = String.valueOf(file2.length());
            // Ceiling division gives the chunk count. For example, a 12582912-byte file gives
            // (12582912 + 5242879) / 5242880 = 3 chunks.
            long total = (file2.length() + bufferBytes.length - 1) / bufferBytes.length;
            String totals = String.valueOf(total);
            String partSize = String.valueOf(bufferBytes.length);

            String currentFile = String.valueOf(i);
            try {
                // Starts at offset 0 as part 1 of the total chunk count. Together with pos, this
                // lets the progress listener set in SubbmitVideo start the next file.
                ServerApi.uploadFileChunk(WebActivity.this, file2, 0, maxSize, readBuffer, fileName, uploadUrl, obj.getString("fileName"),
                        obj.getString("qcControlName"), obj.getString("qcHeadID"),
                        obj.getString("createBy"), obj.getString("remark"), totals, currentFile, partSize, fileSize, lastLoop, pos);
            } catch (IOException | JSONException e) {
                Log.e("上传文件报错", e.getMessage());
            }

        } catch (JSONException e) {

        }
    }
}
