/*
 * Defines the drawing surface a print job is built on: a document is started, filled page by page
 * with text, images, barcodes, lines and shapes, then ended or aborted. Each int-returning call
 * reports a status, which PrinterManager treats as success only when it is 0, and PrinterManager
 * passes every coordinate and size in hundredths of the caller's units. The factory binds a drawer
 * to one printer by wrapping it in a ResultCallback, and a small mapper turns numeric barcode tags
 * into barcode types.
 */
package app.printer;

import android.graphics.Bitmap;

import com.dothantech.printer.IDzPrinter;
import com.dothantech.printer.y;

import java.io.InputStream;

public interface PrinterDrawer extends y {
  void setBackground(int color);

  /**
   * PrinterManager calls this with orientation 0, copies 1 and a null job name, right after
   * resetting the four item settings to 0.
   */
  int startDocument(int width, int height, int orientation, int direction, int copies, String jobName);

  int endJob();

  int abortJob();

  int startPage();

  int endPage();

  int drawText(String text, int x, int y, int width, int height, int paddingLeft, int indentSpaceCount, float heightRatio);

  int drawTextWithIndent(String text, int x, int y, int width, int height, int paddingLeft, int indentSpaceCount, float heightRatio, boolean bold, boolean withIndent);

  int drawRichText(String richText, int x, int y, int width, int height, int paddingLeft, int indentSpaceCount);

  int measureFontHeight(String text, int x, int y, int width, int height, int paddingLeft, float heightRatio);

  void setDrawParam(String name, Object value);

  int setItemOrientation(int value);

  int getItemOrientation();

  int setItemHorizontalAlignment(int value);

  int getItemHorizontalAlignment();

  int setItemVerticalAlignment(int value);

  int getItemVerticalAlignment();

  int setItemPenAlignment(int value);

  int getItemPenAlignment();

  int drawBitmap(Bitmap bitmap, int x, int y, int width, int height);

  int drawBitmapStream(InputStream inputStream, int x, int y, int width, int height);

  int drawBitmapStreamWithActualSize(InputStream inputStream, int x, int y);

  int drawBitmapStreamWithThreshold(InputStream inputStream, int x, int y, int width, int height, int threshold);

  int drawImage(String url, int x, int y, int width, int height);

  int drawImageWithActualSize(String url, int x, int y);

  int drawImageWithThreshold(String url, int x, int y, int width, int height, int threshold);

  int drawQRCode(String text, int x, int y, int width, int height);

  int drawPdf417(String text, int x, int y, int width, int height);

  int draw1DBarcode(String text, int barcodeTypeTag, int x, int y, int width, int height, int pixelHeight);

  int drawLine(int x1, int y1, int x2, int y2, int penWidth);

  int drawDashLine2(int x1, int y1, int x2, int y2, int paintLong,
                    int nullLong, int paintWidth);

  int drawDashLine4(int x1, int y1, int x2, int y2, int paintLong,
                    int nullLong, int paintShort, int nullShort, int paintWidth);

  /**
   * Pattern lengths arrive already scaled to hundredths, while phase is passed through unscaled.
   */
  int drawDashLine(int x1, int y1, int x2, int y2, int paintWidth, int[] pattern, int phase);

  int drawRectangle(int x, int y, int width, int height, int paintWidth);

  int fillRectangle(int x, int y, int width, int height);

  int drawRoundRectangle(int x, int y, int width, int height, int arcWidth, int arcHeight, int paintWidth);

  int fillRoundRectangle(int x, int y, int width, int height, int arcWidth, int arcHeight);

  int drawEllipse(int x, int y, int width, int height, int paintWidth);

  int fillEllipse(int x, int y, int width, int height);

  /**
   * x and y are the top-left corner of the bounding square and size is its side, not a center and
   * a radius.
   */
  int drawCircle(int x, int y, int size, int paintWidth);

  int fillCircle(int x, int y, int size);

  class BarcodeTypeMapper {
    /**
     * Known tags are 20 to 29 plus 43; 22 gives EAN_13 and 43 gives PDF_417, while any other code,
     * such as 30 or -1, returns null.
     */
    static com.dothantech.e.a_2 fromCode(int code) {
      return switch (code) {
        case 20 -> com.dothantech.e.a_2.UPC_A;
        case 21 -> com.dothantech.e.a_2.UPC_E;
        case 22 -> com.dothantech.e.a_2.EAN_13;
        case 23 -> com.dothantech.e.a_2.EAN_8;
        case 43 -> com.dothantech.e.a_2.PDF_417;
        case 24 -> com.dothantech.e.a_2.CODE_39;
        case 25 -> com.dothantech.e.a_2.ITF;
        case 26 -> com.dothantech.e.a_2.CODABAR;
        case 27 -> com.dothantech.e.a_2.CODE_93;
        case 28 -> com.dothantech.e.a_2.CODE_128;
        case 29 -> com.dothantech.e.a_2.ISBN;
        default -> null;
      };
    }
  }

  class PrinterDrawerFactory {
    /**
     * Each call builds a new ResultCallback bound to the given printer.
     */
    public static PrinterDrawer create(IDzPrinter printer) {
      return new ResultCallback(printer);
    }
  }
}
