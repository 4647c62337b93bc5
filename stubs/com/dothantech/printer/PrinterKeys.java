// Stand-in for the label printer SDK's setting keys (com.dothantech.printer.PrinterKeys).
package com.dothantech.printer;

public final class PrinterKeys {
    /** Whether USB printers ask for permission by themselves when plugged in (default true). */
    public static final String USB_AUTO_REQUEST = "dzprinter.usb_auto_request";

    private PrinterKeys() {
    }
}
