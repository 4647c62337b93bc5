/*
 * Walks a worker through measuring a work order with status 1, from the task row through
 * WorkOrderInfoActivity to MeasureActivity. The grid's add cell opens AddMeasureActivity, whose
 * picture opens ScaleActivity for drawing ruler lines on the photo. Rulers are drawn by dragging
 * on ScaleView, deleted through the ibDel popup list, and named and sized through the ibText popup
 * list; each field there opens an input dialog that input fills. Saving passes the drawing back to
 * the form and the form back to the grid, the title bar submits the set, and then the stored work
 * order and the refreshed detail are checked. The second test walks the same screens and checks
 * that each refusal keeps its screen open and stores nothing.
 */
package com.hyphenate.menchuangmaster.measure;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.AddMeasureActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.MeasureActivity;
import com.hyphenate.menchuangmaster.ui.ScaleActivity;
import com.hyphenate.menchuangmaster.ui.WorkOrderInfoActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.ScaleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A worker records the measurements of a measuring work order (pictures with ruler lines). */
@RunWith(RobolectricTestRunner.class)
public class MeasureTest extends AppTest {

    /** The list ScaleActivity shows beside the picture (edit or delete). */
    private static PopupWindow popup() {
        // Takes the latest popup window recorded by the application's shadow, so it refers to
        // whichever list ScaleActivity showed last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The rows of the edit / delete list ScaleActivity shows beside the picture. */
    private static ListView popupRows() {
        return popup().getContentView().findViewById(R.id.list_view);
    }

    /** Types into the input dialog ScaleActivity opened for a ruler's name or size, and confirms. */
    private static void input(ScaleActivity scale, String text) {
        // The dialog is the DialogFragment tagged showInputDialog, and its view holds the text
        // field and the confirm button.
        View dialog = ((DialogFragment) scale.getSupportFragmentManager().findFragmentByTag("showInputDialog")).requireView();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        AppDriver.click(dialog.findViewById(R.id.tv_confirm));
    }

    /**
     * Copies each line's map so the snapshot does not share maps with the ruler view's list, for
     * comparison after the picture is reopened.
     */
    private static List<Map<String, Float>> copy(List<Map<String, Float>> lines) {
        List<Map<String, Float>> copy = new ArrayList<>();
        for (Map<String, Float> line : lines) {
            copy.add(new HashMap<>(line));
        }
        return copy;
    }

    @Test
    public void measurementDrawnOnAPhotoIsSavedOnTheWorkOrderAndShownInItsDetail() {
        MainActivity main = WorkerDriver.loginWorker(WorkerDriver.workOrder("9001", "1"));
        RecyclerView tasks = main.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> tasks.getChildCount() == 1);
        AppDriver.click(tasks.getChildAt(0));
        WorkOrderInfoActivity detail = AppDriver.next(main);
        LightTitleBar detailBar = detail.findViewById(R.id.title_bar);
        // The detail's title bar shows 丈量 (measure) only once the order has loaded, so the test
        // waits for that text before clicking.
        AppDriver.waitFor(() -> detailBar.rightText.getText().toString().equals("丈量"));
        AppDriver.click(detailBar.rightText);
        MeasureActivity measure = AppDriver.next(detail);

        // The add cell opens the form; the picture comes from the album and is uploaded.
        RecyclerView grid = measure.findViewById(R.id.load_recycler);
        AppDriver.click(grid.getChildAt(0).findViewById(R.id.select_item_pic));
        AddMeasureActivity add = AppDriver.next(measure);
        // The picture cell opens the chooser, where option 0 is the album, here answered with a
        // 640 × 480 photo.
        AppDriver.click(add.findViewById(R.id.rci_measure_img));
        WorkerDriver.choose(0);
        WorkerDriver.pickFromAlbum(add, 7, WorkerDriver.photo(640, 480));
        // After the picture is picked, AddMeasureActivity starts ScaleActivity itself, so the test
        // waits for that start instead of clicking.
        AppDriver.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        ScaleActivity scale = AppDriver.next(add);
        ScaleView ruler = scale.findViewById(R.id.scale_view);
        // The bitmap reaches ScaleView later; its 640-pixel width shows the photo arrived at full
        // size.
        AppDriver.waitFor(() -> ruler.getbitmap() != null);
        assertEquals(640, ruler.getbitmap().getWidth());

        // Three rulers drawn; the last one deleted again after the confirmation.
        WorkerDriver.drag(ruler, 40, 100, 240, 100);
        WorkerDriver.drag(ruler, 100, 150, 100, 300);
        WorkerDriver.drag(ruler, 200, 200, 280, 260);
        assertEquals(3, ruler.getpointdata().size());
        AppDriver.click(scale.findViewById(R.id.ibDel));
        // The delete list has one row per ruler; deleting the third needs the delMeasure
        // confirmation, after which the ruler view and the list both hold two.
        assertEquals(3, popupRows().getChildCount());
        AppDriver.click(popupRows().getChildAt(2).findViewById(R.id.iv_del));
        WorkerDriver.confirm(scale, "delMeasure", true);
        assertEquals(2, ruler.getpointdata().size());
        assertEquals(2, popupRows().getAdapter().getCount());
        popup().dismiss();

        // Each ruler gets its name and its size in mm through the edit list.
        AppDriver.click(scale.findViewById(R.id.ibText));
        // Each edit row has a name field and a size field, each opening the input dialog; row 0
        // becomes 宽 1500 and row 1 becomes 高 1200.
        String[][] named = {{"宽", "1500"}, {"高", "1200"}};
        for (int i = 0; i < named.length; i++) {
            AppDriver.click(popupRows().getChildAt(i).findViewById(R.id.tv_name));
            input(scale, named[i][0]);
            AppDriver.click(popupRows().getChildAt(i).findViewById(R.id.tv_value));
            input(scale, named[i][1]);
        }
        // Names are shown in parentheses and sizes with the mm unit, as (宽) and 1200 mm.
        assertEquals("(宽)", ((TextView) popupRows().getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1200 mm", ((TextView) popupRows().getChildAt(1).findViewById(R.id.tv_value)).getText().toString());
        popup().dismiss();
        // Snapshot of the two rulers before saving, compared later with the reopened picture.
        List<Map<String, Float>> drawn = copy(ruler.getpointdata());

        // Saved: the drawing is uploaded and the form shows it.
        AppDriver.click(scale.findViewById(R.id.ibSave));
        AppDriver.waitFor(scale::isFinishing);
        WorkerDriver.back(add, scale);
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_del).getVisibility());

        // Opened again, the picture shows the same rulers at the same places, with their names.
        AppDriver.click(add.findViewById(R.id.rci_measure_img));
        ScaleActivity reopened = AppDriver.next(add);
        ScaleView again = reopened.findViewById(R.id.scale_view);
        AppDriver.waitFor(() -> again.getbitmap() != null);
        assertEquals(640, again.getbitmap().getWidth());
        assertEquals(2, again.getpointdata().size());
        for (int i = 0; i < drawn.size(); i++) {
            for (String end : new String[]{"beginx", "beginy", "endx", "endy"}) {
                // Each end point must come back within half a pixel, and each ruler keeps its name
                // as LCBName and its size as LCBRemark.
                assertEquals(end + " of ruler " + i, drawn.get(i).get(end), again.getpointdata().get(i).get(end), 0.5f);
            }
            assertEquals(named[i][0], again.getdata().get(i).get("LCBName"));
            assertEquals(named[i][1], again.getdata().get(i).get("LCBRemark"));
        }
        AppDriver.click(reopened.findViewById(R.id.ibBack));
        // Leaving with ibBack asks first, under the name exit, and closes the screen once
        // confirmed.
        WorkerDriver.confirm(reopened, "exit", true);
        assertTrue(reopened.isFinishing());

        ((EditText) add.findViewById(R.id.et_measure_name)).setText("客厅窗");
        AppDriver.click(((LightTitleBar) add.findViewById(R.id.rect_title_bar)).rightText);
        WorkerDriver.back(measure, add);
        // The saved form adds one measurement, so the grid holds the add cell and the new entry,
        // which shows its name.
        assertEquals(2, grid.getAdapter().getItemCount());
        AppDriver.waitFor(() -> grid.getChildCount() == 2);
        assertEquals("客厅窗", ((TextView) grid.getChildAt(1).findViewById(R.id.item_edit_name)).getText().toString());

        // The title bar submits the whole set, and the stored order then has header status 2.
        AppDriver.click(((LightTitleBar) measure.findViewById(R.id.mTitleBar)).rightText);
        AppDriver.waitFor(measure::isFinishing);

        JsonObject workOrder = WorkerDriver.stored("9001");
        assertEquals("2", workOrder.get("WorkOrderHeaderStatus").getAsString());
        JsonArray saved = workOrder.getAsJsonArray("LCBList");
        assertEquals(1, saved.size());
        JsonObject measurement = saved.get(0).getAsJsonObject();
        assertEquals("客厅窗", measurement.get("LCBListName").getAsString());
        // LCBListPic is the photo as picked, 640 × 480, while LCBSavePic is the drawing at the
        // ruler view's own width and height.
        BufferedImage photo = WorkerDriver.served(measurement.get("LCBListPic").getAsString());
        assertEquals(640, photo.getWidth());
        assertEquals(480, photo.getHeight());
        BufferedImage drawing = WorkerDriver.served(measurement.get("LCBSavePic").getAsString());
        assertEquals(ruler.getWidth(), drawing.getWidth());
        assertEquals(ruler.getHeight(), drawing.getHeight());
        // ListDetail keeps the two rulers in drawing order with their names and sizes.
        JsonArray lines = measurement.getAsJsonArray("ListDetail");
        assertEquals(2, lines.size());
        for (int i = 0; i < named.length; i++) {
            assertEquals(named[i][0], lines.get(i).getAsJsonObject().get("LCBName").getAsString());
            assertEquals(named[i][1], lines.get(i).getAsJsonObject().get("LCBRemark").getAsString());
        }

        // The work order's detail, pulled again, shows the drawing.
        ((SmartRefreshLayout) detail.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        RecyclerView drawings = detail.findViewById(R.id.first_rule_recycler);
        AppDriver.waitFor(() -> drawings.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_first_rule).getVisibility());
        assertEquals("订单状态：已丈量", ((TextView) detail.findViewById(R.id.tv_order_state)).getText().toString());
    }

