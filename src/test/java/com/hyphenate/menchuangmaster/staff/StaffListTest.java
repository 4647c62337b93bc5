/*
 * Drives the dealer's staff list against the test backend. openStaffList logs the dealer in, seeds
 * a relation for user 2002 and opens the list from the 我的 tab. One test checks the pinyin order
 * and catalog letters of the two members and touches the side letter bar. It then searches through
 * the edit screen, whose result is handed back to the list, and opens a member's details. The
 * other test swipes a row open, taps delete, confirms the dialog, and checks the remaining row and
 * the stored relation status.
 */
package com.hyphenate.menchuangmaster.staff;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.DetailsActivity;
import com.hyphenate.menchuangmaster.ui.EditActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.StaffMembersActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.SwipeMenuLayout;
import com.hyphenate.menchuangmaster.widget.listSort.SideBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The dealer's staff list, sorted by pinyin with the letter bar, searched, opened, and a member removed. */
@RunWith(RobolectricTestRunner.class)
public class StaffListTest extends AppTest {

    private static StaffMembersActivity openStaffList() {
        MainActivity main = AppDriver.login(Staff.DEALER, Staff.PASSWORD, false);
        // Relation 311 puts user 2002 on enterprise 2 with status "1". Together with the member
        // the backend already holds, the list is expected to show two rows.
        Staff.addRelation("311", "2", "2002", "2", "1", "申请加入");
        Staff.tab(main, "我的");
        AppDriver.click(main.findViewById(R.id.my_staffMember));
        return AppDriver.next(main);
    }

    @Test
    public void staffSortedByPinyinSearchedAndOpened() {
        StaffMembersActivity staff = openStaffList();
        RecyclerView list = staff.findViewById(R.id.recycler);
        List<View> rows = Staff.rows(list, 2);
        assertEquals("李师傅", Staff.text(rows.get(0), R.id.nickname));
        assertEquals("L", Staff.text(rows.get(0), R.id.catalog));
        assertEquals("演示师傅", Staff.text(rows.get(1), R.id.nickname));
        assertEquals("Y", Staff.text(rows.get(1), R.id.catalog));

        SideBar sideBar = staff.findViewById(R.id.sidebar);
        // The bar is taken to give each letter an equal band of height / letters.length. A y of
        // (length - 2.5) bands is the middle of the band at index length - 3, the third from the
        // end, which the test expects to be Y.
        float letterY = (SideBar.letters.length - 2.5f) * sideBar.getHeight() / SideBar.letters.length;
        long time = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent. The floating header must already show the touched letter and
        // be visible.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, letterY, 0));
        TextView header = staff.findViewById(R.id.floating_header);
        assertEquals("Y", header.getText().toString());
        assertEquals(View.VISIBLE, header.getVisibility());

        AppDriver.click(staff.findViewById(R.id.rl_search));
        EditActivity search = AppDriver.next(staff);
        ((EditText) search.findViewById(R.id.et_mark_friend)).setText("演示");
        AppDriver.click(((LightTitleBar) search.findViewById(R.id.title_bar)).rightText);
        // returnResult hands the finished search screen's result to the list, which must then hold
        // exactly one row.
        Staff.returnResult(staff, search);
        rows = Staff.rows(list, 1);
        assertEquals("演示师傅", Staff.text(rows.get(0), R.id.nickname));

        AppDriver.click(rows.get(0).findViewById(R.id.item_content));
        DetailsActivity details = AppDriver.next(staff);
        // The row opens the details screen for user 2001. The nickname is waited for because it is
        // filled in after the screen starts.
        assertEquals("2001", details.getIntent().getStringExtra("TSUserID"));
        AppDriver.waitFor(() -> Staff.text(details.getWindow().getDecorView(), R.id.tv_details_nick).equals("昵称: 演示师傅"));
        assertEquals("13900000001", Staff.text(details.getWindow().getDecorView(), R.id.tv_details_phone));
    }

    @Test
    public void swipedMemberRemovedAfterConfirm() {
        StaffMembersActivity staff = openStaffList();
        RecyclerView list = staff.findViewById(R.id.recycler);
        View row = Staff.rows(list, 2).get(1);
        View swipeRow = row.findViewById(R.id.item_swipe);
        // The swipe starts 20 px from the row's right edge, moves 200 px left in ten steps and
        // lets go. The swiped layout must then be the one SwipeMenuLayout caches.
        Staff.swipe(swipeRow, swipeRow.getWidth() - 20, 10, -200, 0);
        assertSame(swipeRow, SwipeMenuLayout.getViewCache());
        View delete = row.findViewById(R.id.tv_delete);
        // Raw down and up events go to the delete view. The main looper is then idled so that
        // queued work, such as showing the confirm dialog, runs.
        long time = SystemClock.uptimeMillis();
        delete.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        delete.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();

        // The confirm dialog is a dialog fragment tagged UpdateRelateStatus. confirmDialog waits
        // until its dialog exists before returning it.
        AlertDialog confirm = Staff.confirmDialog(staff, "UpdateRelateStatus");
        assertEquals("是否确定解除工作关系", Staff.text(confirm.getWindow().getDecorView(), android.R.id.message));
        Staff.confirm(confirm);
        Staff.waitForToast("删除成功");
        List<View> rows = Staff.rows(list, 1);
        assertEquals("李师傅", Staff.text(rows.get(0), R.id.nickname));
        // Removal keeps the relation in the store and sets its status to "3". The other member's
        // row remains in the list.
        JsonObject relation = Staff.relation("2", "2001");
        assertEquals("3", relation.get("RelateStatus").getAsString());
    }
}
