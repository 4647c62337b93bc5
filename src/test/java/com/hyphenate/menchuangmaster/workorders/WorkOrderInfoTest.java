/*
 * Opens a seeded install order's detail from the home tab and checks its header texts, product
 * rows, install pictures and drawing list. It then follows the picture, address and install links
 * and reloads after the server's data has changed. The photo helper builds one install-picture
 * entry for the seeds, and the same helper adds a picture on the server before the
 * pull-to-refresh, so the reload has to pick it up.
 */
package com.hyphenate.menchuangmaster.workorders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.ImagePageActivity;
import com.hyphenate.menchuangmaster.ui.InstallActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.ShowAddressActivity;
import com.hyphenate.menchuangmaster.ui.WorkOrderInfoActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static com.hyphenate.menchuangmaster.workorders.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The work-order detail a worker opens from the home tab, with its pictures, links and reload. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderInfoTest extends AppTest {

    /**
     * An install-picture entry: pic holds the file URL on the test server and text the file name.
     */
    static JsonObject photo(String name) {
        JsonObject photo = new JsonObject();
        photo.addProperty("pic", "http://api.example:8038/files/seed/" + name);
        photo.addProperty("text", name);
        return photo;
    }

    @Test
    public void detailShowsHeaderProductsAndPicturesAndLinksOn() {
        MainActivity home = Screens.login("13900000001", true, store -> {
            // Two install pictures and one drawing in LCBList are added to the seeded order,
            // giving the detail two picture rows and one row in its first-rule list.
            JsonObject workOrder = Seeds.workOrder(store, "7001", "2", "2001", "401", "2030/06/01 09:00:00");
            workOrder.getAsJsonArray("InstallData").add(photo("door.png"));
            workOrder.getAsJsonArray("InstallData").add(photo("window.png"));
            JsonObject drawing = new JsonObject();
            drawing.addProperty("LCBSavePic", "http://api.example:8038/files/seed/door.png");
            workOrder.getAsJsonArray("LCBList").add(drawing);
        });
        RecyclerView list = home.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1);
        AppDriver.click(Screens.row(list, 0));
        WorkOrderInfoActivity detail = AppDriver.next(home);
        RecyclerView installs = detail.findViewById(R.id.install_recycler);
        // Waiting on the picture list gives the detail request time to land before the header
        // texts are read.
        AppDriver.waitFor(() -> installs.getAdapter().getItemCount() == 2);
        assertEquals("DD20240501001", text(detail, R.id.tv_order_code));
        assertEquals("订单来源：示范门窗经销店", text(detail, R.id.tv_order_factory));
        assertEquals("订单状态：待安装", text(detail, R.id.tv_order_state));
        // The install count reads 2 here and 3 after a third picture is added below while products
        // stay at 2, so it follows the number of install pictures.
        assertEquals("安装数量： 2个", text(detail, R.id.tv_produce_num));
        assertEquals("提货地址：佛山市顺德区乐从镇仓库", text(detail, R.id.tv_goods_address));
        // Only the date part of the seeded 2030/06/01 09:00:00 is shown.
        assertEquals("工作时间：2030/06/01", text(detail, R.id.tv_order_time));
        RecyclerView products = detail.findViewById(R.id.product_recycler);
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals("平开窗", text(Screens.row(products, 1), R.id.tv_item_product_name));
        assertTrue(detail.findViewById(R.id.ll_first_rule).isShown());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.first_rule_recycler)).getAdapter().getItemCount());

        // Tapping the second picture is expected to open the pager at page 1 with both picture
        // URLs in its list.
        AppDriver.click(Screens.row(installs, 1));
        ImagePageActivity pager = AppDriver.next(detail);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.mViewpager)).getCurrentItem());
        assertEquals(2, pager.getIntent().getStringArrayListExtra("imageList").size());

        AppDriver.click(detail.findViewById(R.id.tv_order_address));
        ShowAddressActivity map = AppDriver.next(detail);
        assertEquals("季华路100号", map.getIntent().getStringExtra("address"));

        LightTitleBar title = detail.findViewById(R.id.title_bar);
        assertEquals("安装", title.rightText.getText().toString());
        AppDriver.click(title.rightText);
        InstallActivity install = AppDriver.next(detail);
        assertEquals("7001", install.getIntent().getStringExtra("WorkOrderHeaderID"));

        // The picture is added in the server's store, not through the app, so only the refresh can
        // bring it onto the screen.
        BackendServer.start().store().workOrder("7001").getAsJsonArray("InstallData").add(photo("logo.png"));
        ((SmartRefreshLayout) detail.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        AppDriver.waitFor(() -> installs.getAdapter().getItemCount() == 3);
        assertEquals("安装数量： 3个", text(detail, R.id.tv_produce_num));
        // Products stay at 2 after the reload, so the lists are replaced, not appended to.
        assertEquals(2, products.getAdapter().getItemCount());
        AppDriver.click(Screens.row(installs, 2));
        ImagePageActivity third = AppDriver.next(detail);
        // The new picture comes third in the list the pager receives, at index 2.
        assertEquals("http://api.example:8038/files/seed/logo.png", third.getIntent().getStringArrayListExtra("imageList").get(2));
    }
}
