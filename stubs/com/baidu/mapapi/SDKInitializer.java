package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer). There is no map
 * engine and no key check here: it keeps the application context, which the stand-in's
 * BitmapDescriptorFactory uses to load marker images, as the SDK needs it before any map use.
 */
public class SDKInitializer {

    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context given to initialize; throws when the SDK was never initialized.
     */
    public static Context getContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) has not been called");
        }
        return applicationContext;
    }
}
