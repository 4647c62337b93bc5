/*
 * Assigns ChatActivity's four @BindView fields to views found under a root view, then clears them
 * again on unbind.
 */
package com.hyphenate.menchuangmaster.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.chat.VoiceSendingView;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type, so
    // layout and field types must match.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", LightTitleBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.voiceSendingView = Utils.findRequiredViewAsType(source, R.id.send_voice_tip, "field 'voiceSendingView'", VoiceSendingView.class);
    target.mFlEmotionviewMain = Utils.findRequiredViewAsType(source, R.id.flEmotionview_main, "field 'mFlEmotionviewMain'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // Clearing target first makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.listView = null;
    target.voiceSendingView = null;
    target.mFlEmotionviewMain = null;
  }
}
