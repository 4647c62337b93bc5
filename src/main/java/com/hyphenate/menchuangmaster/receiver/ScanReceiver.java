/*
 * Broadcast receiver that reads the scanned code from the intent's "barcode" extra, escapes it and
 * passes it to the page in webView by calling the page's ScanComplete JavaScript function.
 */
package com.hyphenate.menchuangmaster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

public class ScanReceiver extends BroadcastReceiver {
    /**
     * Must be assigned before a broadcast arrives, because onReceive uses it without a null check.
     */
    WebView webView;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        //获取扫码结果
        Log.d("ScanComplete", "onReceive: "+bundle.getString("barcode"));
        String barcode = bundle.getString("barcode");
        // escape the barcode so it stays inside the JavaScript string literal
        String escaped = barcode == null ? null : barcode.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // A null barcode produces ScanComplete('null'), and a value such as it's becomes
        // ScanComplete('it\'s').
        webView.evaluateJavascript("javascript:ScanComplete('"+escaped+"')",null);
    }
    //当发送广播时，webview可以接受到
}
