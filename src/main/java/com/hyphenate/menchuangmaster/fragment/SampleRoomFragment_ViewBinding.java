/*
 * Binds the title bar, web view and progress bar of a SampleRoomFragment from its inflated layout
 * and nulls them on unbind, which may be called only once.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.TitleBar;
import com.hyphenate.menchuangmaster.widget.X5WebView;

public class SampleRoomFragment_ViewBinding implements Unbinder {
  private SampleRoomFragment target;

  @UiThread
  public SampleRoomFragment_ViewBinding(SampleRoomFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong widget class throws an exception naming the
    // quoted field.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", X5WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SampleRoomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing mWebView here means handleBack must not be called after the fragment's view is
    // destroyed.
    target.titleBar = null;
    target.mWebView = null;
    target.mProgressBar = null;
  }
}
