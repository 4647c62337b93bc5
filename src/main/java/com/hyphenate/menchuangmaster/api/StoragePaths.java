/*
 * Fixes the app's windowMaster directory under the external storage root, computed once at class
 * load.
 */
package com.hyphenate.menchuangmaster.api;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储根目录
 */


public class StoragePaths {
    public static final String storageDir =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"windowMaster";
}
