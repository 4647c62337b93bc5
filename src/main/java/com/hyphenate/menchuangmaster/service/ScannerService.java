package com.hyphenate.menchuangmaster.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.brivavio.scanner.b_2;
import com.brivavio.scanner.c_2;
import com.brivavio.scanner.i;
import com.brivavio.scanner.j;
import com.brivavio.scanner.k;

public class ScannerService extends Service implements c_2 {
    i scanner;

    @Override
    public void a(b_2 scanResult) {
        Intent intent = new Intent("com.hyphenate.menchuangmaster.service.ScannerService");
        Bundle bundle = new Bundle();
        bundle.putString("barcode", scanResult.a);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        scanner = j.a(this);
        scanner.open();
        scanner.a((c_2) this);
        Thread thread = new Thread(scanTask);
        thread.start();
    }

    @Override
    public void onDestroy() {
        scanner.a((c_2) null);
        scanner.close();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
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
            if (k.b() > -1) {
                while (true) {
                    int keyCode = k.a();
                    if (keyCode > -1) {
                        switch (keyCode) {
                            case 0:
                                scanner.b();
                                break;
                            case 1:
                                scanner.a();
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
