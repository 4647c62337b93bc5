/*
 * Robolectric tests drive the app's group screens through AppDriver and ChatScreens, then check
 * both what the screens show and the group JSON kept in the Friends store. Each test first seeds
 * friendships or groups inside the lambda given to ChatScreens.friendsTab, which logs in and opens
 * the friends tab. The long test carries one group through its whole life: it is created from the
 * title bar's popup, sent a message, found under the groups entry, reopened and finally deleted.
 * The other tests cover a refused deletion, adding members from the group details screen, and an @
 * mention picked from the members. Delivery is checked by reading messages as another account
 * through Peer.as.
 */
package com.hyphenate.menchuangmaster.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.chat.ChatScreens;
import com.hyphenate.menchuangmaster.chat.Peer;
import com.hyphenate.menchuangmaster.ui.ChatActivity;
import com.hyphenate.menchuangmaster.ui.ContactsActivity;
import com.hyphenate.menchuangmaster.ui.GroupDetailsActivity;
import com.hyphenate.menchuangmaster.ui.GroupsActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.PickAtUserActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.TitleBar;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups (also from contacts) made, listed, opened, grown and deleted. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends AppTest {

    /**
     * Returns the last group in the store, or null when there is none. Creation is checked through
     * this null, and the test reads the last entry as the group it has just made.
     */
    private static JsonObject storedGroup() {
        return Friends.store().groups.isEmpty() ? null : Friends.store().groups.get(Friends.store().groups.size() - 1);
    }

    /**
     * Finds the row by its shown name and clicks its item_content view. The row must already be
     * bound, so callers wait for it first.
     */
    private static void tick(RecyclerView list, String name) {
        AppDriver.click(ChatScreens.recyclerRow(list, name).findViewById(R.id.item_content));
    }

    /**
     * The groups screen is reached from contacts by clicking the row labelled with the chat_groups
     * string. That row shows up only once the list has loaded, hence the wait. The screen started
     * next is returned, so each call gives a screen opened afresh.
     */
    private static GroupsActivity openGroups(MainActivity main) {
        ContactsActivity contacts = ContactsTest.openContacts(main);
        RecyclerView list = contacts.findViewById(R.id.mRecycler);
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(list, contacts.getString(R.string.chat_groups)) != null);
        AppDriver.click(ChatScreens.recyclerRow(list, contacts.getString(R.string.chat_groups)));
        return AppDriver.next(contacts);
    }

    @Test
    public void groupCreatedListedOpenedAndDeleted() {
        // Account 1001 gets two friends, 1002 and 2002, who are the candidates for the new group.
        MainActivity main = ChatScreens.friendsTab("13800000001", false, () -> {
            Friends.befriend("1001", "1002");
            Friends.befriend("1001", "2002");
        });
        // The title bar's right image opens a popup. Robolectric's shadow hands back the latest
        // popup so its create_group entry can be clicked.
        AppDriver.click(((TitleBar) main.findViewById(R.id.titleBar)).rightImage);
        PopupWindow popup = shadowOf((android.app.Application) AppDriver.app()).getLatestPopupWindow();
        AppDriver.click(popup.getContentView().findViewById(R.id.create_group));
        ActivityController<ContactsActivity> select = ChatScreens.next(main);
        RecyclerView list = select.get().findViewById(R.id.mRecycler);
        // Ticking would find no rows until the friend list has loaded.
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(list, "李师傅") != null);
        LightTitleBar selectTitle = select.get().findViewById(R.id.mTitleBar);

        // one ticked friend is not enough
        tick(list, "工厂管理员");
        AppDriver.click(selectTitle.rightText);
        // With only one friend ticked, the title bar's right text refuses with this toast and
        // stores nothing.
        assertEquals("请至少选择2个联系人", ShadowToast.getTextOfLatestToast());
        assertNull(storedGroup());

        // Two friends are now ticked, so the group has the creator plus two, which is the 3
        // members asserted below.
        tick(list, "李师傅");
        AppDriver.click(selectTitle.rightText);
        // The selector finishing is the sign that the group has been created and stored.
        AppDriver.waitFor(() -> select.get().isFinishing());
        JsonObject group = storedGroup();
        String groupId = Store.s(group, "ACG_HXGroupID");
        assertEquals(3, group.getAsJsonArray("Members").size());
        // The selector itself starts the group chat, passing the stored group id as "identify" and
        // the Group conversation type.
        Intent chatIntent = shadowOf(select.get()).getNextStartedActivity();
        assertEquals(groupId, chatIntent.getStringExtra("identify"));
        assertEquals(TIMConversationType.Group, chatIntent.getSerializableExtra("type"));

        // the new group's chat, under its name: a message reaches the members
        String name = Store.s(group, "ACGName");
        ChatActivity chat = AppDriver.open(chatIntent);
        // The chat's title must match the ACGName kept in the store.
        assertEquals(name, ((LightTitleBar) chat.findViewById(R.id.title)).titleText.getText().toString());
        ((EditText) chat.findViewById(R.id.edit_text)).setText("明天九点开会");
        AppDriver.click(chat.findViewById(R.id.send));
        // Reading as wk2002 proves the message reached another member; element 0 carries the text.
        assertEquals("明天九点开会", ((TIMTextElem) Peer.as("wk2002").lastMessages(TIMConversationType.Group, groupId, 1).get(0).getElement(0)).getText());

        // Sending a message puts the group's conversation into the friends tab's list.
        assertTrue("the group's chat is in the conversation list", listed(main, groupId));

        // listed under 群聊, opened from there
        GroupsActivity groups = openGroups(main);
        RecyclerView groupList = groups.findViewById(R.id.mRecycler);
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(groupList, name) != null);
        // The row's rl view opens the chat, while its tv_del view (used further down) deletes the
        // group.
        AppDriver.click(ChatScreens.recyclerRow(groupList, name).findViewById(R.id.rl));
        ChatActivity opened = AppDriver.next(groups);
        assertEquals(name, ((LightTitleBar) opened.findViewById(R.id.title)).titleText.getText().toString());
        ListView history = opened.findViewById(R.id.list);
        // The last history row shows the message sent earlier, so the history survives reopening
        // the chat.
        assertEquals("明天九点开会", ChatScreens.bubbleText(ChatScreens.row(history, history.getCount() - 1)));

        // deleted by its manager
        GroupsActivity again = openGroups(main);
        RecyclerView againList = again.findViewById(R.id.mRecycler);
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(againList, name) != null);
        AppDriver.click(ChatScreens.recyclerRow(againList, name).findViewById(R.id.tv_del));
        // Deletion asks for a confirmation first; the success toast only appears after it.
        ChatScreens.confirm();
        AppDriver.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The group must be gone from the store, from the groups list and from the conversation
        // list.
        assertNull(Friends.group(groupId));
        assertNull(ChatScreens.recyclerRow(againList, name));
        assertTrue("its chat leaves the conversation list", !listed(main, groupId));
    }

    /** Whether the conversation list of the 朋友 tab has a row for that chat. */
    private static boolean listed(MainActivity main, String identifier) {
        // Scans the adapter from position 1, so the first adapter item is not compared. Each item
        // is cast to Conversation and matched on its identifier.
        ListView conversations = main.findViewById(R.id.list);
        for (int i = 1; i < conversations.getAdapter().getCount(); i++) {
            if (identifier.equals(((com.hyphenate.menchuangmaster.chat.Conversation) conversations.getAdapter().getItem(i)).getIdentifier())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void deletingAGroupYouDoNotManageIsRefused() {
        // A one-element array lets the seeding lambda hand the new group id back out.
        String[] groupId = new String[1];
        // Here the group is seeded with 1002 listed first, and the test expects the logged-in
        // account not to be its manager.
        MainActivity main = ChatScreens.friendsTab("13800000001", false, () -> groupId[0] = Friends.group("工厂通知群", "1002", "1001"));
        GroupsActivity groups = openGroups(main);
        RecyclerView list = groups.findViewById(R.id.mRecycler);
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(list, "工厂通知群") != null);
        AppDriver.click(ChatScreens.recyclerRow(list, "工厂通知群").findViewById(R.id.tv_del));
        // The refusal comes straight from the tap on tv_del, with no confirmation step.
        assertEquals("您不是群主，无权删除该群组", ShadowToast.getTextOfLatestToast());
        // The group stays both in the store and on screen.
        assertNotNull(Friends.group(groupId[0]));
        assertNotNull(ChatScreens.recyclerRow(list, "工厂通知群"));
    }

    @Test
    public void membersAddedFromTheGroupDetails() {
        String[] groupId = new String[1];
        MainActivity main = ChatScreens.friendsTab("13800000001", false, () -> {
            Friends.befriend("1001", "1002");
            Friends.befriend("1001", "2001");
            // Two members, so the details title reads "群聊信息(2)".
            groupId[0] = Friends.group("安装小组", "1001", "1002");
        });
        GroupsActivity groups = openGroups(main);
        RecyclerView list = groups.findViewById(R.id.mRecycler);
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(list, "安装小组") != null);
        AppDriver.click(ChatScreens.recyclerRow(list, "安装小组").findViewById(R.id.rl));
        ChatActivity chat = AppDriver.next(groups);

        // The chat title bar's right image opens the group details.
        AppDriver.click(((LightTitleBar) chat.findViewById(R.id.title)).rightImage);
        GroupDetailsActivity details = AppDriver.next(chat);
        LightTitleBar detailsTitle = details.findViewById(R.id.title_bar);
        // The count in the title appears once the members have loaded.
        AppDriver.waitFor(() -> detailsTitle.titleText.getText().toString().equals("群聊信息(2)"));
        assertEquals("安装小组", ((TextView) details.findViewById(R.id.tv_group_name)).getText().toString());

        RecyclerView tiles = details.findViewById(R.id.recycler);
        // The last tile in the member grid is the one that opens the friend selector.
        AppDriver.click(tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.image));
        // Peek leaves the intent queued, so ChatScreens.next can still launch the selector from
        // it.
        Intent selectIntent = shadowOf(details).peekNextStartedActivity();
        assertEquals(groupId[0], selectIntent.getStringExtra("identify"));
        ActivityController<ContactsActivity> select = ChatScreens.next(details);
        RecyclerView friends = select.get().findViewById(R.id.mRecycler);
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(friends, "演示师傅") != null);

        tick(friends, "工厂管理员"); // already a member: stays ticked
        // 2001 is the only newcomer, so the group grows from 2 to 3 members.
        tick(friends, "演示师傅");
        AppDriver.click(((LightTitleBar) select.get().findViewById(R.id.mTitleBar)).rightText);
        AppDriver.waitFor(() -> select.get().isFinishing());
        // The selector's result is handed back to the details screen under the intent that started
        // it.
        ChatScreens.returnResult(details, selectIntent, select.get());
        // A count of 3, not 4, shows the member ticked a second time was not added again.
        AppDriver.waitFor(() -> detailsTitle.titleText.getText().toString().equals("群聊信息(3)"));
        assertEquals(3, Friends.group(groupId[0]).getAsJsonArray("Members").size());
        // The stored group now holds a member whose UserID is 2001.
        assertTrue(Friends.group(groupId[0]).toString().contains("\"UserID\":\"2001\""));
    }

    @Test
    public void mentionPickedFromTheGroupMembers() throws Exception {
        String[] groupId = new String[1];
        // Three members; the one who is logged in is left out of the picker.
        MainActivity main = ChatScreens.friendsTab("13800000001", false, () -> groupId[0] = Friends.group("安装小组", "1001", "1002", "2002"));
        GroupsActivity groups = openGroups(main);
        RecyclerView list = groups.findViewById(R.id.mRecycler);
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(list, "安装小组") != null);
        AppDriver.click(ChatScreens.recyclerRow(list, "安装小组").findViewById(R.id.rl));
        ChatActivity chat = AppDriver.next(groups);

        // "@" opens the member picker: the others, and "@所有人" for the group's manager
        EditText input = chat.findViewById(R.id.edit_text);
        // Typing "@" is enough to start the member picker; nothing is sent yet.
        input.getText().append("@");
        // Peeked so that ChatScreens.next can launch the picker, and the same intent is reused for
        // its result.
        Intent pickIntent = shadowOf(chat).peekNextStartedActivity();
        assertEquals(groupId[0], pickIntent.getStringExtra("identify"));
        ActivityController<PickAtUserActivity> pick = ChatScreens.next(chat);
        RecyclerView members = pick.get().findViewById(R.id.recycler);
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(members, "李师傅") != null);
        assertNotNull(ChatScreens.recyclerRow(members, pick.get().getString(R.string.chat_at_all)));
        // Only the other two members' names appear in the tv_name fields, in this order.
        assertEquals(Arrays.asList("工厂管理员", "李师傅"), ChatScreens.recyclerTexts(members, R.id.tv_name));

        AppDriver.click(ChatScreens.recyclerRow(members, "李师傅").findViewById(R.id.item_content));
        ChatScreens.returnResult(chat, pickIntent, pick.get());
        // Picking inserts the name with a trailing space, so text typed afterwards follows it
        // directly.
        assertEquals("@李师傅 ", input.getText().toString());
        input.getText().append("明天来店里");
        AppDriver.click(chat.findViewById(R.id.send));

        // The message has two elements: the text, then a custom element whose JSON maps each
        // mentioned account to its mention text.
        TIMMessage received = Peer.as("wk2002").lastMessages(TIMConversationType.Group, groupId[0], 1).get(0);
        assertEquals("@李师傅 明天来店里", ((TIMTextElem) received.getElement(0)).getText());
        JSONObject mentioned = new JSONObject(new String(((TIMCustomElem) received.getElement(1)).getData(), StandardCharsets.UTF_8));
        assertEquals("@李师傅", mentioned.getString("wk2002"));

        // on 李师傅's phone the group's row carries the @ mark
        MainActivity his = ChatScreens.friendsTabOnAnotherPhone("13900000002", true);
        AppDriver.waitFor(() -> ChatScreens.conversationRow(his, "安装小组") != null);
        View row = ChatScreens.conversationRow(his, "安装小组");
        // The mention badge is visible and the last-message line shows the full sent text.
        assertEquals(View.VISIBLE, row.findViewById(R.id.conversation_mention_badge).getVisibility());
        assertEquals("@李师傅 明天来店里", ((TextView) row.findViewById(R.id.conversation_last_message)).getText().toString());
    }
}
