/*
 * Binds FilterActivity's eleven view fields to views found by id under the given root and clears
 * them on unbind. Each lookup checks both presence and type and names the field in its error. A
 * layout missing any of these ids, or using another widget class for one, stops construction.
 * After unbind the activity's fields are null, and the binding cannot be reused because its target
 * is cleared first.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

public class FilterActivity_ViewBinding implements Unbinder {
  private FilterActivity target;

  @UiThread
  public FilterActivity_ViewBinding(FilterActivity target, View source) {
    // The target is kept so unbind can reach the same activity later.
    this.target = target;

    // searchTime and mSearchType are bound as LinearLayout containers; the rest are checkboxes,
    // text views and the title bar.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LightTitleBar.class);
    target.searchWeek = Utils.findRequiredViewAsType(source, R.id.search_week, "field 'searchWeek'", CheckBox.class);
    target.searchWeeks = Utils.findRequiredViewAsType(source, R.id.search_weeks, "field 'searchWeeks'", CheckBox.class);
    target.searchMonth = Utils.findRequiredViewAsType(source, R.id.search_month, "field 'searchMonth'", CheckBox.class);
    target.searchTime = Utils.findRequiredViewAsType(source, R.id.search_time, "field 'searchTime'", LinearLayout.class);
    target.mSearchUnInstall = Utils.findRequiredViewAsType(source, R.id.search_unInstall, "field 'mSearchUnInstall'", CheckBox.class);
    target.mSearchInstalling = Utils.findRequiredViewAsType(source, R.id.search_installing, "field 'mSearchInstalling'", CheckBox.class);
    target.mSearchInstalled = Utils.findRequiredViewAsType(source, R.id.search_installed, "field 'mSearchInstalled'", CheckBox.class);
    target.mSearchType = Utils.findRequiredViewAsType(source, R.id.search_type, "field 'mSearchType'", LinearLayout.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the activity's references to the view tree.
    target.titleBar = null;
    target.searchWeek = null;
    target.searchWeeks = null;
    target.searchMonth = null;
    target.searchTime = null;
    target.mSearchUnInstall = null;
    target.mSearchInstalling = null;
    target.mSearchInstalled = null;
    target.mSearchType = null;
    target.mTvType = null;
    target.mTvTime = null;
  }
}
