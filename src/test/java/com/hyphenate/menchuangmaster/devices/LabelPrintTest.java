/*
 * Tests print a label image from a factory page through the Print bridge's PrintLabelImage call.
 * printOn fakes a Bluetooth discovery broadcast and taps the found device, and the tests then
 * check the toast and the pages that LabelPrinterDevice records. Page counts are compared with the
 * count taken before printing.
 */
package com.hyphenate.menchuangmaster.devices;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dothantech.printer.LabelPrinterDevice;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.WebActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A factory page prints label images on a Bluetooth label printer through WebActivity's Print bridge. */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintTest extends AppTest {

    /**
     * A 200x400 black PNG, Base64-encoded with NO_WRAP so the string has no line breaks inside the
     * JSON array.
     */
    private static String label() {
        Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** The page asks to print; the radio finds the device; the user taps it in the list. */
    private static void printOn(WebActivity web, BluetoothDevice device) {
        // The argument is a JSON array holding one Base64 image.
        Devices.call(web, "Print", "PrintLabelImage", "[\"" + label() + "\"]");
        web.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Idling the main looper runs the ACTION_FOUND receiver, which fills and shows the device
        // list.
        ShadowLooper.idleMainLooper();
        RecyclerView list = web.findViewById(R.id.lst_blue_tooth);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Without a measure and layout the RecyclerView has no child views for getChildAt to
        // return.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        // The reset makes sure the toast checked afterwards comes from this tap.
        ShadowToast.reset();
        // The last child is the device found most recently.
        AppDriver.click(list.getChildAt(list.getChildCount() - 1));
    }

    @Test
    public void labelIsPrintedOnTheChosenPrinter() {
        WebActivity web = Devices.factoryPages();
        BluetoothDevice printer = device("00:11:22:33:44:55", "DT-LP41");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The printer is both bonded and announced by discovery.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));

        int printed = LabelPrinterDevice.printedPages().size();
        printOn(web, printer);
        assertEquals("连接蓝牙成功", ShadowToast.getTextOfLatestToast());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The first item of the dialog shown after connecting starts the print.
        shadowOf(ask).clickOnItem(0);
        List<File> pages = LabelPrinterDevice.printedPages();
        assertEquals(printed + 1, pages.size());
        Bitmap page = BitmapFactory.decodeFile(pages.get(printed).getPath());
        // Expected size: 5000*203/2540 is 399.6, which rounds to 400 wide, and 10000*203/2540 is
        // 799.2, which rounds to 799 high.
        assertEquals(Math.round(5000 * 203 / 2540f), page.getWidth());
        assertEquals(Math.round(10000 * 203 / 2540f), page.getHeight());

        // A second print on the same printer adds one more page.
        printOn(web, printer);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(printed + 2, LabelPrinterDevice.printedPages().size());
    }

    @Test
    public void printerThatCannotOpenShowsTheMessage() {
        WebActivity web = Devices.factoryPages();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        int printed = LabelPrinterDevice.printedPages().size();
        // Unlike the first test, no bonded devices are set and the device name differs; the
        // connect fails and nothing is printed.
        printOn(web, device("00:11:22:33:44:66", "DT-LP99"));
        assertEquals("连接蓝牙失败", ShadowToast.getTextOfLatestToast());
        assertEquals(printed, LabelPrinterDevice.printedPages().size());
    }
}
