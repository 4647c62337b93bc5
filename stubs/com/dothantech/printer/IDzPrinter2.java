// Stand-in for the label printer SDK's transport declarations (com.dothantech.printer.IDzPrinter2).
package com.dothantech.printer;

public interface IDzPrinter2 {
    enum Transport {
        Bluetooth, USB, WiFi
    }
}
