/*
 * Drives the worker's shop search against the test backend. openShopSearch logs the worker in and
 * goes from the 我的 tab through the bound-shops screen's title-bar text to the search screen.
 * search types a keyword, taps search and waits for an exact row count. The first test seeds a
 * pending relation and nine extra factories, then checks the first page's rows and status labels
 * and that pulling up loads the rest. The second test applies to one enterprise it found and
 * checks the relation the backend stored.
 */
package com.hyphenate.menchuangmaster.staff;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.AddShopActivity;
import com.hyphenate.menchuangmaster.ui.BindStoresActivity;
import com.hyphenate.menchuangmaster.ui.Invite2StaffActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A worker finds enterprises by keyword, sees its relation to each, and applies to join one. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest extends AppTest {

    private static AddShopActivity openShopSearch() {
        MainActivity main = AppDriver.login(Staff.WORKER, Staff.PASSWORD, true);
        Staff.tab(main, "我的");
        AppDriver.click(main.findViewById(R.id.my_bindShop));
        BindStoresActivity bound = AppDriver.next(main);
        AppDriver.click(((LightTitleBar) bound.findViewById(R.id.titleBar)).rightText);
        return AppDriver.next(bound);
    }

    /**
     * Returns only once the list's adapter holds exactly the given number of rows, so callers
     * state how many matches they expect.
     */
    private static List<View> search(AddShopActivity shops, String keyWord, int rows) {
        ((EditText) shops.findViewById(R.id.et_search)).setText(keyWord);
        AppDriver.click(shops.findViewById(R.id.tv_search));
        return Staff.rows(shops.findViewById(R.id.recycler), rows);
    }

    @Test
    public void shopsFoundTenAPageWithTheirRelation() {
        AddShopActivity shops = openShopSearch();
        // A relation of enterprise 1 with this worker (user 2001) at status "0", seeded before
        // searching. The first row is expected to show the applied label.
        Staff.addRelation("312", "1", "2001", "2", "0", "想加入");
        // Nine more factories that match the keyword. With them the search is expected to find
        // twelve: ten on the first page and two more after loading.
        for (int i = 1; i <= 9; i++) {
            JsonObject factory = new JsonObject();
            factory.addProperty("TSFactoryID", "90" + i);
            factory.addProperty("TSFactoryAccountName", "佛山门窗店" + i);
            factory.addProperty("TSFactoryAccountType", "1");
            factory.addProperty("TSFAE_Address", "广东省佛山市三水区" + i + "号");
            factory.addProperty("TSFAE_Tel", "0757-8000000" + i);
            Staff.store().factories.add(factory);
        }
        List<View> rows = search(shops, "佛山", 10);
        assertEquals(View.VISIBLE, shops.findViewById(R.id.tv_head).getVisibility());
        assertEquals("示范门窗工厂", Staff.text(rows.get(0), R.id.tv_name));
        assertEquals("地址: 广东省佛山市南海区工业大道1号", Staff.text(rows.get(0), R.id.tv_address));
        assertEquals("电话: 0757-88880001", Staff.text(rows.get(0), R.id.tv_phone));
        // Each row's status label follows its relation. The seeded pending relation gives 已申请, the
        // second row shows 已添加, and a row with no relation shows 申请.
        assertEquals("已申请", Staff.text(rows.get(0), R.id.tv_status));
        assertEquals("示范门窗经销店", Staff.text(rows.get(1), R.id.tv_name));
        assertEquals("已添加", Staff.text(rows.get(1), R.id.tv_status));
        assertEquals("合作铝材工厂", Staff.text(rows.get(2), R.id.tv_name));
        assertEquals("申请", Staff.text(rows.get(2), R.id.tv_status));

        RecyclerView list = shops.findViewById(R.id.recycler);
        // A drag of -400 starts near the bottom of the refresh layout. Staff.drag starts at
        // max(height - 10, 410) and moves 400 px up, which is expected to load the next page. rows
        // then waits until all twelve are in.
        Staff.drag(shops.findViewById(R.id.smart_refresh_layout), -400);
        rows = Staff.rows(list, 12);
        // The twelfth row is the last seeded factory. It has no relation, so it shows the apply
        // label.
        assertEquals("佛山门窗店9", Staff.text(rows.get(11), R.id.tv_name));
        assertEquals("申请", Staff.text(rows.get(11), R.id.tv_status));
    }

    @Test
    public void workerAppliesToJoinShop() {
        AddShopActivity shops = openShopSearch();
        List<View> rows = search(shops, "铝材", 1);
        // Tapping the status of a row with no relation opens the application screen. The screen
        // receives that enterprise's id as the TSFactoryID extra.
        AppDriver.click(rows.get(0).findViewById(R.id.tv_status));
        Invite2StaffActivity apply = AppDriver.next(shops);
        assertEquals("3", apply.getIntent().getStringExtra("TSFactoryID"));
        ((EditText) apply.findViewById(R.id.et_inviteReason)).setText("五年安装经验");
        AppDriver.click(((LightTitleBar) apply.findViewById(R.id.titleBar)).rightText);
        Staff.waitForToast("发送申请成功");
        AppDriver.waitFor(apply::isFinishing);
        // A worker's application is stored with invite type "2", where the dealer's invitation
        // stored "1". Both start at status "0".
        JsonObject relation = Staff.relation("3", "2001");
        assertEquals("2", relation.get("InviteType").getAsString());
        assertEquals("0", relation.get("RelateStatus").getAsString());
        assertEquals("五年安装经验", relation.get("Remark").getAsString());
    }
}
