/*
 * Plain holder for every dialog setting that CommonDialogFragment reads when it creates, fills and
 * shows its dialog. The nested Applier repeats the fields as public values for the builder to
 * fill, and its apply copies them into a DialogParams in one pass. Each field starts at its Java
 * default, so an unset width, height, layout or animation is 0.
 */
package com.hyphenate.menchuangmaster.widget.dialog;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 弹窗参数
 */
public class DialogParams {
    private int layoutRes;
    private boolean noTitle;
    private boolean cancelable;
    private boolean useAppCompat; // use appCompat AlertDialog.Builder

    /**
     * Becomes the content view only when no layout resource is set.
     */
    private View customView;
    private RecyclerView recyclerView; // fullscreen 模式下的recyclerView

    private CharSequence title;
    private CharSequence message;

    //左右按钮相关
    private String rightButtonText;
    private DialogInterface.OnClickListener rightButtonListener;
    private String leftButtonText;
    private DialogInterface.OnClickListener leftButtonListener;

    //动画及窗体属性
    private boolean fullscreenMode;
    private int animations;
    private boolean transparentBackground;
    private int gravity;
    /** 0~1f **/
    private float dimAmount;
    //width & height use px
    private int width;
    /**
     * Zero means unset and falls back to wrap content; layout constants such as MATCH_PARENT (-1)
     * pass through as set sizes.
     */
    private int height;

    // 若设置了,为自动消失模式,时间后消失,单位毫秒赋值
    private long delayMillis;

    public float getDimAmount() {
        return dimAmount;
    }

    public CharSequence getTitle() {
        return title;
    }

    public DialogInterface.OnClickListener getLeftButtonListener() {
        return leftButtonListener;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public boolean isFullscreenMode() {
        return fullscreenMode;
    }

    public boolean isTransparentBackground() {
        return transparentBackground;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public void setLeftButtonListener(DialogInterface.OnClickListener leftButtonListener) {
        this.leftButtonListener = leftButtonListener;
    }

    public void setTransparentBackground(boolean transparentBackground) {
        this.transparentBackground = transparentBackground;
    }

    public void setUseAppCompat(boolean useAppCompat) {
        this.useAppCompat = useAppCompat;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public int getWidth() {
        return width;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public View getCustomView() {
        return customView;
    }

    public void setNoTitle(boolean noTitle) {
        this.noTitle = noTitle;
    }

    public void setAnimations(int animations) {
        this.animations = animations;
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isUseAppCompat() {
        return useAppCompat;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isNoTitle() {
        return noTitle;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public DialogInterface.OnClickListener getRightButtonListener() {
        return rightButtonListener;
    }

    public void setRightButtonListener(DialogInterface.OnClickListener rightButtonListener) {
        this.rightButtonListener = rightButtonListener;
    }

    public int getAnimations() {
        return animations;
    }

    public void setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
    }

    public void setFullscreenMode(boolean fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Returned as a View so onCreateView can use it directly as the content view.
     */
    public View getRecyclerView() {
        return recyclerView;
    }

    /**
     * Sets the adapter only when both the recycler view and the adapter exist; if either is null
     * nothing happens.
     */
    public void applyAdapter(RecyclerView.Adapter adapter) {
        if (recyclerView != null && adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Public, directly writable copy of the settings for CommonDialogFragment.Builder; fields left
     * unset keep Java defaults, so cancelable and noTitle start false and dimAmount at 0.
     */
    public static class Applier {
        public int layoutRes = 0;
        public boolean cancelable;
        public boolean noTitle;
        public boolean useAppCompat;
        public boolean fullscreenMode;
        public boolean transparentBackground;
        public int gravity;
        public int animations;
        public float dimAmount;
        //width & height use px
        public int width;
        public int height;

        public View customView;
        public RecyclerView recyclerView;
        public RecyclerView.Adapter adapter;

        public CharSequence title;
        public CharSequence message;

        public String rightButtonText;
        public DialogInterface.OnClickListener rightButtonListener;
        public String leftButtonText;
        public DialogInterface.OnClickListener leftButtonListener;

        public long delayMillis;

        /**
         * Copies every setting into p. A null custom view leaves any view already on p in place,
         * while every other field overwrites, null values included. The recycler view must be
         * stored before applyAdapter, which reads it from p.
         */
        public void apply(DialogParams p) {
            //一个customView或资源layout，都用contentView代替
            if (customView != null) {
                p.setCustomView(customView);
            }
            p.setLayoutRes(layoutRes == 0 ? 0 : layoutRes);

            p.setTitle(title);
            p.setMessage(message);
            p.setNoTitle(noTitle);

            p.setAnimations(animations == 0 ? 0 : animations);
            p.setHeight(height);
            p.setWidth(width);
            p.setDimAmount(dimAmount);
            p.setGravity(gravity);
            p.setCancelable(cancelable);

            //两边按钮
            p.setLeftButtonText(leftButtonText);
            p.setLeftButtonListener(leftButtonListener);
            p.setRightButtonText(rightButtonText);
            p.setRightButtonListener(rightButtonListener);

            p.setDelayMillis(delayMillis);

            p.setTransparentBackground(transparentBackground);
            p.setUseAppCompat(useAppCompat);

            p.setFullscreenMode(fullscreenMode);

            p.setRecyclerView(recyclerView);
            p.applyAdapter(adapter);
        }
    }
}
