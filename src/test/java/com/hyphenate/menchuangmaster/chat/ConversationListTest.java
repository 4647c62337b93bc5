/*
 * Checks the conversation list on the "朋友" tab: unread counts on rows and on the tab badge,
 * clearing on read, long-press delete, the notice header that a push fills, and the title bar's
 * plus menu. Each test logs in as the dealer's user 13800000001 through ChatScreens.friendsTab,
 * makes a peer message, a push or a tap arrive, idles the main looper, then reads rows through
 * ChatScreens.row or the list's attached children.
 */
package com.hyphenate.menchuangmaster.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.AddFriendActivity;
import com.hyphenate.menchuangmaster.ui.ChatActivity;
import com.hyphenate.menchuangmaster.ui.ContactsActivity;
import com.hyphenate.menchuangmaster.ui.DetailsActivity;
import com.hyphenate.menchuangmaster.ui.InviteListActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.TitleBar;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.xiaomi.mipush.sdk.MiPushDelivery;
import com.xiaomi.mipush.sdk.MiPushMessage;

import cn.bertsir.zbar.QrManager;
import cn.bertsir.zbar.utils.QRUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conversation list of the "朋友" tab. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest extends AppTest {

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    /** The badge of the "朋友" tab. */
    private static TextView tabBadge(MainActivity main) {
        // Finds the view showing "朋友" and takes its parent as the tab item; get(0) throws if no
        // such label exists.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        main.findViewById(R.id.bottom_navigation_bar).findViewsWithText(found, "朋友", View.FIND_VIEWS_WITH_TEXT);
        View item = (View) found.get(0).getParent();
        TextView badge = item.findViewById(R.id.fixed_bottom_navigation_badge);
        // The badge has a different id in the fixed and shifting modes of the navigation bar, so
        // the fixed one is tried first.
        return badge != null ? badge : item.findViewById(R.id.shifting_bottom_navigation_badge);
    }

    @Test
    public void incomingChatListedWithUnreadCountReadAndDeleted() {
        MainActivity main = ChatScreens.friendsTab("13800000001", false);
        // The badge is read before the peer sends, because other conversations may already count;
        // later checks are relative to this value.
        int unreadBefore = Integer.parseInt(tabBadge(main).getText().toString());
        Peer peer = new Peer("list-peer", "小王");
        peer.sendText(TIMConversationType.C2C, "ts1001", "明天上午安装");
        peer.sendText(TIMConversationType.C2C, "ts1001", "请带上工具");

        View row = ChatScreens.conversationRow(main, "小王");
        assertEquals("请带上工具", text(row, R.id.conversation_last_message).getText().toString());
        assertEquals(View.VISIBLE, text(row, R.id.conversation_unread_badge).getVisibility());
        // Two unread messages give a row badge of "2", and the tab badge rises by the same 2.
        assertEquals("2", text(row, R.id.conversation_unread_badge).getText().toString());
        assertEquals(String.valueOf(unreadBefore + 2), tabBadge(main).getText().toString());

        // reading the chat clears the count
        ActivityController<ChatActivity> chat = ChatScreens.openConversation(main, "小王");
        AppDriver.click(((LightTitleBar) chat.get().findViewById(R.id.title)).leftImage);
        ChatScreens.close(chat);
        row = ChatScreens.conversationRow(main, "小王");
        // After the chat is opened and closed, the row badge turns INVISIBLE and the tab badge
        // falls back to its starting value.
        assertEquals(View.INVISIBLE, text(row, R.id.conversation_unread_badge).getVisibility());
        assertEquals(String.valueOf(unreadBefore), tabBadge(main).getText().toString());

        // long-press, "删除会话"
        ListView list = main.findViewById(R.id.list);
        ShadowLooper.idleMainLooper();
        // Long-press needs an attached view, so the list's children are scanned; the header row
        // has no title view, and the null check skips it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.conversation_title_text) != null
                    && "小王".equals(text(list.getChildAt(i), R.id.conversation_title_text).getText().toString())) {
                list.getChildAt(i).performLongClick();
            }
        }
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The first menu item is the chat_del string, which is tapped to delete.
        assertEquals(main.getString(R.string.chat_del), menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertNull(ChatScreens.conversationRow(main, "小王"));
        // The conversation with list-peer is gone from the SDK's list as well as from the screen.
        assertTrue(TIMManager.getInstance().getConversationList().stream().noneMatch(c -> c.getPeer().equals("list-peer")));
    }

    @Test
    public void noticeHeaderShowsTheLastPushAndOpensInvites() {
        MainActivity main = ChatScreens.friendsTab("13800000001", false);
        MiPushMessage push = new MiPushMessage();
        // The push carries type 22 in its JSON content and its text in the description, which the
        // header row shows.
        push.setContent("{\"type\":\"22\"}");
        push.setDescription("示范门窗工厂邀请您加入");
        MiPushDelivery.arrive(AppDriver.app(), push);
        ShadowLooper.idleMainLooper();

        ListView list = main.findViewById(R.id.list);
        View header = ChatScreens.row(list, 0);
        assertEquals("示范门窗工厂邀请您加入", text(header, R.id.message).getText().toString());
        assertEquals(View.VISIBLE, text(header, R.id.unread).getVisibility());
        AppDriver.click(header);
        // Tapping the header hides its unread dot and starts InviteListActivity.
        assertEquals(View.GONE, text(header, R.id.unread).getVisibility());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(InviteListActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void plusMenuOpensAddFriendCreateGroupAndScan() throws Exception {
        MainActivity main = ChatScreens.friendsTab("13800000001", false);
        TitleBar titleBar = main.findViewById(R.id.titleBar);
        AppDriver.click(titleBar.rightImage);
        // The plus button opens a popup; it is reopened before each pick and read as the latest
        // popup window.
        PopupWindow popup = shadowOf((android.app.Application) AppDriver.app()).getLatestPopupWindow();
        AppDriver.click(popup.getContentView().findViewById(R.id.add_friend));
        assertEquals(AddFriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AppDriver.click(titleBar.rightImage);
        popup = shadowOf((android.app.Application) AppDriver.app()).getLatestPopupWindow();
        AppDriver.click(popup.getContentView().findViewById(R.id.create_group));
        Intent createGroup = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), createGroup.getComponent().getClassName());
        // Create-group reuses ContactsActivity, with flag "selectModel" and from "createGroup".
        assertEquals("selectModel", createGroup.getStringExtra("flag"));
        assertEquals("createGroup", createGroup.getStringExtra("from"));

        // 扫一扫: the camera sees the code another user's "my QR code" screen shows (a worker, user 2001)
        shadowOf((android.app.Application) AppDriver.app()).grantPermissions(android.Manifest.permission.CAMERA);
        AppDriver.click(titleBar.rightImage);
        popup = shadowOf((android.app.Application) AppDriver.app()).getLatestPopupWindow();
        AppDriver.click(popup.getContentView().findViewById(R.id.scan));
        // The code encodes "personID2001,1"; a scan of it starts DetailsActivity with TSUserID
        // "2001" and type "1", as the asserts show.
        android.graphics.Bitmap code = QRUtils.getInstance().createQRCodeAddLogo("personID2001,1", null);
        assertNotNull(QrManager.getInstance().scan(code));
        ShadowLooper.idleMainLooper();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("2001", card.getStringExtra("TSUserID"));
        assertEquals("1", card.getStringExtra("type"));
    }
}
