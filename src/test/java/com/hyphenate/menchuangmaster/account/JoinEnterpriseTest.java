/*
 * Follows a seeded user who belongs to no enterprise. The login attempt shows a dialog instead of
 * opening the main screen, and dismissing it reveals the list of invitations. Accepting the only
 * invitation starts the main screen. The end checks both sides: the backend's user record now
 * carries the factory and member ids, and the app's preference store holds the same factory id and
 * the user's chat id.
 */
package com.hyphenate.menchuangmaster.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A user in no enterprise logs in (405), picks an invitation from the list and joins that enterprise. */
@RunWith(RobolectricTestRunner.class)
public class JoinEnterpriseTest extends AppTest {

    /**
     * Waits for a dialog other than before, because ShadowAlertDialog goes on reporting the latest
     * shown dialog after it is dismissed; passing null waits for the first one.
     */
    private static AlertDialog waitForDialog(AlertDialog before) {
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void userWithoutEnterpriseAcceptsInvitation() {
        Activity login = Account.loginForm();
        Account.type(login, R.id.et_username, "13800000003");
        Account.type(login, R.id.et_password, "123456");
        AppDriver.click(login.findViewById(R.id.bt_login));
        AlertDialog notJoined = waitForDialog(null);
        assertEquals("当前用户未加入企业，无法正常使用应用的功能，请先加入企业再使用",
                shadowOf(notJoined).getMessage().toString());
        // The negative button closes the notice and leaves the login form showing the invitation
        // list checked next.
        AppDriver.click(notJoined.getButton(AlertDialog.BUTTON_NEGATIVE));

        assertEquals(View.VISIBLE, login.findViewById(R.id.InvitedScrollLayout).getVisibility());
        ListView invitations = login.findViewById(R.id.InvitedScroll);
        assertEquals(1, invitations.getAdapter().getCount());
        View row = invitations.getAdapter().getView(0, null, invitations);
        assertEquals("示范门窗经销店", ((TextView) row.findViewById(R.id.MenText)).getText().toString());
        invitations.performItemClick(row, 0, 0);
        AlertDialog accept = waitForDialog(notJoined);
        assertEquals("是否接受该企业的邀请", shadowOf(accept).getMessage().toString());
        // On this dialog the negative button is the one that accepts, which is why the next step
        // expects the main screen to start.
        AppDriver.click(accept.getButton(AlertDialog.BUTTON_NEGATIVE));

        Intent started = AppDriver.nextStarted(login);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        JsonObject user = Account.server().findTsUser("13800000003");
        assertEquals("2", user.get("TSFactoryID").getAsString());
        assertEquals("503", user.get("MemberID").getAsString());
        assertEquals("2", PreferenceStore.getInstance().getTsFactoryId());
        assertEquals("ts1003", PreferenceStore.getInstance().getImId());
    }
}
