/*
 * Robolectric tests of the invitations inbox in its two modes. For a user with no enterprise it
 * lists member invitations, reached here by tapping a push notice. For workers and enterprises it
 * lists the applications and invitations between them, reached from the notice row of the friends
 * tab. Test data goes straight into the backend store, and each acceptance is checked both in the
 * store and on the staff list or bound-shops screen it affects.
 */
package com.hyphenate.menchuangmaster.staff;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.BindStoresActivity;
import com.hyphenate.menchuangmaster.ui.InviteListActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.StaffMembersActivity;
import com.xiaomi.mipush.sdk.MiPushDelivery;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The invitations inbox in both its modes; what is accepted shows in the staff list / bound shops. */
@RunWith(RobolectricTestRunner.class)
public class InvitationsTest extends AppTest {

    /** The friends tab's notice row opens the inbox. */
    private static InviteListActivity openInbox(MainActivity main) {
        // The notice row is found by its text; the loop then climbs from that view to the nearest
        // clickable one, which receives the tap.
        Staff.tab(main, "朋友");
        View notice = Staff.withText(main.findViewById(R.id.list), "通知");
        while (!notice.isClickable()) {
            notice = (View) notice.getParent();
        }
        AppDriver.click(notice);
        return AppDriver.next(main);
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Registers an enterprise user on this phone; returns the login form the registration ends on. */
    private static Activity register(String phone, String password) {
        // Opening the launcher leads to the login form, whose register link starts registration.
        Activity login = AppDriver.next(AppDriver.open(AppDriver.launcher()));
        AppDriver.click(login.findViewById(R.id.tv_register));
        Activity register = AppDriver.next(login);
        type(register, R.id.et_phone_num, phone);
        // The backend is told the next SMS code before the app requests one, so the test can type
        // it in.
        BackendServer.start().setNextSmsCode("246810");
        AppDriver.click(register.findViewById(R.id.get_verification_code));
        Staff.waitForToast("验证码发送成功");
        type(register, R.id.et_verification_code, "246810");
        AppDriver.click(register.findViewById(R.id.next_step));
        Activity setPassword = AppDriver.next(register);
        type(setPassword, R.id.et_password, password);
        type(setPassword, R.id.et_confirm_psw, password);
        AppDriver.click(setPassword.findViewById(R.id.btn_confirm));
        // Registration ends by starting the login form from the password screen; the test opens
        // that intent and returns the result.
        return AppDriver.open(AppDriver.nextStarted(setPassword));
    }

    /** An enterprise's member invitation for that phone (made on the server side: no app screen creates them). */
    private static void memberInvite(String memberId, String factoryId, String phone) {
        JsonObject invite = new JsonObject();
        // Keys and values alternate, and the loop adds each pair: twelve entries make six
        // properties.
        String[] fields = {"AMMemberID", memberId, "AM_ARAccountID", factoryId, "AMName", "新店员", "TSUserTel", phone,
                "TSUserRoleID", "2", "ReviewStatus", "0"};
        for (int i = 0; i < fields.length; i += 2) {
            invite.addProperty(fields[i], fields[i + 1]);
        }
        Staff.store().memberInvites.add(invite);
    }

    @Test
    public void userWithoutEnterpriseAcceptsMemberInvitationFromPush() {
        Activity login = register("13700000005", "abc123");
        // The invitation, from factory 2, is created after registration and before login.
        memberInvite("521", "2", "13700000005");
        type(login, R.id.et_password, "abc123");
        AppDriver.click(login.findViewById(R.id.bt_login));
        // Login raises an alert for this user, and the test answers it with its negative button.
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AppDriver.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));

        // A push of type 24 is delivered and then tapped, as a user would tap the notification.
        MiPushMessage push = new MiPushMessage();
        push.setContent("{\"type\":\"24\"}");
        push.setDescription("您收到一条企业邀请");
        MiPushDelivery.arrive(AppDriver.app(), push);
        MiPushDelivery.click(AppDriver.app(), push);
        Intent[] opened = new Intent[1];
        // The tap starts the inbox from the application, so the test polls the application's
        // started activities.
        AppDriver.waitFor(() -> (opened[0] = shadowOf((Application) AppDriver.app()).getNextStartedActivity()) != null);
        assertEquals(InviteListActivity.class.getName(), opened[0].getComponent().getClassName());
        InviteListActivity inbox = AppDriver.open(opened[0]);
        RecyclerView list = inbox.findViewById(R.id.recycler);
        View row = Staff.rows(list, 1).get(0);
        assertEquals("收到企业的员工邀请", Staff.text(row, R.id.tv_invite_title));
        assertEquals("示范门窗经销店", Staff.text(row, R.id.tv_invite_factory));
        assertEquals("诚邀您加入示范门窗经销店", Staff.text(row, R.id.tv_invite_content));

