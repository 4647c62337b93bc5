/*
 * Plays a friendship end to end across two logins. The dealer searches for a worker, opens his
 * card and sends a friend request with a message and a remark. The worker, logged in on another
 * phone, finds the request under 新的朋友 and accepts it with his own remark. The dealer then sees him
 * in contacts under the dealer's remark and can chat with him. searchAndTapWorker is used twice:
 * before the friendship its tap opens the worker's card, afterwards it opens the chat directly.
 * Each step is checked against the screen, the backend store, or the peer's received messages.
 */
package com.hyphenate.menchuangmaster.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.chat.ChatScreens;
import com.hyphenate.menchuangmaster.chat.Peer;
import com.hyphenate.menchuangmaster.ui.AddFriendActivity;
import com.hyphenate.menchuangmaster.ui.ChatActivity;
import com.hyphenate.menchuangmaster.ui.ContactsActivity;
import com.hyphenate.menchuangmaster.ui.DetailsActivity;
import com.hyphenate.menchuangmaster.ui.FriendRequestActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.NewFriendActivity;
import com.hyphenate.menchuangmaster.ui.RequestAddActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.TitleBar;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding a user, asking him to be a friend, his accepting with a remark; then they chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppTest {

    /** "+" of the 朋友 tab, 添加好友, a search by keyword; the worker row of the answer is tapped. */
    private static AddFriendActivity searchAndTapWorker(MainActivity main, String keyword) {
        // The first right image, as opposed to rightImage2 used for contacts, opens a popup. The
        // popup is read from the application's shadow.
        AppDriver.click(((TitleBar) main.findViewById(R.id.titleBar)).rightImage);
        PopupWindow popup = shadowOf((android.app.Application) AppDriver.app()).getLatestPopupWindow();
        AppDriver.click(popup.getContentView().findViewById(R.id.add_friend));
        AddFriendActivity add = AppDriver.next(main);
        ((EditText) add.findViewById(R.id.et_search)).setText(keyword);
        AppDriver.click(add.findViewById(R.id.tv_search));
        // The worker section appears only after the search's answer arrives.
        AppDriver.waitFor(() -> add.findViewById(R.id.ll_work).getVisibility() == View.VISIBLE);
        assertEquals("李师傅", ((TextView) add.findViewById(R.id.tv_work_name)).getText().toString());
        AppDriver.click(add.findViewById(R.id.ll_work));
        // Waits until the tap has started an activity. Callers take it with AppDriver.next;
        // whether it is the card or a chat depends on the friendship.
        AppDriver.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        return add;
    }

    @Test
    public void twoUsersBecomeFriendsAndChat() {
        // the dealer finds 李师傅: not a friend yet, so his card opens, with "添加好友"
        MainActivity dealer = ChatScreens.friendsTab("13800000001", false);
        AddFriendActivity add = searchAndTapWorker(dealer, "李");
        DetailsActivity card = AppDriver.next(add);
        Button send = card.findViewById(R.id.btn_details_send);
        // The button's caption is set by the card's loaded answer; "添加好友" means the worker is not
        // a friend yet.
        AppDriver.waitFor(() -> send.getText().toString().equals("添加好友"));
        // The name carries the role suffix and a trailing space exactly as shown.
        assertEquals("李师傅 (工作人员) ", ((TextView) card.findViewById(R.id.tv_details_name)).getText().toString());

        AppDriver.click(send);
        RequestAddActivity request = AppDriver.next(card);
        ((EditText) request.findViewById(R.id.et_details_request)).setText("我是演示店长");
        ((EditText) request.findViewById(R.id.et_mark)).setText("安装李师傅");
        AppDriver.click(request.findViewById(R.id.btn_add_contact));
        AppDriver.waitFor(request::isFinishing);
        assertEquals(request.getString(R.string.inviteFdSuccess), ShadowToast.getTextOfLatestToast());
        // Reads the first stored request, the one this test just sent.
        JsonObject stored = Friends.store().friendRequests.get(0);
        // The request targets the worker's backend user id, not his chat account.
        assertEquals("2002", Store.s(stored, "ToUserID"));
        assertEquals("我是演示店长", Store.s(stored, "ACCLK_ApplyDdescription"));

        // 李师傅, on his phone: 新的朋友 lists the request; he accepts it with a remark
        MainActivity worker = ChatScreens.friendsTabOnAnotherPhone("13900000002", true);
        ContactsActivity contacts = ContactsTest.openContacts(worker);
        RecyclerView contactList = contacts.findViewById(R.id.mRecycler);
        // Waits for the 新的朋友 header row, which opens the request list.
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(contactList, contacts.getString(R.string.chat_new_friends)) != null);
        AppDriver.click(ChatScreens.recyclerRow(contactList, contacts.getString(R.string.chat_new_friends)));
        NewFriendActivity requests = AppDriver.next(contacts);
        RecyclerView requestList = requests.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(requestList, "演示店长") != null);
        View row = ChatScreens.recyclerRow(requestList, "演示店长");
        assertEquals("我是演示店长", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("接受", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        AppDriver.click(row);
        // Peeked before ChatScreens.next takes the activity, because returnResult needs the
        // request intent.
        Intent acceptIntent = shadowOf(requests).peekNextStartedActivity();
        ActivityController<FriendRequestActivity> accept = ChatScreens.next(requests);
        assertEquals("我是演示店长", ((TextView) accept.get().findViewById(R.id.tv_details_request)).getText().toString());
        ((EditText) accept.get().findViewById(R.id.et_mark)).setText("张店长");
        AppDriver.click(accept.get().findViewById(R.id.btn_details_accept));
        AppDriver.waitFor(() -> accept.get().isFinishing());
        // Returns the accept screen's result to the request list, whose row status is checked
        // next.
        ChatScreens.returnResult(requests, acceptIntent, accept.get());
        assertEquals("已添加", ((TextView) ChatScreens.recyclerRow(requestList, "演示店长").findViewById(R.id.tv_status)).getText().toString());
        // Each side keeps its own note. The worker's note for the dealer is the remark typed on
        // accepting, and the dealer's note for the worker is the one typed when sending the
        // request.
        assertEquals("张店长", Store.s(Friends.friendship("2002", "1001"), "FriendsNote"));
        assertEquals("安装李师傅", Store.s(Friends.friendship("1001", "2002"), "FriendsNote"));

        // the dealer sees the new friend under his remark, and the search now opens the chat
        MainActivity again = ChatScreens.friendsTabOnAnotherPhone("13800000001", false);
        ContactsActivity friends = ContactsTest.openContacts(again);
        RecyclerView friendList = friends.findViewById(R.id.mRecycler);
        // The worker is listed under the dealer's remark, not under his nickname.
        AppDriver.waitFor(() -> ChatScreens.recyclerRow(friendList, "安装李师傅") != null);
        // Searches by the worker's phone this time; the helper still asserts the worker row shows
        // 李师傅.
        AddFriendActivity search = searchAndTapWorker(again, "13900000002");
        // Now that they are friends, the same tap opens the chat rather than the card.
        ChatActivity chat = AppDriver.next(search);
        assertEquals("安装李师傅", ((LightTitleBar) chat.findViewById(R.id.title)).titleText.getText().toString());
        ((EditText) chat.findViewById(R.id.edit_text)).setText("合作愉快");
        AppDriver.click(chat.findViewById(R.id.send));
        // Checks on the worker's side that the text arrived as his newest message from ts1001.
        assertEquals("合作愉快", ((TIMTextElem) Peer.as("wk2002").lastMessages(TIMConversationType.C2C, "ts1001", 1).get(0).getElement(0)).getText());
        // The search screen is finishing once it has opened the chat.
        assertTrue(search.isFinishing());
    }
}
