// Stand-in for the label printer SDK's data-channel interface, which the app imports as
// com.dothantech.data.ResultCallback: a link to a printer (USB, socket...) that writes print data,
// reads receipts and reports the printer's state.
package com.dothantech.data;

import com.dothantech.common.ProgressDialogHelper;
import com.dothantech.printer.IDzPrinter;
import com.dothantech.printer.IDzPrinter2;

public interface ResultCallback {
    boolean isSupported(IDzPrinter2.Transport transport);

    String getDeviceName();

    /** Hands the receipts read so far to the handler. */
    void dispatch(ProgressDialogHelper.ProgressDialogCallback handler);

    boolean write(byte[] data, int offset, int count);

    void close();

    /** A receipt packet read from the printer. */
    void onPacket(DataPacket packet);

    /** A receipt text read from the printer. */
    void onText(String text);

    /** The link's printer changed state (for example it was unplugged). */
    void notifyState(IDzPrinter.PrinterState state);
}
