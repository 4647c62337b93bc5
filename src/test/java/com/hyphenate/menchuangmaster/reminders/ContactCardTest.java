/*
 * Logs in as the dealer, opens the staff list from the "me" tab and checks the card of its only
 * worker. What the card offers depends on whether friendship rows link the two users. With no
 * rows, the source reads 搜索, the remarks row only toasts, and the button leads to a friend request
 * carrying the worker's user id and chat id. With rows in both directions, the note is shown as
 * the name, a remark edit is saved to the store, and a call is placed once the phone permission is
 * granted. The button then opens the chat, and from there the card opens again by chat id.
 */
package com.hyphenate.menchuangmaster.reminders;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.ChatActivity;
import com.hyphenate.menchuangmaster.ui.DetailsActivity;
import com.hyphenate.menchuangmaster.ui.EditActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.RequestAddActivity;
import com.hyphenate.menchuangmaster.ui.StaffMembersActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.workorders.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.BackendServer;
import server.Store;

import static com.hyphenate.menchuangmaster.workorders.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's card, opened by the dealer from the staff list (by user id) and from a chat (by chat id). */
@RunWith(RobolectricTestRunner.class)
public class ContactCardTest extends AppTest {

    /**
     * Each call stores one direction only, from userId to friendId with that note; the second test
     * adds both directions.
     */
    static void friends(Store store, String userId, String friendId, String note) {
        JsonObject friendship = new JsonObject();
        friendship.addProperty("UserID", userId);
        friendship.addProperty("FriendID", friendId);
        friendship.addProperty("FriendsNote", note);
        store.friendships.add(friendship);
    }

    /** The dealer's staff list from the "me" tab, its only worker's card opened. */
    static DetailsActivity openWorkersCard(MainActivity main) {
        Screens.tab(main, "我的");
        AppDriver.click(main.findViewById(R.id.my_staffMember));
        StaffMembersActivity staff = AppDriver.next(main);
        RecyclerView workers = staff.findViewById(R.id.recycler);
        // The null check keeps the poll from throwing before the staff list has an adapter.
        AppDriver.waitFor(() -> workers.getAdapter() != null && workers.getAdapter().getItemCount() == 1);
        AppDriver.click(Screens.row(workers, 0).findViewById(R.id.item_content));
        DetailsActivity card = AppDriver.next(staff);
        // An empty phone field means the card's data has not arrived yet.
        AppDriver.waitFor(() -> !text(card, R.id.tv_details_phone).isEmpty());
        return card;
    }

    @Test
    public void staffMemberWhoIsNoFriendIsAskedToBecomeOne() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        DetailsActivity card = openWorkersCard(main);
        // The expected name keeps its trailing space.
        assertEquals("演示师傅 (工作人员) ", text(card, R.id.tv_details_name));
        assertEquals("13900000001", text(card, R.id.tv_details_phone));
        assertEquals("搜索", text(card, R.id.tv_details_source));
        assertEquals("添加好友", text(card, R.id.btn_details_send));

        AppDriver.click(card.findViewById(R.id.rl_details_remarks));
        // Without a friendship, tapping the remarks row only shows this toast and opens nothing.
        assertEquals("对方还不是您的好友,请先添加对方为好友!", Screens.toast());
        AppDriver.click(card.findViewById(R.id.btn_details_send));
        RequestAddActivity request = AppDriver.next(card);
        // The request screen gets the worker's user id and chat id as extras, and the card closes
        // behind it.
        assertEquals("2001", request.getIntent().getStringExtra("OtherTSUserID"));
        assertEquals("wk2001", request.getIntent().getStringExtra("identify"));
        assertTrue(card.isFinishing());
    }

    @Test
    public void friendsCardEditsTheRemarkCallsAndOpensAgainFromTheChat() {
        // Dealer 1001 notes the worker as 小演 and worker 2001 notes the dealer as 店长, so each side
        // has a friendship row.
        MainActivity main = Screens.login("13800000001", false, store -> {
            friends(store, "1001", "2001", "小演");
            friends(store, "2001", "1001", "店长");
        });
        DetailsActivity card = openWorkersCard(main);
        assertEquals("小演 (工作人员) ", text(card, R.id.tv_details_name));
        assertEquals("通讯录", text(card, R.id.tv_details_source));
        assertEquals("发送消息", text(card, R.id.btn_details_send));

        AppDriver.click(card.findViewById(R.id.rl_details_remarks));
        EditActivity edit = AppDriver.next(card);
        ((EditText) edit.findViewById(R.id.et_mark_friend)).setText("演示老师傅");
        // The title bar's right text saves the remark.
        AppDriver.click(((LightTitleBar) edit.findViewById(R.id.title_bar)).rightText);
        // Saving finishes the edit screen only after it completes, so the finish is awaited before
        // its result is handed back.
        AppDriver.waitFor(edit::isFinishing);
        // Robolectric does not deliver activity results by itself, so the edit screen's result is
        // passed to the card here, and the card then shows the new remark.
        Screens.returnResult(card, edit);
        assertEquals("演示老师傅 (工作人员) ", text(card, R.id.tv_details_name));
        // The first friendship row is the dealer's, added first in the seeding callback, and it
        // now holds the edited note.
        assertEquals("演示老师傅", BackendServer.start().store().friendships.get(0).get("FriendsNote").getAsString());

        AppDriver.click(card.findViewById(R.id.rl_details_phone));
        // The call goes through a confirm dialog first, which is accepted here.
        Screens.confirm(true);
        ShadowActivity.PermissionsRequest request = shadowOf(card).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        shadowOf((Application) AppDriver.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission is granted and the result callback invoked by hand, since Robolectric
        // answers no permission request on its own. The card then starts the call.
        card.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        AppDriver.click(card.findViewById(R.id.btn_details_send));
        ChatActivity chat = AppDriver.next(card);
        // Opening the chat closes the card.
        assertTrue(card.isFinishing());
        assertEquals("wk2001", chat.getIntent().getStringExtra("identify"));
        // The chat title's right image opens the card again, this time by the chat id.
        AppDriver.click(((LightTitleBar) chat.findViewById(R.id.title)).rightImage);
        DetailsActivity byChatId = AppDriver.next(chat);
        AppDriver.waitFor(() -> !text(byChatId, R.id.tv_details_phone).isEmpty());
        // The edited remark shows here too, so the card opened by chat id reads the same
        // friendship data.
        assertEquals("演示老师傅 (工作人员) ", text(byChatId, R.id.tv_details_name));
        assertEquals("发送消息", text(byChatId, R.id.btn_details_send));
    }
}
