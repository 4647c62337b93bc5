/*
 * Connects a hardware scanner to app-wide broadcasts. onCreate opens the scanner from
 * ScannerFactory, registers this service as its result callback and starts a thread running
 * scanTask. That thread polls scan-key events and starts or stops decoding. Each decoded result
 * arrives in onResult and is broadcast. onDestroy clears running so the polling loop ends,
 * detaches the callback and closes the scanner.
 */
package com.hyphenate.menchuangmaster.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.brivavio.scanner.BaseScanner;
import com.brivavio.scanner.ScanKeyReader;
import com.brivavio.scanner.ScanResult2;
import com.brivavio.scanner.ScanResultCallback;
import com.brivavio.scanner.ScannerFactory;

public class ScannerService extends Service implements ScanResultCallback {
    BaseScanner scanner;
    /**
     * volatile so that the polling thread sees the false written by onDestroy on another thread.
     */
    volatile boolean running = true;

    @Override
    public void onResult(ScanResult2 scanResult) {
        // Receivers must register for this action and read the barcode from the "scannerdata"
        // extra.
        Intent intent = new Intent("com.android.server.scannerservice.broadcast");
        Bundle bundle = new Bundle();
        bundle.putString("scannerdata", scanResult.barcode);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        scanner = ScannerFactory.getScanner(this);
        scanner.open();
        scanner.setResultCallback(this);
        Thread thread = new Thread(scanTask);
        thread.start();
    }

    @Override
    public void onDestroy() {
        running = false;
        scanner.setResultCallback(null);
        scanner.close();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Asks the system to restart the service after it is killed, without promising another
        // onStartCommand call.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 轮询扫描键事件，并交给扫描器处理
    Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            // The loop runs only if the key device opens with a non-negative result; otherwise the
            // thread ends at once and key presses never reach the scanner.
            if (ScanKeyReader.openScanKey() > -1) {
                while (running) {
                    int keyCode = ScanKeyReader.readScanKeyEvent();
                    if (keyCode > -1) {
                        switch (keyCode) {
                            // Key code 0 stops decoding, 1 starts a scan, and any other
                            // non-negative code is ignored.
                            case 0:
                                scanner.stopDecode();
                                break;
                            case 1:
                                scanner.trigger();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    };
}
