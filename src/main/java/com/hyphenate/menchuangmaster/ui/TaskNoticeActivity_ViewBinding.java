/*
 * Connects TaskNoticeActivity's six view fields to views found by id under a given root, and later
 * releases them. The constructor fills the fields, and unbind nulls them and can run only once per
 * binding.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class TaskNoticeActivity_ViewBinding implements Unbinder {
  private TaskNoticeActivity target;

  @UiThread
  public TaskNoticeActivity_ViewBinding(TaskNoticeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is absent or the view has another
    // type, so the layout must contain all six views.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", LightTitleBar.class);
    target.mTvFive = Utils.findRequiredViewAsType(source, R.id.tv_five, "field 'mTvFive'", TextView.class);
    target.mTvFour = Utils.findRequiredViewAsType(source, R.id.tv_four, "field 'mTvFour'", TextView.class);
    target.mTvTwo = Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'mTvTwo'", TextView.class);
    target.mTvOne = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'mTvOne'", TextView.class);
    target.mTvThree = Utils.findRequiredViewAsType(source, R.id.tv_three, "field 'mTvThree'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskNoticeActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling the fields again.
    // @CallSuper requires overrides to call this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTvFive = null;
    target.mTvFour = null;
    target.mTvTwo = null;
    target.mTvOne = null;
    target.mTvThree = null;
  }
}
