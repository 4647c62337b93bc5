/*
 * Drives the dealer's invite-staff form against the test backend. openInviteForm logs the dealer
 * in, seeds two-way friendships in the backend store, and goes from the 我的 tab through the staff
 * list's title-bar image to the form. One test picks a contact on the contacts screen, hands that
 * screen's result back to the form, sends the invitation, and checks the relation the backend
 * stored. The other test types only a phone number, then checks that the form refuses, stays open
 * and stores nothing.
 */
package com.hyphenate.menchuangmaster.staff;

import android.view.View;
import android.widget.EditText;


import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.AddStaffMemberActivity;
import com.hyphenate.menchuangmaster.ui.ContactsActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.StaffMembersActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The dealer invites a worker among its contacts as staff; without a chosen contact nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class InviteStaffTest extends AppTest {

    /** Two users are friends both ways, as an accepted friend request leaves them. */
    private static void befriend(String userId, String friendId) {
        // Adds one record for each direction, so the store holds both (userId, friendId) and
        // (friendId, userId) with an empty note.
        for (String[] pair : new String[][]{{userId, friendId}, {friendId, userId}}) {
            JsonObject friendship = new JsonObject();
            friendship.addProperty("UserID", pair[0]);
            friendship.addProperty("FriendID", pair[1]);
            friendship.addProperty("FriendsNote", "");
            Staff.store().friendships.add(friendship);
        }
    }

    private static AddStaffMemberActivity openInviteForm() {
        MainActivity main = AppDriver.login(Staff.DEALER, Staff.PASSWORD, false);
        // Seeded after login and before any contacts screen opens. From these two friendships the
        // first test expects exactly one contact row.
        befriend("1001", "2002");
        befriend("1001", "1002");
        Staff.tab(main, "我的");
        AppDriver.click(main.findViewById(R.id.my_staffMember));
        StaffMembersActivity staff = AppDriver.next(main);
        // The right image of the staff list's title bar leads to the invite form.
        AppDriver.click(((LightTitleBar) staff.findViewById(R.id.title_bar)).rightImage);
        return AppDriver.next(staff);
    }

    @Test
    public void workerContactInvitedAsStaff() {
        AddStaffMemberActivity form = openInviteForm();
        AppDriver.click(form.findViewById(R.id.rlWorkMember));
        ContactsActivity contacts = AppDriver.next(form);
        assertEquals("addStaffMember", contacts.getIntent().getStringExtra("flag"));
        List<View> rows = Staff.rows(contacts.findViewById(R.id.mRecycler), 1);
        assertEquals("李师傅", Staff.text(rows.get(0), R.id.nickname));
        // Tapping the row's content must finish the contacts screen. Staff.returnResult asserts
        // that and delivers the finished screen's result code and intent to the form, because
        // Robolectric does not pass results between activities on its own.
        AppDriver.click(rows.get(0).findViewById(R.id.item_content));
        Staff.returnResult(form, contacts);
        // The chosen contact fills both the member-name field and the contact-number field.
        assertEquals("李师傅", Staff.text(form.getWindow().getDecorView(), R.id.tvWorkMember));
        assertEquals("13900000002", ((EditText) form.findViewById(R.id.et_contact_number)).getText().toString());

        ((EditText) form.findViewById(R.id.et_remarks)).setText("欢迎加入本店");
        // The title bar's right text submits. The test waits for the success toast and for the
        // form to finish before it reads the store.
        AppDriver.click(((LightTitleBar) form.findViewById(R.id.titleBar)).rightText);
        Staff.waitForToast("发送申请成功");
        AppDriver.waitFor(form::isFinishing);
        // The invitation is stored as a relation of enterprise 2 with user 2002, one of the users
        // befriended above, with invite type "1", status "0" and the typed remark.
        JsonObject relation = Staff.relation("2", "2002");
        assertEquals("1", relation.get("InviteType").getAsString());
        assertEquals("0", relation.get("RelateStatus").getAsString());
        assertEquals("欢迎加入本店", relation.get("Remark").getAsString());
    }

    @Test
    public void invitationWithoutChosenContactRefused() {
        AddStaffMemberActivity form = openInviteForm();
        ((EditText) form.findViewById(R.id.et_contact_number)).setText("13900000002");
        AppDriver.click(((LightTitleBar) form.findViewById(R.id.titleBar)).rightText);
        Staff.waitForToast("请选择联系人");
        // The refusal leaves the form open and creates no relation for that enterprise and user.
        assertFalse(form.isFinishing());
        assertNull(Staff.relation("2", "2002"));
    }
}
