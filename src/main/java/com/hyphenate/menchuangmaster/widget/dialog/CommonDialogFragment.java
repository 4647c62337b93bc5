/*
 * Configurable dialog fragment whose look and behaviour come from a DialogParams that its Builder
 * fills. build copies the Builder's values into the fragment's params through
 * DialogParams.Applier.apply. The framework then calls onCreateDialog, which picks a plain Dialog
 * or an AppCompat alert with two buttons, and onCreateView, which picks the content view. onStart
 * applies cancelable, window size, dim, gravity and animations, and schedules an optional
 * auto-dismiss. A DismissHandler bound to the dialog carries that delayed dismiss and is cleared
 * on every pause.
 */
package com.hyphenate.menchuangmaster.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

public class CommonDialogFragment extends DialogFragment {

    /**
     * Filled once by Builder.build; a fragment created directly keeps every field at its Java
     * default.
     */
    final DialogParams params = new DialogParams();
    /**
     * 实际容器
     */
    private View contentView;
    /**
     * Created in onCreateDialog, so onStart and onPause depend on the dialog having been created
     * first.
     */
    private Handler dismissHandler;
    private OnViewCreatedListener viewCreatedListener;

    /**
     * Dismisses even after the host state has been saved, so a dismiss from a late callback does
     * not throw.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    /**
     * 自定义的window属性
     */
    private void applyWindowAttributes() {
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent background takes priority over fullscreen mode when both are set; with
            // neither, the theme's background stays.
            if (params.isTransparentBackground()) {
                window.setBackgroundDrawable(new ColorDrawable(0));
            } else if (params.isFullscreenMode()) {
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
            final WindowManager.LayoutParams lp = window.getAttributes();
            // A set size is applied, MATCH_PARENT included. An unset size (0) falls back to
            // WRAP_CONTENT.
            if (params.getWidth() != 0) {
                lp.width = params.getWidth();
            } else {
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            if (params.getHeight() != 0) {
                lp.height = params.getHeight();
            } else {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            // dimAmount is 0 when the builder never sets it, which leaves the screen behind
            // undimmed.
            lp.dimAmount = params.getDimAmount();
            lp.gravity = params.getGravity();
            //只要设置了动画资源，就应用
            if (params.getAnimations() > 0) {
                lp.windowAnimations = params.getAnimations();
            }
            window.setAttributes(lp);
        }
    }

    //universal DismissHandler
    public static class DismissHandler extends Handler {
        /**
         * Holds the dialog weakly so a queued delayed message does not keep the dialog reachable.
         */
        private WeakReference<Dialog> dialogRef;

        public DismissHandler(Dialog d) {
            dialogRef = new WeakReference<Dialog>(d);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message code 0, the one onStart sends, triggers a dismiss.
            if (msg.what == 0) {
                final Dialog dialog = dialogRef.get();
                dialog.dismiss();
            }
        }
    }

    /**
     * With useAppCompat it builds an AlertDialog whose negative button takes the left text and
     * listener and whose positive button takes the right ones, then sets title and message.
     * Otherwise it makes a bare Dialog in the fragment's theme. In both cases the DismissHandler
     * is bound to the dialog just created.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (params.isUseAppCompat()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());
            builder.setNegativeButton(params.getLeftButtonText(), params.getLeftButtonListener());
            builder.setPositiveButton(params.getRightButtonText(), params.getRightButtonListener());
            final AlertDialog dialog = builder.create();
            dialog.setTitle(params.getTitle());
            dialog.setMessage(params.getMessage());
            dismissHandler = new DismissHandler(dialog);
            return dialog;
        }
        Dialog dialog = new Dialog(getActivity(), getTheme());
        dismissHandler = new DismissHandler(dialog);
        return dialog;
    }

    /**
     * Chooses the content view. A custom view is used only when no layout resource is set, a
     * layout resource is inflated against the container without attaching, and fullscreen mode
     * falls back to the recycler view. When none of these applies the result is null. The
     * created-listener sees the view before it is returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (!params.isNoTitle()) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        //一个customView或资源layout，都用contentView代替
        if (params.getLayoutRes() == 0 && params.getCustomView() != null) {
            contentView = params.getCustomView();
        } else if (params.getLayoutRes() != 0) {
            contentView = inflater.inflate(params.getLayoutRes(), container, false);
        } else if (params.isFullscreenMode()) {
            contentView = params.getRecyclerView();
        }
        if (viewCreatedListener != null) {
            viewCreatedListener.onViewCreated(contentView);
        }
        return contentView;
    }

    public interface OnViewCreatedListener {
        void onViewCreated(View view);
    }

    /**
     * Passes the dismiss to the host activity when it implements
     * DialogInterface.OnDismissListener, before the fragment's own handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        final FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    /**
     * Drops every pending message, so a waiting auto-dismiss is cancelled; the next onStart
     * schedules it again with the full delay.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs each time the dialog becomes visible, after onCreateDialog and onCreateView, once the
     * dialog window exists, so window attributes are applied again on every restart.
     */
    @Override
    public void onStart() {
        super.onStart();
        // A delay of 0 or less means no auto-dismiss; message code 0 is the one DismissHandler
        // acts on.
        if (params.getDelayMillis() > 0) {
            dismissHandler.sendEmptyMessageDelayed(0, params.getDelayMillis());
        }

        getDialog().setCancelable(params.isCancelable());
        applyWindowAttributes();
    }

    /**
     * Fluent builder that stores settings in a public Applier. It has no setter for delayMillis,
     * customView, fullscreenMode, recyclerView or adapter; callers can still assign those through
     * the params field before build.
     */
    public static class Builder {
        public final DialogParams.Applier params;

        public Builder() {
            params = new DialogParams.Applier();
        }

        public Builder setLayoutRes(@LayoutRes int layoutRes) {
            params.layoutRes = layoutRes;
            return this;
        }

        public Builder setGravity(int gravity) {
            params.gravity = gravity;
            return this;
        }

        public Builder setTransparentBackground(boolean transparentBackground) {
            params.transparentBackground = transparentBackground;
            return this;
        }

        public Builder setAnimations(int animations) {
            params.animations = animations;
            return this;
        }

        public Builder setUseAppCompat(boolean useAppCompat) {
            params.useAppCompat = useAppCompat;
            return this;
        }

        public Builder setRightButtonText(String rightButtonText) {
            params.rightButtonText = rightButtonText;
            return this;
        }

        public Builder setLeftButtonText(String leftButtonText) {
            params.leftButtonText = leftButtonText;
            return this;
        }

        public Builder setRightButtonListener(DialogInterface.OnClickListener rightButtonListener) {
            params.rightButtonListener = rightButtonListener;
            return this;
        }

        public Builder setLeftButtonListener(DialogInterface.OnClickListener leftButtonListener) {
            params.leftButtonListener = leftButtonListener;
            return this;
        }

        public Builder setNoTitle(boolean noTitle) {
            params.noTitle = noTitle;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setWidth(int width) {
            params.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            params.height = height;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            params.dimAmount = dimAmount;
            return this;
        }

        /**
         * Each call returns a new fragment that carries the builder's current settings, so one
         * builder can produce several dialogs.
         */
        public CommonDialogFragment build() {
            final CommonDialogFragment dialog = new CommonDialogFragment();
            params.apply(dialog.params);
            return dialog;
        }
    }

    /**
     * Must be set before onCreateView runs for the listener to be told about the content view.
     */
    public void setOnViewCreatedListener(OnViewCreatedListener viewCreatedListener) {
        this.viewCreatedListener = viewCreatedListener;
    }
}