        // A second invitation, from factory 1, appears only after a pull to refresh.
        memberInvite("522", "1", "13700000005");
        ViewGroup refresh = inbox.findViewById(R.id.smartRefreshLayout);
        Staff.drag(refresh, 400);
        List<View> rows = Staff.rows(list, 2);
        // The refresh header, the layout's first child, is hidden again once refreshing ends.
        assertEquals(View.GONE, refresh.getChildAt(0).getVisibility());
        assertEquals("示范门窗工厂", Staff.text(rows.get(1), R.id.tv_invite_factory));

        // Accepting the first invitation, from factory 2, sets the user's TSFactoryID to 2 in the
        // store.
        AppDriver.click(Staff.withText(rows.get(0), "接受"));
        AppDriver.waitFor(() -> "已同意".equals(Staff.text(Staff.rows(list, 2).get(0), R.id.tv_invite_accept)));
        JsonObject user = Staff.store().findTsUser("13700000005");
        assertEquals("2", user.get("TSFactoryID").getAsString());
    }

    @Test
    public void enterpriseAcceptsWorkerApplication() {
        MainActivity main = AppDriver.login(Staff.DEALER, Staff.PASSWORD, false);
        // A worker's application with a remark is added to the dealer's inbox; the first row is an
        // earlier one that is already accepted.
        Staff.addRelation("316", "2", "2002", "2", "0", "想加入贵店");
        InviteListActivity inbox = openInbox(main);
        RecyclerView list = inbox.findViewById(R.id.recycler);
        List<View> rows = Staff.rows(list, 2);
        assertEquals("邀请演示师傅加入并成为工作人员", Staff.text(rows.get(0), R.id.tv_apply_desc));
        assertEquals("已同意", Staff.text(rows.get(0), R.id.tv_apply_status));
        View row = rows.get(1);
        assertEquals("李师傅", Staff.text(row, R.id.tv_apply_name));
        assertEquals("电话：13900000002", Staff.text(row, R.id.tv_apply_phone));
        assertEquals("李师傅申请加入成为工作人员", Staff.text(row, R.id.tv_apply_desc));
        assertEquals("想加入贵店", Staff.text(row, R.id.tv_apply_remark));

        AppDriver.click(Staff.withText(row, "接受"));
        // Acceptance sets RelateStatus to 1 for that relation, and the worker then heads the
        // dealer's staff list.
        AppDriver.waitFor(() -> "已同意".equals(Staff.text(Staff.rows(list, 2).get(1), R.id.tv_apply_status)));
        assertEquals("1", Staff.relation("2", "2002").get("RelateStatus").getAsString());

        Staff.tab(main, "我的");
        AppDriver.click(main.findViewById(R.id.my_staffMember));
        StaffMembersActivity staff = AppDriver.next(main);
        assertEquals("李师傅", Staff.text(Staff.rows(staff.findViewById(R.id.recycler), 2).get(0), R.id.nickname));
    }

    @Test
    public void workerAcceptsEnterpriseInvitation() {
        MainActivity main = AppDriver.login(Staff.WORKER, Staff.PASSWORD, true);
        // An invitation from the factory to this worker, shown as the second row.
        Staff.addRelation("315", "1", "2001", "1", "0", "诚邀加入工厂安装队");
        InviteListActivity inbox = openInbox(main);
        RecyclerView list = inbox.findViewById(R.id.recycler);
        View row = Staff.rows(list, 2).get(1);
        assertEquals("示范门窗工厂", Staff.text(row, R.id.tv_apply_name));
        assertEquals("示范门窗工厂邀请你加入成为工作人员", Staff.text(row, R.id.tv_apply_desc));
        assertEquals("诚邀加入工厂安装队", Staff.text(row, R.id.tv_apply_remark));

        AppDriver.click(Staff.withText(row, "接受"));
        // After acceptance the relation's status is 1, and the factory appears as the second bound
        // shop.
        AppDriver.waitFor(() -> "已同意".equals(Staff.text(Staff.rows(list, 2).get(1), R.id.tv_apply_status)));
        assertEquals("1", Staff.relation("1", "2001").get("RelateStatus").getAsString());

        Staff.tab(main, "我的");
        AppDriver.click(main.findViewById(R.id.my_bindShop));
        BindStoresActivity bound = AppDriver.next(main);
        assertEquals("示范门窗工厂", Staff.text(Staff.rows(bound.findViewById(R.id.recycler), 2).get(1), R.id.tvName));
    }
}
