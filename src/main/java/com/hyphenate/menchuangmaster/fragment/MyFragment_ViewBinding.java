/*
 * Looks up sixteen views in a MyFragment layout by id and stores each one, cast to its declared
 * widget type, in the matching field of the fragment. unbind() later clears the same fields. The
 * constructor runs on the UI thread with the already-inflated root view. unbind() may be called
 * only once per binding, because a second call finds the target already cleared and throws.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.RoundConnerImg;
import com.hyphenate.menchuangmaster.widget.TitleBar;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields this binding fills. unbind() sets it to null so that a repeated call
   * can be detected.
   */
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    // Each lookup is required. If the id is missing from source, or the view is not of the given
    // class, Utils fails with an exception naming the quoted field, so the layout and the field
    // types must stay in step.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mMyHeadImage = Utils.findRequiredViewAsType(source, R.id.my_head_image, "field 'mMyHeadImage'", RoundConnerImg.class);
    target.mMyName = Utils.findRequiredViewAsType(source, R.id.my_name, "field 'mMyName'", TextView.class);
    target.mMyPhone = Utils.findRequiredViewAsType(source, R.id.my_phone, "field 'mMyPhone'", TextView.class);
    target.mMyQrCode = Utils.findRequiredViewAsType(source, R.id.my_qr_code, "field 'mMyQrCode'", ImageView.class);
    target.mMyStaffMember = Utils.findRequiredViewAsType(source, R.id.my_staffMember, "field 'mMyStaffMember'", RelativeLayout.class);
    target.mMySample = Utils.findRequiredViewAsType(source, R.id.my_sample, "field 'mMySample'", RelativeLayout.class);
    target.mMyFeedback = Utils.findRequiredViewAsType(source, R.id.my_feedback, "field 'mMyFeedback'", RelativeLayout.class);
    target.mMySueStudy = Utils.findRequiredViewAsType(source, R.id.my_sueStudy, "field 'mMySueStudy'", RelativeLayout.class);
    target.mMySetting = Utils.findRequiredViewAsType(source, R.id.my_setting, "field 'mMySetting'", RelativeLayout.class);
    target.mMyInfo = Utils.findRequiredViewAsType(source, R.id.my_info, "field 'mMyInfo'", LinearLayout.class);
    target.mMyTool = Utils.findRequiredViewAsType(source, R.id.my_tool, "field 'mMyTool'", RelativeLayout.class);
    target.mMyBindShop = Utils.findRequiredViewAsType(source, R.id.my_bindShop, "field 'mMyBindShop'", RelativeLayout.class);
    target.mMyStaffNotice = Utils.findRequiredViewAsType(source, R.id.my_staff_notice, "field 'mMyStaffNotice'", RelativeLayout.class);
    target.mMyWorryTask = Utils.findRequiredViewAsType(source, R.id.my_worry_task, "field 'mMyWorryTask'", RelativeLayout.class);
    target.mMyTaskList = Utils.findRequiredViewAsType(source, R.id.my_task_list, "field 'mMyTaskList'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets the fields be cleared after this.target is already null, so the
    // binding holds no reference to the fragment once unbinding starts.
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field drops the fragment's references to the destroyed view tree. Any
    // MyFragment code that reads these fields after unbind sees null.
    target.mTitleBar = null;
    target.mMyHeadImage = null;
    target.mMyName = null;
    target.mMyPhone = null;
    target.mMyQrCode = null;
    target.mMyStaffMember = null;
    target.mMySample = null;
    target.mMyFeedback = null;
    target.mMySueStudy = null;
    target.mMySetting = null;
    target.mMyInfo = null;
    target.mMyTool = null;
    target.mMyBindShop = null;
    target.mMyStaffNotice = null;
    target.mMyWorryTask = null;
    target.mMyTaskList = null;
  }
}
