/*
 * Walks a worker through recording an installation. openInstall seeds a work order with status 2,
 * logs the worker in and opens InstallActivity from the single task row's action button; it keeps
 * MainActivity for the later detail check. The test adds pictures to the grid, captions them
 * through EditActivity, picks products with chooseProducts, saves from the title bar and reads the
 * work order back with WorkerDriver.stored. A second test checks that saving without products is
 * refused on both screens and leaves the stored order unchanged.
 */
package com.hyphenate.menchuangmaster.measure;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.EditActivity;
import com.hyphenate.menchuangmaster.ui.InstallActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.ProductsActivity;
import com.hyphenate.menchuangmaster.ui.WorkOrderInfoActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A worker records the installation of an installing work order (pictures, captions, products). */
@RunWith(RobolectricTestRunner.class)
public class InstallTest extends AppTest {

    /**
     * Set by openInstall and used afterwards to reopen the work order from its task row.
     */
    private MainActivity main;

    /** The worker's task row of the installing work order: 立即安装. */
    private InstallActivity openInstall(String workOrderId) {
        main = WorkerDriver.loginWorker(WorkerDriver.workOrder(workOrderId, "2"));
        RecyclerView tasks = main.findViewById(R.id.recycler);
        // Waits for the seeded order's single row to be laid out before clicking its button.
        AppDriver.waitFor(() -> tasks.getChildCount() == 1);
        AppDriver.click(tasks.getChildAt(0).findViewById(R.id.btn_action));
        return AppDriver.next(main);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Picks the work order's products: all, then the given rows ticked off again. */
    private static void chooseProducts(InstallActivity install, int... untick) {
        // The product count text opens the products screen, which lists the order's two products.
        AppDriver.click(install.findViewById(R.id.tv_product_num));
        ProductsActivity products = AppDriver.next(install);
        RecyclerView rows = products.findViewById(R.id.product_recycler);
        AppDriver.waitFor(() -> rows.getChildCount() == 2);
        // Choose all ticks both rows and changes its label to 取消 (cancel); each index in untick is
        // then clicked again to clear it, so untick 1 leaves only the first product.
        AppDriver.click(products.findViewById(R.id.ll_chooseAll));
        assertEquals("取消", text(products.findViewById(R.id.tv_chooseAll)));
        for (int row : untick) {
            AppDriver.click(rows.getChildAt(row));
        }
        // Confirming closes the products screen, and WorkerDriver.back returns control and its
        // result to InstallActivity.
        AppDriver.click(((LightTitleBar) products.findViewById(R.id.title_bar)).rightText);
        assertTrue(products.isFinishing());
        WorkerDriver.back(install, products);
    }

    @Test
    public void installPicturesWithCaptionsAndProductsAreSavedAndShownInTheDetail() {
        InstallActivity install = openInstall("9002");
        RecyclerView grid = install.findViewById(R.id.recycler);

        // One picture from the album, one taken with the camera.
        AppDriver.click(grid.getChildAt(0).findViewById(R.id.select_item_pic));
        // Option 0 of the chooser is the album and option 1 the camera; the album photo is 400 ×
        // 300 and the camera one 300 × 400.
        WorkerDriver.choose(0);
        WorkerDriver.pickFromAlbum(install, 11, WorkerDriver.photo(400, 300));
        AppDriver.click(grid.getChildAt(0).findViewById(R.id.select_item_pic));
        WorkerDriver.choose(1);
        WorkerDriver.takePhoto(install, "install.jpg", WorkerDriver.photo(300, 400));
        // The add cell stays first in the grid, so two pictures make three cells and the captions
        // go to cells 1 and 2.
        AppDriver.waitFor(() -> grid.getChildCount() == 3);

        String[] captions = {"门框", "玻璃"};
        for (int i = 0; i < captions.length; i++) {
            AppDriver.click(grid.getChildAt(i + 1).findViewById(R.id.item_edit_name));
            EditActivity edit = AppDriver.next(install);
            ((EditText) edit.findViewById(R.id.et_mark_friend)).setText(captions[i]);
            AppDriver.click(((LightTitleBar) edit.findViewById(R.id.title_bar)).rightText);
            WorkerDriver.back(install, edit);
            assertEquals(captions[i], text(grid.getChildAt(i + 1).findViewById(R.id.item_edit_name)));
        }

        // Both products chosen with "all", the second ticked off again.
        chooseProducts(install, 1);
        // One of the two products remains chosen, shown as 1个.
        assertEquals("1个", text(install.findViewById(R.id.tv_product_num)));

        // Saving from the title bar finishes the screen once the save completes, followed by the
        // 保存成功 toast.
        AppDriver.click(((LightTitleBar) install.findViewById(R.id.title_bar)).rightText);
        AppDriver.waitFor(install::isFinishing);
        assertEquals("保存成功", WorkerDriver.toast());

        JsonObject workOrder = WorkerDriver.stored("9002");
        JsonArray details = workOrder.getAsJsonArray("Details");
        // The ticked product's detail status becomes 1, the unticked one stays 0, and the header
        // status becomes 1.
        assertEquals("1", details.get(0).getAsJsonObject().get("WorkOrderDetailStatus").getAsString());
        assertEquals("0", details.get(1).getAsJsonObject().get("WorkOrderDetailStatus").getAsString());
        assertEquals("1", workOrder.get("WorkOrderHeaderStatus").getAsString());
        JsonArray photos = workOrder.getAsJsonArray("InstallData");
        assertEquals(2, photos.size());
        // Pictures are matched by caption, not by position; widths of 400 for 门框 and 300 for 玻璃
        // show that each caption stayed with its own picture.
        Map<String, Integer> widthByCaption = new HashMap<>();
        for (int i = 0; i < photos.size(); i++) {
            JsonObject photo = photos.get(i).getAsJsonObject();
            BufferedImage served = WorkerDriver.served(photo.get("pic").getAsString());
            widthByCaption.put(photo.get("text").getAsString(), served.getWidth());
        }
        assertEquals(Integer.valueOf(400), widthByCaption.get("门框"));
        assertEquals(Integer.valueOf(300), widthByCaption.get("玻璃"));

        // The work order's detail (its task row) shows the pictures.
        AppDriver.click(((RecyclerView) main.findViewById(R.id.recycler)).getChildAt(0));
        WorkOrderInfoActivity detail = AppDriver.next(main);
        RecyclerView pictures = detail.findViewById(R.id.install_recycler);
        AppDriver.waitFor(() -> pictures.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_install).getVisibility());
        assertEquals("安装数量： 2个", text(detail.findViewById(R.id.tv_produce_num)));
    }

