/*
 * Robolectric test of a worker's bound-shops list, opened from the 我的 tab after two relations are
 * added on the backend. It checks the row texts and that tapping an address opens the map screen.
 * It also checks that unbinding happens only after the confirm, changing both the backend relation
 * status and the list.
 */
package com.hyphenate.menchuangmaster.staff;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.BindStoresActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.ShowAddressActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A worker's bound shops, the address on the map, and unbinding after a confirm. */
@RunWith(RobolectricTestRunner.class)
public class BoundShopsTest extends AppTest {

    @Test
    public void boundShopsListedAndUnboundAfterConfirm() {
        MainActivity main = AppDriver.login(Staff.WORKER, Staff.PASSWORD, true);
        Staff.addRelation("313", "1", "2001", "1", "1", "欢迎");
        Staff.addRelation("314", "3", "2001", "2", "0", "想加入");
        Staff.tab(main, "我的");
        AppDriver.click(main.findViewById(R.id.my_bindShop));
        BindStoresActivity bound = AppDriver.next(main);
        RecyclerView list = bound.findViewById(R.id.recycler);
        List<View> rows = Staff.rows(list, 2);
        assertEquals("示范门窗经销店", Staff.text(rows.get(0), R.id.tvName));
        // The row puts labels in front of the address and the phone.
        assertEquals("地址: 广东省佛山市禅城区季华路88号", Staff.text(rows.get(0), R.id.tvAddress));
        assertEquals("电话: 13800000001", Staff.text(rows.get(0), R.id.tvPhone));
        assertEquals("示范门窗工厂", Staff.text(rows.get(1), R.id.tvName));

        // The map screen gets the bare address, without the label the row shows.
        AppDriver.click(rows.get(0).findViewById(R.id.tvAddress));
        Intent map = shadowOf(bound).getNextStartedActivity();
        assertEquals(ShowAddressActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("广东省佛山市禅城区季华路88号", map.getStringExtra("address"));

        AppDriver.click(rows.get(0).findViewById(R.id.tv_disconnect));
        AlertDialog confirm = Staff.confirmDialog(bound, "UpdateRelateStatus");
        assertEquals("是否确定解除关系", Staff.text(confirm.getWindow().getDecorView(), android.R.id.message));
        // The negative button cancels: the relation keeps status 1 and both rows stay.
        AppDriver.click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("1", Staff.relation("2", "2001").get("RelateStatus").getAsString());
        assertEquals(2, list.getAdapter().getItemCount());

        AppDriver.click(rows.get(0).findViewById(R.id.tv_disconnect));
        // Confirming sets the status to 3 and drops the row, leaving only the factory.
        Staff.confirm(Staff.confirmDialog(bound, "UpdateRelateStatus"));
        rows = Staff.rows(list, 1);
        assertEquals("示范门窗工厂", Staff.text(rows.get(0), R.id.tvName));
        assertEquals("3", Staff.relation("2", "2001").get("RelateStatus").getAsString());
    }
}
