// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary.ImmersionBar, the status bar helper, not served):
// hands each call on to its served successor, com.gyf.immersionbar.ImmersionBar 3.2.2.
package com.gyf.barlibrary;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class ImmersionBar {
    private final com.gyf.immersionbar.ImmersionBar bar;
    private final Fragment fragment;

    private ImmersionBar(com.gyf.immersionbar.ImmersionBar bar, Fragment fragment) {
        this.bar = bar;
        this.fragment = fragment;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(activity), null);
    }

    /** The fragment's view must exist (from onViewCreated on). */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(fragment), fragment);
    }

    /** Dark status bar text; where the system cannot darken it, the bar is dimmed by alpha instead. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        bar.statusBarDarkFont(isDarkFont, statusAlpha);
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        bar.transparentStatusBar();
        return this;
    }

    /** Keeps the focused input above the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        bar.keyboardEnable(enable);
        return this;
    }

    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        bar.navigationBarWithKitkatEnable(enable);
        return this;
    }

    public void init() {
        bar.init();
    }

    /**
     * Releases the bar. For an activity 3.x does this itself when the activity is destroyed (through
     * the fragment it attaches); for a fragment it is done here.
     */
    public void destroy() {
        if (fragment != null) com.gyf.immersionbar.ImmersionBar.destroy(fragment);
    }
}
