// Stand-in for the label printer itself (the device the SDK drives over Bluetooth). It connects to
// a paired Bluetooth device by address and "prints" each page of a job by keeping it as a PNG in
// the app's files dir (files/printed_labels/label_<n>.png), one file per page, in order.
package com.dothantech.printer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class LabelPrinterDevice implements IDzPrinter {
    public static final int DPI = 203;
    private static final String OUTPUT_DIR = "printed_labels";
    private static LabelPrinterDevice instance;

    private Context context;
    private d_2 callback;
    private volatile PrinterState state = PrinterState.Disconnected;
    private e_2 connected;
    private e_2 lastAddress;
    private volatile boolean cancelled;
    private final List<File> printedPages = new ArrayList<>();

    private LabelPrinterDevice() {
    }

    static synchronized LabelPrinterDevice getInstance() {
        if (instance == null) {
            instance = new LabelPrinterDevice();
        }
        return instance;
    }

    /** The PNG files of the pages printed so far, oldest first. */
    public static List<File> printedPages() {
        LabelPrinterDevice printer = getInstance();
        synchronized (printer.printedPages) {
            return new ArrayList<>(printer.printedPages);
        }
    }

    @SuppressLint("MissingPermission")
    static List<e_2> findPrinters(String names) {
        List<e_2> found = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return found;
        }
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        if (bonded == null) {
            return found;
        }
        List<String> wanted = new ArrayList<>();
        if (names != null) {
            for (String name : names.split(",")) {
                if (!name.trim().isEmpty()) wanted.add(name.trim().toUpperCase(Locale.ROOT));
            }
        }
        for (BluetoothDevice device : bonded) {
            String name = device.getName();
            if (name == null || name.isEmpty()) continue;
            boolean match = wanted.isEmpty();
            for (String w : wanted) {
                if (name.toUpperCase(Locale.ROOT).contains(w)) {
                    match = true;
                    break;
                }
            }
            if (match) found.add(new e_2(device.getAddress(), name));
        }
        Collections.sort(found, (a, b) -> a.c.compareTo(b.c));
        return found;
    }

    @Override
    public synchronized void init(Context context, d_2 callback) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.callback = callback;
    }

    @Override
    public PrinterState getPrinterState() {
        return state;
    }

    @Override
    public boolean connect(e_2 address) {
        return connectSync(address);
    }

    @Override
    public synchronized boolean connectSync(e_2 address) {
        if (address == null) {
            return false;
        }
        lastAddress = address;
        setState(address, PrinterState.Connecting);
        boolean present = false;
        for (e_2 printer : findPrinters(null)) {
            if (printer.address.equals(address.address)) {
                present = true;
                break;
            }
        }
        connected = present ? address : null;
        setState(address, present ? PrinterState.Connected : PrinterState.Disconnected);
        return present;
    }

    @Override
    public boolean reconnect() {
        return reconnectSync();
    }

    @Override
    public boolean reconnectSync() {
        return lastAddress != null && connectSync(lastAddress);
    }

    @Override
    public PrinterInfo getPrinterInfo() {
        e_2 printer = connected;
        return printer == null ? null : new PrinterInfo(printer.c, printer.address, DPI);
    }

    @Override
    public synchronized void disconnect() {
        e_2 printer = connected;
        connected = null;
        if (printer != null) {
            setState(printer, PrinterState.Disconnected);
        }
    }

    @Override
    public synchronized void quit() {
        disconnect();
        callback = null;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /** Prints every page of the document; false when no printer is connected or a page failed. */
    @Override
    public boolean print(y document, Bundle options) {
        e_2 printer;
        synchronized (this) {
            printer = connected;
            if (printer == null || document == null || state != PrinterState.Connected) {
                return false;
            }
            cancelled = false;
            setState(printer, PrinterState.Printing);
        }
        List<Bitmap> pages = document.getPages();
        boolean ok = pages != null && !pages.isEmpty();
        File dir = outputDir();
        if (pages != null) {
            for (Bitmap page : pages) {
                if (cancelled || dir == null) {
                    ok = false;
                    break;
                }
                File file;
                synchronized (printedPages) {
                    file = new File(dir, String.format(Locale.ROOT, "label_%04d.png", printedPages.size() + 1));
                    if (!writePng(page, file)) {
                        ok = false;
                        break;
                    }
                    printedPages.add(file);
                }
                d_2 listener = callback;
                if (listener != null) listener.onPagePrinted(printer, file);
            }
        }
        synchronized (this) {
            if (connected == printer) setState(printer, PrinterState.Connected);
        }
        return ok;
    }

    private void setState(e_2 address, PrinterState newState) {
        state = newState;
        d_2 listener = callback;
        if (listener != null) listener.onStateChange(address, newState);
    }

    private File outputDir() {
        Context app = context != null ? context : currentApplication();
        if (app == null) {
            return null;
        }
        File dir = new File(app.getFilesDir(), OUTPUT_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    private static boolean writePng(Bitmap page, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return page.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The running application (the SDK is handed no context by the app). */
    static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
