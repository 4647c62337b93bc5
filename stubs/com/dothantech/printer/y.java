// Stand-in for the label printer SDK's printable document type (com.dothantech.printer.y, the
// type IDzPrinter.print takes): a drawn job, page by page, at the printer's resolution.
package com.dothantech.printer;

import android.graphics.Bitmap;

import java.util.List;

public interface y {
    /** The pages of the finished job, in print order. */
    List<Bitmap> getPages();
}
