// Stand-in for the label printer SDK's printer interface (com.dothantech.printer.IDzPrinter) and
// its nested types under the names the app uses: a_2 (printer discovery and the printer instance),
// e_2 (a printer's address, field c the shown name), d_2 (the printer callback), PrinterState.
// The printer is a device: see LabelPrinterDevice.
package com.dothantech.printer;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.List;

public interface IDzPrinter {
    enum PrinterState {
        Disconnected, Connecting, Connected, Printing, Working
    }

    /** Registers the callback; a null context is allowed (the application's is used). */
    void init(Context context, d_2 callback);

    PrinterState getPrinterState();

    boolean connect(e_2 address);

    boolean connectSync(e_2 address);

    boolean reconnect();

    boolean reconnectSync();

    /** The connected printer, or null when none is connected. */
    PrinterInfo getPrinterInfo();

    void disconnect();

    void quit();

    void cancel();

    boolean print(y document, Bundle options);

    /** Discovery: printers are the paired Bluetooth devices. */
    final class a_2 {
        private static final String[] MAKERS = {"DETONG", "DOTHANTECH", "YINLIFUN", "PINGJIANG", "PINGDONG"};

        private a_2() {
        }

        /** The printer of this app. */
        public static IDzPrinter c() {
            return LabelPrinterDevice.getInstance();
        }

        /** Whether printers of this maker and model are driven by the SDK. */
        public static boolean a(String brand, String model) {
            if (brand == null || model == null || model.trim().isEmpty()) {
                return false;
            }
            String maker = brand.trim().toUpperCase(java.util.Locale.ROOT);
            for (String known : MAKERS) {
                if (maker.contains(known)) {
                    return true;
                }
            }
            return false;
        }

        /** The printers whose name contains one of the comma-separated names (all when empty). */
        public static List<e_2> a(String names) {
            return LabelPrinterDevice.findPrinters(names);
        }

        /** The first printer a(names) finds, or null. */
        public static e_2 b(String names) {
            List<e_2> found = a(names);
            return found.isEmpty() ? null : found.get(0);
        }
    }

    /** A printer's address: its Bluetooth address and its shown name c. */
    final class e_2 {
        public final String address;
        public final String c;

        public e_2(String address, String name) {
            this.address = address;
            this.c = name;
        }
    }

    /** The connected printer: b is its name. */
    final class PrinterInfo {
        public final String b;
        public final String address;
        public final int dpi;

        PrinterInfo(String name, String address, int dpi) {
            this.b = name;
            this.address = address;
            this.dpi = dpi;
        }
    }

    interface d_2 {
        void onStateChange(e_2 address, PrinterState state);

        /** A page came out of the printer; file is the PNG kept of it. */
        void onPagePrinted(e_2 address, File file);
    }
}
