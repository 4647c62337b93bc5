/*
 * Shows short toasts through showToast only while the public static flag sShouldDisplayTipToast is
 * true; clearing it silences every later call.
 */
package com.hyphenate.menchuangmaster.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static boolean sShouldDisplayTipToast = true;

    public static void showToast(Context ctx, CharSequence cs) {
        if (sShouldDisplayTipToast) {
            Toast.makeText(ctx, cs, Toast.LENGTH_SHORT).show();
        }
    }
}
