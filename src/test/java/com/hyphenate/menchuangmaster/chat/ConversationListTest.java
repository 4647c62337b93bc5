package com.hyphenate.menchuangmaster.chat;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.tencent.imsdk.TIMConversationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** F1: the conversation list of the "朋友" tab. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Test
    public void incomingMessageListedWithUnreadCount() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        Peer peer = new Peer("list-peer-1", "小王");
        peer.sendText(TIMConversationType.C2C, "ts1001", "明天上午安装");
        peer.sendText(TIMConversationType.C2C, "ts1001", "请带上工具");
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        ShadowLooper.idleMainLooper();
        ListView list = main.findViewById(R.id.list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("小王", ((TextView) row.findViewById(R.id.conversation_title_text)).getText().toString());
        assertEquals("请带上工具", ((TextView) row.findViewById(R.id.conversation_last_message)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.conversation_unread_badge)).getText().toString());
    }
}
