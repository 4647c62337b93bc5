/*
 * Drives a worker's login through the work-order list and detail to the address map, then checks
 * where the map is centred. Each test seeds one measuring task on a different order and reads
 * three things: the address handed to the map screen, the map's target and the latest toast. For
 * order 401 the map is expected on the address's coordinates with no toast. For order 403 a
 * not-found toast is expected and the target stays at latitude 39.915 instead.
 */
package com.hyphenate.menchuangmaster.reminders;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.ShowAddressActivity;
import com.hyphenate.menchuangmaster.ui.WorkOrderInfoActivity;
import com.hyphenate.menchuangmaster.workorders.Screens;
import com.hyphenate.menchuangmaster.workorders.Seeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.hyphenate.menchuangmaster.workorders.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The customer's address of a work order shown on the map, from the work-order detail. */
@RunWith(RobolectricTestRunner.class)
public class AddressMapTest extends AppTest {

    /** The worker's only task (a measuring one on that order), its detail opened and its address tapped. */
    static ShowAddressActivity openMapOfTaskOn(String orderId) {
        // The seeding callback gives the worker a single work order on the given order, so the
        // list below can be awaited at exactly one row.
        MainActivity home = Screens.login("13900000001", true, store ->
                Seeds.workOrder(store, "7001", "1", "2001", orderId, "2030/06/01 09:00:00"));
        RecyclerView list = home.findViewById(R.id.recycler);
        // The list fills only after its data arrives, so the count is polled rather than read
        // once.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1);
        AppDriver.click(Screens.row(list, 0));
        WorkOrderInfoActivity detail = AppDriver.next(home);
        // The label prefix appears only once the detail has loaded, so the tap below works on the
        // loaded address.
        AppDriver.waitFor(() -> text(detail, R.id.tv_order_address).startsWith("丈量地址："));
        AppDriver.click(detail.findViewById(R.id.tv_order_address));
        ShowAddressActivity map = AppDriver.next(detail);
        // Lets the map screen's posted work finish before the tests read its map status and toast.
        ShadowLooper.idleMainLooper();
        return map;
    }

    @Test
    public void foundAddressCentresTheMapOnIt() {
        ShowAddressActivity map = openMapOfTaskOn("401");
        assertEquals("广东省佛山市禅城区季华路100号", map.getIntent().getStringExtra("address"));
        MapStatus status = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus();
        // Coordinates are compared to within a millionth of a degree.
        assertEquals(23.0215, status.target.latitude, 1e-6);
        assertEquals(113.1140, status.target.longitude, 1e-6);
        // A found address must show no toast at all.
        assertNull(Screens.toast());
    }

    @Test
    public void unknownAddressSaysItWasNotFound() {
        ShowAddressActivity map = openMapOfTaskOn("403");
        assertEquals("广东省广州市天河区体育西路1号", map.getIntent().getStringExtra("address"));
        assertEquals("抱歉，未能找到地址", Screens.toast());
        MapStatus status = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus();
        assertEquals(39.915, status.target.latitude, 1e-6);
    }
}
