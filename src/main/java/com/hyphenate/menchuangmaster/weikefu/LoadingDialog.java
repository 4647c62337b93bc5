/*
 * Shows a modal loading dialog built from view_loading and lets the caller switch it to a failure,
 * success or info message. show() must run first, because it creates the dialog and assigns
 * loadingImage, loadingText and animation, which the other methods use. The message methods act
 * only while the dialog is showing, so calls made after dismissal do nothing.
 */
package com.hyphenate.menchuangmaster.weikefu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.R;

public class LoadingDialog {
    private Context context;
    private Dialog dialog;
    private TextView loadingText;
    private ImageView loadingImage;
    private AnimationDrawable animation;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void dismiss( ) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // This runs even when no dialog is showing, so show() must have run at least once;
        // animation is null until then.
        animation.stop();
    }

    public void showFailure() {
        if (dialog != null && dialog.isShowing()) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            // Failure replaces the foreground image with qrcode_fail and starts the background
            // animation.
            loadingImage.setImageResource(R.drawable.qrcode_fail);
            animation.start();
            loadingText.setText(R.string.loading_failure_message);
        }
    }

    public void show() {
        // Closes a previous dialog that is still visible before the reference is replaced, so
        // repeated show() calls leave only one on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.loading_dialog);
        View mView = LayoutInflater.from(context).inflate(R.layout.view_loading, null);
        dialog.setContentView(mView);
        loadingImage = dialog.findViewById(R.id.iv_loading);
        loadingText = dialog.findViewById(R.id.tv_loading);
        dialog.show();
        // The animation is the background of iv_loading, so the layout must give it an
        // animation-list; it is not started here.
        animation = (AnimationDrawable) loadingImage.getBackground();
    }

    public void showSuccess( ) {
        if (dialog != null && dialog.isShowing()) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            animation.stop();
            loadingText.setText(R.string.loading_success_message);
        }
    }

    public void showInfo() {
        if (dialog != null && dialog.isShowing()) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            animation.stop();
            loadingText.setText(R.string.loading_info_message);
        }
    }

    public void setProgress(int progress) {
        if (dialog != null) {
            dialog.isShowing();
        }
    }
}