    @Test
    public void measurementWithoutPictureLinesOrNameIsRefused() {
        MainActivity main = WorkerDriver.loginWorker(WorkerDriver.workOrder("9003", "1"));
        RecyclerView tasks = main.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> tasks.getChildCount() == 1);
        // The row's action button leads straight to MeasureActivity, while a click on the row
        // opens the detail first.
        AppDriver.click(tasks.getChildAt(0).findViewById(R.id.btn_action));
        MeasureActivity measure = AppDriver.next(main);

        // Nothing measured yet: the set is not sent.
        AppDriver.click(((LightTitleBar) measure.findViewById(R.id.mTitleBar)).rightText);
        assertEquals("请先添加丈量数据", WorkerDriver.toast());
        assertFalse(measure.isFinishing());

        // No picture: the measurement is not saved.
        RecyclerView grid = measure.findViewById(R.id.load_recycler);
        AppDriver.click(grid.getChildAt(0).findViewById(R.id.select_item_pic));
        AddMeasureActivity add = AppDriver.next(measure);
        LightTitleBar addBar = add.findViewById(R.id.rect_title_bar);
        // The same message refuses a form that has no picture.
        AppDriver.click(addBar.rightText);
        assertEquals("请先添加丈量数据", WorkerDriver.toast());
        assertFalse(add.isFinishing());