    @Test
    public void installWithoutChosenProductsIsRefused() {
        // Work order 9004 gets one camera picture but no products.
        InstallActivity install = openInstall("9004");
        RecyclerView grid = install.findViewById(R.id.recycler);
        AppDriver.click(grid.getChildAt(0).findViewById(R.id.select_item_pic));
        WorkerDriver.choose(1);
        WorkerDriver.takePhoto(install, "install.jpg", WorkerDriver.photo(300, 400));

        AppDriver.click(((LightTitleBar) install.findViewById(R.id.title_bar)).rightText);
        // The save is refused with 请选择完成产品, and InstallActivity stays open.
        assertEquals("请选择完成产品", WorkerDriver.toast());
        assertFalse(install.isFinishing());

        // The products screen does not close with nothing ticked.
        AppDriver.click(install.findViewById(R.id.tv_product_num));
        ProductsActivity products = AppDriver.next(install);
        AppDriver.waitFor(() -> ((RecyclerView) products.findViewById(R.id.product_recycler)).getChildCount() == 2);
        // Confirming with no row ticked is refused with 请至少选择一个产品, and the products screen stays
        // open.
        AppDriver.click(((LightTitleBar) products.findViewById(R.id.title_bar)).rightText);
        assertEquals("请至少选择一个产品", WorkerDriver.toast());
        assertFalse(products.isFinishing());

        // The backend still holds header status 0 and no install pictures for this order.
        JsonObject workOrder = WorkerDriver.stored("9004");
        assertEquals("0", workOrder.get("WorkOrderHeaderStatus").getAsString());
        assertEquals(0, workOrder.getAsJsonArray("InstallData").size());
    }
}
