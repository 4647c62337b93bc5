package com.hyphenate.menchuangmaster.measure;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The demo worker (13900000001, on the dealer's staff) with work orders the dealer has dispatched
 * to him, and the outside screens his measuring and installing screens start: the picture picker
 * (an album or camera of the device) and the app's own screens started for a result.
 */
final class WorkerDriver {
    static final String WORKER_ID = "2001";

    private WorkerDriver() {
    }

    /**
     * A work order of the dealer (enterprise 2) for the worker, on order 401: type "1" measuring,
     * "2" installing. {@link #loginWorker} gives it a copy of each of the order's products.
     */
    static JsonObject workOrder(String id, String type) {
        JsonObject workOrder = new JsonObject();
        workOrder.addProperty("WorkOrderHeaderID", id);
        workOrder.addProperty("WorkOrderType", type);
        workOrder.addProperty("WorkMeasureType", type.equals("1") ? "1" : "0");
        workOrder.addProperty("WorkOrderHeaderStatus", "0");
        workOrder.addProperty("TSFactoryID", "2");
        workOrder.addProperty("WorkUserID", WORKER_ID);
        workOrder.addProperty("OrderHeaderID", "401");
        workOrder.addProperty("CustomerName", "张先生");
        workOrder.addProperty("CustomerAddress", "季华路100号");
        workOrder.addProperty("MeasureCount", "2");
        workOrder.addProperty("WorkTime", "2099/01/01 09:00:00");
        workOrder.addProperty("CreateTime", "2024/06/01 09:00:00");
        workOrder.addProperty("EndTime", "");
        workOrder.addProperty("ReadTime", "");
        return workOrder;
    }

    static JsonObject stored(String workOrderId) {
        return BackendServer.start().store().workOrders.stream()
                .filter(w -> w.get("WorkOrderHeaderID").getAsString().equals(workOrderId)).findFirst().get();
    }

    /** From the app's start, the worker logs in after the dealer has dispatched the work orders. */
    static MainActivity loginWorker(JsonObject... workOrders) {
        Intent launcher = AppDriver.launcher();
        // A new process doesn't keep Glide's cache: the fresh backend hands out the same picture URLs again.
        com.bumptech.glide.Glide.tearDown();
        Store store = BackendServer.start().store();
        JsonObject order = store.orders.stream().filter(o -> o.get("OrderHeaderID").getAsString().equals("401")).findFirst().get();
        for (JsonObject workOrder : workOrders) {
            JsonArray details = new JsonArray();
            for (JsonElement product : order.getAsJsonArray("Details")) {
                JsonObject detail = product.getAsJsonObject().deepCopy();
                detail.addProperty("WorkOrderDetailID", workOrder.get("WorkOrderHeaderID").getAsString() + detail.get("OrderDetailID").getAsString());
                detail.addProperty("WorkOrderDetailStatus", "0");
                details.add(detail);
            }
            workOrder.add("Details", details);
            store.workOrders.add(workOrder);
        }
        return AppDriver.logIn(AppDriver.next(AppDriver.open(launcher)), "13900000001", "123456", true);
    }

    /** {@code callee} has finished: its result goes back to the screen that started it. */
    static void back(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** A photo of the given size as JPEG bytes. */
    static byte[] photo(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x8899aa));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0x334455));
        g.fillRect(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** Chooses an item of the chooser dialog on screen (相册 0, 拍照 1); a second later than the last picker. */
    static void choose(int item) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The album {@code from} opened answers with one picture, as the device's media store gives it:
     * a content: uri, whose real path is a file of the given bytes.
     */
    static void pickFromAlbum(Activity from, int mediaId, byte[] bytes) {
        Uri uri = Uri.parse("content://media/external/images/media/" + mediaId);
        shadowOf(from.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        LocalMedia media = LocalMedia.generateLocalMedia(from, file(from, "IMG_" + mediaId + ".jpg", bytes));
        media.setPath(uri.toString());
        answerPicker(from, media);
    }

    /** The camera {@code from} opened answers with the photo it saved: a file of the given bytes. */
    static void takePhoto(Activity from, String name, byte[] bytes) {
        answerPicker(from, LocalMedia.generateLocalMedia(from, file(from, name, bytes)));
    }

    private static String file(Activity from, String name, byte[] bytes) {
        File file = new File(from.getExternalFilesDir(null), name);
        try {
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    private static void answerPicker(Activity from, LocalMedia media) {
        Intent picker = shadowOf(from).getNextStartedActivity();
        assertNotNull("picker opened", picker);
        assertTrue(picker.getComponent().getClassName().startsWith("com.luck.picture.lib."));
        media.setMimeType("image/jpeg");
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        shadowOf(from).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(result));
        ShadowLooper.idleMainLooper();
    }

    /** Answers the confirmation dialog shown under {@code tag}: 确定 or 取消. */
    static void confirm(FragmentActivity activity, String tag, boolean yes) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag, dialog);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        AppDriver.click(alert.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
    }

    /** A finger drawn across the view from (x0, y0) to (x1, y1). */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The picture the server serves at that URL of its own (what ImageUpload stored). */
    static BufferedImage served(String url) {
        byte[] bytes = BackendServer.start().store().files.get(Uri.parse(url).getPath());
        assertNotNull("served " + url, bytes);
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
