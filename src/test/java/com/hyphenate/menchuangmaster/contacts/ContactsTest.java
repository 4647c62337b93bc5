/*
 * Checks the contacts screen in its two uses. Opened from the main title bar, it lists header rows
 * and then friends grouped by pinyin letter, filters by a keyword typed on the edit screen, and
 * deletes a friend after a confirm dialog. Opened from a chat's card button with flag "sendCard",
 * it returns the tapped friend, which is sent as a custom card message. Friendships are set up as
 * backend rows through Friends. Each ids starting with "2" maps to a work chat account (wk2002),
 * others map to ts accounts. Peer plays the other user's device, both to start conversations and
 * to read what arrived.
 */
package com.hyphenate.menchuangmaster.contacts;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.chat.ChatScreens;
import com.hyphenate.menchuangmaster.chat.Peer;
import com.hyphenate.menchuangmaster.ui.ChatActivity;
import com.hyphenate.menchuangmaster.ui.ContactsActivity;
import com.hyphenate.menchuangmaster.ui.DetailsActivity;
import com.hyphenate.menchuangmaster.ui.EditActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.TitleBar;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts screen (friends by pinyin, search, delete) and the contact it picks for other screens. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTest {

    /**
     * Package-visible so FriendsTest opens contacts the same way: the second right image of the
     * main title bar, then the activity it started.
     */
    static ContactsActivity openContacts(MainActivity main) {
        AppDriver.click(((TitleBar) main.findViewById(R.id.titleBar)).rightImage2);
        return AppDriver.next(main);
    }

    @Test
    public void friendsSortedByPinyinAndSearched() {
        MainActivity main = ChatScreens.friendsTab("13800000001", false, () -> {
            Friends.befriend("1001", "2001");
            Friends.befriend("1001", "2002");
            Friends.befriend("1001", "1002");
        });
        ContactsActivity contacts = openContacts(main);
        RecyclerView list = contacts.findViewById(R.id.mRecycler);
        // Waits for the row that sorts last, so all rows are bound before they are read.
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(list, "演示师傅") != null);

        // Expects exactly five laid-out rows: two header captions, then one letter per friend. For
        // example, 工厂管理员, 李师傅 and 演示师傅 give G, L and Y.
        assertEquals(Arrays.asList(contacts.getString(R.string.chat_new_friends), contacts.getString(R.string.chat_groups),
                "G", "L", "Y"), rowTexts(list));
        assertEquals(Arrays.asList("工厂管理员", "李师傅", "演示师傅"), ChatScreens.recyclerTexts(list, R.id.nickname));

        // search through the edit screen
        AppDriver.click(contacts.findViewById(R.id.mRl_search));
        // Peeked before ChatScreens.next takes the started activity, because returnResult below
        // needs the request intent.
        Intent searchIntent = shadowOf(contacts).peekNextStartedActivity();
        ActivityController<EditActivity> search = ChatScreens.next(contacts);
        ((EditText) search.get().findViewById(R.id.et_mark_friend)).setText("师傅");
        AppDriver.click(((LightTitleBar) search.get().findViewById(R.id.title_bar)).rightText);
        ChatScreens.returnResult(contacts, searchIntent, search.get());
        // 工厂管理员 has no "师傅" in it, so its row disappearing shows that the filter was applied.
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(list, "工厂管理员") == null);
        assertEquals(Arrays.asList("李师傅", "演示师傅"), ChatScreens.recyclerTexts(list, R.id.nickname));
    }

    /** The first text of each shown row: the header rows' captions, the letter of a contact row. */
    private static java.util.List<String> rowTexts(RecyclerView list) {
        // Walks only the children the RecyclerView has laid out, not every adapter item.
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(firstText(list.getChildAt(i)));
        }
        return texts;
    }

    private static String firstText(View view) {
        // Hidden views count as having no text, so a hidden caption inside a row is skipped in
        // favour of the next visible one.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                // Depth-first in child order. The first non-empty text wins, and a row with no
                // visible text at all yields null.
                String text = firstText(((android.view.ViewGroup) view).getChildAt(i));
                if (text != null && !text.isEmpty()) {
                    return text;
                }
            }
        }
        return null;
    }

    @Test
    public void friendDeletedAfterConfirm() {
        MainActivity main = ChatScreens.friendsTab("13800000001", false, () -> {
            Friends.befriend("1001", "2002");
        });
        // A message from the friend creates a conversation row for him, so the test can later
        // check that deleting him removes that row.
        Peer.as("wk2002").sendText(TIMConversationType.C2C, "ts1001", "删我之前说一句");
        AppDriver.waitFor(() -> ChatScreens.conversationRow(main, "李师傅") != null);
        ContactsActivity contacts = openContacts(main);
        RecyclerView list = contacts.findViewById(R.id.mRecycler);
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(list, "李师傅") != null);

        View delete = ChatScreens.recyclerRow(list, "李师傅").findViewById(R.id.tv_delete);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at (1,1), with down time and event time both set to now, is
        // dispatched to the delete view instead of a click.
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ChatScreens.confirm();
        AppDriver.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(ChatScreens.recyclerRow(list, "李师傅"));
        // befriend stored one row in each direction, so both must be gone.
        assertNull(Friends.friendship("1001", "2002"));
        assertNull(Friends.friendship("2002", "1001"));
        assertNull("its chat leaves the conversation list", ChatScreens.conversationRow(main, "李师傅"));
    }

    @Test
    public void contactPickedAndSentAsCard() throws Exception {
        MainActivity main = ChatScreens.friendsTab("13800000001", false, () -> {
            Friends.befriend("1001", "2001");
            Friends.befriend("1001", "2002");
        });
        // Gives the chat with 李师傅 a conversation row to open from.
        Peer.as("wk2002").sendText(TIMConversationType.C2C, "ts1001", "把演示师傅的名片发我");
        AppDriver.waitFor(() -> ChatScreens.conversationRow(main, "李师傅") != null);
        ChatActivity chat = ChatScreens.openConversation(main, "李师傅").get();

        AppDriver.click(chat.findViewById(R.id.more));
        AppDriver.click(chat.findViewById(R.id.btn_card));
        Intent pickIntent = shadowOf(chat).peekNextStartedActivity();
        // The card button starts contacts in picking mode, marked by this extra.
        assertEquals("sendCard", pickIntent.getStringExtra("flag"));
        ActivityController<ContactsActivity> pick = ChatScreens.next(chat);
        RecyclerView list = pick.get().findViewById(R.id.mRecycler);
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(list, "演示师傅") != null);
        assertEquals("no header rows when picking", Arrays.asList("李师傅", "演示师傅"), ChatScreens.recyclerTexts(list, R.id.nickname));
        AppDriver.click(ChatScreens.recyclerRow(list, "演示师傅").findViewById(R.id.item_content));
        // Sends the picked friend back to the chat, which is expected to send him as a card.
        ChatScreens.returnResult(chat, pickIntent, pick.get());

        // Read on the peer's side: logs in as wk2002 and takes the newest message of his C2C with
        // ts1001.
        TIMMessage card = Peer.as("wk2002").lastMessages(TIMConversationType.C2C, "ts1001", 1).get(0);
        // The card's first element is custom data holding UTF-8 JSON. Its fields carry the picked
        // friend's chat account, nickname and phone.
        JSONObject json = new JSONObject(new String(((TIMCustomElem) card.getElement(0)).getData(), StandardCharsets.UTF_8));
        assertEquals(15, json.getInt("userAction"));
        assertEquals("wk2001", json.getString("id"));
        assertEquals("演示师傅", json.getString("nick"));
        assertEquals("13900000001", json.getString("phone"));
        android.widget.ListView history = chat.findViewById(R.id.list);
        // The newest row of the chat history is the card, whose bubble shows the picked nickname.
        assertEquals("演示师傅", ChatScreens.bubbleText(ChatScreens.row(history, history.getCount() - 1)));
    }

    /** The friend's row of the contacts, his card, "发送消息": his chat. */
    private static ChatActivity chatFromCard(ContactsActivity contacts, String name) {
        RecyclerView list = contacts.findViewById(R.id.mRecycler);
        // The row is clicked only once it exists, because the list fills from a loaded answer.
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(list, name) != null);
        AppDriver.click(ChatScreens.recyclerRow(list, name).findViewById(R.id.item_content));
        DetailsActivity card = AppDriver.next(contacts);
        // the phone is filled in only by the card's loaded answer (the button has its caption from the layout)
        android.widget.TextView phone = card.findViewById(R.id.tv_details_phone);
        AppDriver.waitFor(() -> phone.getText().length() > 0);
        android.widget.Button send = card.findViewById(R.id.btn_details_send);
        assertEquals("发送消息", send.getText().toString());
        AppDriver.click(send);
        return AppDriver.next(card);
    }

    @Test
    public void friendsCardOpensTheChatWithPlanWorkAndTasks() {
        MainActivity main = ChatScreens.friendsTab("13800000001", false, () -> Friends.befriend("1001", "2001"));
        ChatActivity chat = chatFromCard(openContacts(main), "演示师傅");
        assertEquals("演示师傅", ((LightTitleBar) chat.findViewById(R.id.title)).titleText.getText().toString());

        AppDriver.click(chat.findViewById(R.id.more));
        AppDriver.click(chat.findViewById(R.id.btn_calendar));
        // getNextStartedActivity takes the intent off the queue, so the call after the task button
        // sees the task list intent and not this one.
        Intent plan = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.hyphenate.menchuangmaster.ui.DispatchActivity.class.getName(), plan.getComponent().getClassName());
        // Both screens get the friend's backend user id ("2001"), not his chat account.
        assertEquals("2001", plan.getStringExtra("WorkUserID"));
        assertEquals("fromChat", plan.getStringExtra("flag"));
        AppDriver.click(chat.findViewById(R.id.btn_task));
        Intent tasks = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.hyphenate.menchuangmaster.ui.TaskListActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals("2001", tasks.getStringExtra("WorkUserID"));

        // a friend added now, an enterprise user: his chat, opened first, shows the remark and no plan work or tasks
        Friends.befriend("1001", "1002");
        // Sets the note both in the backend row and as the chat service remark; the chat title is
        // expected to show it.
        Friends.note("1001", "1002", "王厂长");
        // Contacts is opened again so the newly added rows are loaded.
        ChatActivity first = chatFromCard(openContacts(main), "王厂长");
        assertEquals("王厂长", ((LightTitleBar) first.findViewById(R.id.title)).titleText.getText().toString());
        // Only the plan button's visibility is checked for this user.
        assertEquals(View.GONE, first.findViewById(R.id.btn_calendar).getVisibility());
    }
}
