package com.hyphenate.menchuangmaster.devices;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.brivavio.scanner.scanid;
import com.brivavio.scanner.scankey;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.service.ScannerService;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.WebActivity;
import com.motorolasolutions.adc.decoder.BarCodeReader;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The handheld's scan key and scan engine read a code; ScannerService broadcasts it and the
 * screen showing the factory page hands it to the page. The scanner package reaches the device
 * through native libraries: on this host they are the two shadows below (the engine's id, and the
 * scan key a user presses), and the Motorola engine stand-in reads the label held in front of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brivavio.scanner", shadows = {HardwareScannerTest.EngineId.class, HardwareScannerTest.ScanKey.class})
public class HardwareScannerTest extends AppTest {

    /** The handheld's scan engine: a Motorola SE4710. */
    @Implements(scanid.class)
    public static class EngineId {
        @Implementation
        protected String JNIReadScanId() {
            return "SE4710";
        }
    }

    /**
     * The handheld's scan key: 1 pressed, 0 released, as the user presses it. Each earlier test's
     * service keeps its key thread, so a key counts as handled once the thread that took it asks
     * for the next one.
     */
    @Implements(scankey.class)
    public static class ScanKey {
        private static final Deque<Integer> presses = new ArrayDeque<>();
        private static final Set<Thread> handling = new HashSet<>();

        @Implementation
        protected int JNIOpenScanKey() {
            return 0;
        }

        @Implementation
        protected int JNIReadScanKey() {
            synchronized (ScanKey.class) {
                handling.remove(Thread.currentThread());
                while (presses.isEmpty()) {
                    try {
                        ScanKey.class.wait();
                    } catch (InterruptedException e) {
                        // the key waits for the user
                    }
                }
                handling.add(Thread.currentThread());
                return presses.poll();
            }
        }

        /** The user presses (1) or releases (0) the key; returns once the service has handled it. */
        static void press(int key) {
            synchronized (ScanKey.class) {
                presses.add(key);
                ScanKey.class.notifyAll();
            }
            AppDriver.waitFor(() -> {
                synchronized (ScanKey.class) {
                    return presses.isEmpty() && handling.isEmpty();
                }
            });
        }
    }

    /** The system runs the scanner service it was asked to start; the user presses the key with a label in front of the engine. */
    private static ServiceController<ScannerService> scan(Intent service, String label) {
        assertEquals(ScannerService.class.getName(), service.getComponent().getClassName());
        ServiceController<ScannerService> running = Robolectric.buildService(ScannerService.class, service).create().startCommand(0, 1);
        ScanKey.press(1);
        assertTrue(BarCodeReader.present(label));
        return running;
    }

    @Test
    public void factoryPagesOnTheHandheldRunTheScannerService() {
        ShadowBuild.setManufacturer("BRIVAVIO");
        WebActivity web = Devices.factoryPages();
        Application app = (Application) AppDriver.app();
        ServiceController<ScannerService> service = scan(shadowOf(app).getNextStartedService(), "SO-2024-0042");
        AppDriver.waitFor(() -> "javascript:ScanComplete(\"SO-2024-0042\")".equals(Devices.script(web)));
        ScanKey.press(1);
        ScanKey.press(0);
        ScanKey.press(1);
        assertTrue(BarCodeReader.present("SO-5521"));
        AppDriver.waitFor(() -> "javascript:ScanComplete(\"SO-5521\")".equals(Devices.script(web)));
        AppDriver.closeScreens();
        assertEquals(ScannerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void scannedCodeReachesTheWorkTabOnTheScannerBrand() {
        ShadowBuild.setBrand("AUTOID");
        MainActivity main = AppDriver.login("13800000002", "123456", false);
        AppDriver.click(((ViewGroup) main.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(1));
        WebView page = main.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.web_view);
        scan(new Intent(AppDriver.app(), ScannerService.class), "W-7");
        AppDriver.waitFor(() -> "javascript:ScanComplete(\"W-7\")".equals(
                shadowOf((android.webkit.WebView) page.getView()).getLastEvaluatedJavascript()));
    }
}
