/*
 * Shortcuts that build a CommonDialogFragment with fixed presets and add it to a FragmentManager
 * under a tag the caller gives. Each one commits with commitAllowingStateLoss, so showing does not
 * throw after the host state has been saved, and the dialog appears when the transaction runs.
 */
package com.hyphenate.menchuangmaster.widget.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hyphenate.menchuangmaster.R;

public class DialogHelper {
    /**
     * Centered dialog from dialog_group_security with a transparent window and half dim, which
     * back press or an outside touch cannot cancel; width and height stay 0, so the window wraps
     * its content.
     */
    public static CommonDialogFragment showDialog(FragmentManager manager, String tag) {
        CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder();
        builder.setNoTitle(false)
                .setCancelable(false)
                .setLayoutRes(R.layout.dialog_group_security)
                .setGravity(Gravity.CENTER)
                .setAnimations(R.style.CommAnimations)
                .setDimAmount(0.5f).setTransparentBackground(true);
        CommonDialogFragment dialog = builder.build();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialog, tag);
        transaction.commitAllowingStateLoss();
        return dialog;
    }

    /**
     * Two-button AppCompat alert: the left listener goes on the negative "取消" (cancel) button and
     * the right one on the positive "确定" (OK) button. It can be cancelled and nothing is returned,
     * so the caller can find it later only by its tag.
     */
    public static void showConfirmDialog(FragmentManager manager, String tag, String title, String message, DialogInterface.OnClickListener left, DialogInterface.OnClickListener right) {
        CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder();
        builder.setNoTitle(!TextUtils.isEmpty(title)).setTitle(title).setUseAppCompat(true)
                .setMessage(message).setCancelable(true).setAnimations(R.style.CommAnimations)
                .setLeftButtonText("取消").setLeftButtonListener(left)
                .setRightButtonText("确定").setDimAmount(0.5f).setRightButtonListener(right);
        CommonDialogFragment dialog = builder.build();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialog, tag);
        transaction.commitAllowingStateLoss();
    }


    /**
     * Window fixed at 1080 pixels wide and full height; MATCH_PARENT is -1, which
     * applyWindowAttributes treats as a set size. Gravity and animations come from the caller,
     * with a light 0.3 dim and the theme's own background.
     */
    public static CommonDialogFragment showCenteredDialog(FragmentManager manager, String tag, int anims, int layoutRes, int gravity) {
        CommonDialogFragment.Builder builder = new CommonDialogFragment.Builder();
        builder.setNoTitle(false)
                .setCancelable(false)
                .setLayoutRes(layoutRes)
                .setGravity(gravity)
                .setAnimations(anims)
                .setWidth(1080)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setDimAmount(0.3f).setTransparentBackground(false);
        CommonDialogFragment dialog = builder.build();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialog, tag);
        transaction.commitAllowingStateLoss();
        return dialog;
    }


}
