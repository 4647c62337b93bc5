/*
 * Checks the worker's reminder lead-time screen from both ends. A worker logs in and opens the
 * screen from the profile tab, sees the stored choice marked, and saves it unchanged. The worker
 * then reopens it, picks another option and saves again. The result is read in three places:
 * marked() reads the option's check icon, stored() reads the backend's work-user record, and the
 * last step reads the local preference store.
 */
package com.hyphenate.menchuangmaster.reminders;

import android.widget.TextView;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.TaskNoticeActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.workorders.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The worker sets how many days ahead due tasks are announced. */
@RunWith(RobolectricTestRunner.class)
public class ReminderLeadTimeTest extends AppTest {

    /**
     * An option counts as chosen when its TextView has a right-hand compound drawable; index 2 of
     * getCompoundDrawables() is the right side (left, top, right, bottom).
     */
    static boolean marked(TaskNoticeActivity screen, int option) {
        return ((TextView) screen.findViewById(option)).getCompoundDrawables()[2] != null;
    }

    static String stored() {
        // Reads work user 2001's TaskRemind field as text; Gson's get() returns null for a missing
        // field, so an absent value fails the test with an exception here.
        return BackendServer.start().store().workUser("2001").get("TaskRemind").getAsString();
    }

    @Test
    public void storedLeadTimeShowsChosenAndAnotherIsSaved() {
        MainActivity main = AppDriver.login("13900000001", "123456", true);
        Screens.tab(main, "我的");
        AppDriver.click(main.findViewById(R.id.my_staff_notice));
        TaskNoticeActivity screen = AppDriver.next(main);
        // On entry the seeded lead time has option three marked and no other option, five
        // included.
        assertTrue(marked(screen, R.id.tv_three));
        assertEquals(false, marked(screen, R.id.tv_five));
        LightTitleBar title = screen.findViewById(R.id.titleBar);
        AppDriver.click(title.rightText);
        AppDriver.waitFor(screen::isFinishing);
        // Saving without a change still writes the value: "3" matches the option marked on entry.
        assertEquals("3", stored());

        AppDriver.click(main.findViewById(R.id.my_staff_notice));
        TaskNoticeActivity again = AppDriver.next(main);
        // Tapping option one moves the mark, so only one option is marked at a time.
        AppDriver.click(again.findViewById(R.id.tv_one));
        assertTrue(marked(again, R.id.tv_one));
        assertEquals(false, marked(again, R.id.tv_three));
        AppDriver.click(((LightTitleBar) again.findViewById(R.id.titleBar)).rightText);
        AppDriver.waitFor(again::isFinishing);
        assertEquals("设置成功", Screens.toast());
        assertEquals("1", stored());
        // The new value must reach both the server and the locally cached preference.
        assertEquals("1", PreferenceStore.getInstance().getTaskRemind());
    }
}