        // A photo without any ruler line is not saved.
        AppDriver.click(add.findViewById(R.id.rci_measure_img));
        // Option 1 takes a 480 × 640 photo with the camera.
        WorkerDriver.choose(1);
        WorkerDriver.takePhoto(add, "photo.jpg", WorkerDriver.photo(480, 640));
        AppDriver.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        ScaleActivity scale = AppDriver.next(add);
        ScaleView ruler = scale.findViewById(R.id.scale_view);
        AppDriver.waitFor(() -> ruler.getbitmap() != null);
        // Saving without a ruler is refused with 请至少添加一条数据, and then one vertical ruler is enough
        // for the save to go through.
        AppDriver.click(scale.findViewById(R.id.ibSave));
        assertEquals("请至少添加一条数据", WorkerDriver.toast());
        assertFalse(scale.isFinishing());
        WorkerDriver.drag(ruler, 60, 80, 60, 380);
        AppDriver.click(scale.findViewById(R.id.ibSave));
        AppDriver.waitFor(scale::isFinishing);
        WorkerDriver.back(add, scale);

        // Without a name the form asks first; cancelled, it stays open with nothing returned.
        AppDriver.click(addBar.rightText);
        WorkerDriver.confirm(add, "save", false);
        assertFalse(add.isFinishing());
        assertNull(shadowOf(add).getResultIntent());
        // Nothing reached the backend: the order has no LCBList and its header status is still 0.
        assertFalse(WorkerDriver.stored("9003").has("LCBList"));
        assertEquals("0", WorkerDriver.stored("9003").get("WorkOrderHeaderStatus").getAsString());
    }
}
