/*
 * Exposes printer discovery, connection and label drawing to a web page through
 * JavascriptInterface methods. Connection and state calls go straight to an IDzPrinter, while
 * drawing calls go to a PrinterDrawer created from that same printer. startJob resets the item
 * settings and opens a document on the drawer, the page then adds pages and drawings, and
 * commitJob ends the document and hands the drawer to the printer. Every coordinate and size is
 * converted to hundredths by toHundredths on the way in, and each int status coming back is turned
 * into a boolean that is true only for 0.
 */
package app.printer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.dothantech.printer.IDzPrinter;

import java.io.InputStream;

/**
 * 打印机管理器，把打印机操作方法封装成可供HTML页面通过JavascriptInterface调用的方法。
 * 需要注意的是，传入的浮点坐标值会乘以100并立即取整，再传入底层的打印组件。
 */
public class PrinterManager {
  /**
   * The single drawer that every drawing call on this manager goes to; it is created once in the
   * constructor and never replaced.
   */
  protected final PrinterDrawer driver;
  protected final IDzPrinter printer;

  protected PrinterManager() {
    this(null);
  }

  protected PrinterManager(PrinterListener listener) {
    this(null, listener);
  }

  /**
   * A null printer falls back to the one returned by IDzPrinter.a_2.c(). The drawer is created
   * from the chosen printer before init runs with the listener, which may itself be null when
   * built through PrinterProvider.create().
   */
  protected PrinterManager(IDzPrinter printer, PrinterListener listener) {
    com.dothantech.view.c_2.a();
    this.printer = printer != null ? printer : IDzPrinter.a_2.c();
    this.driver = PrinterDrawer.PrinterDrawerFactory.create(this.printer);
    this.printer.init(null, listener);
  }

  /**
   * 判断指定的打印机是否受本组件支持。
   *
   * @param brand 打印机厂商
   * @param model 打印机型号
   * @return 如果是本组件支持的打印机，返回true，否则返回false
   */
  @JavascriptInterface
  public boolean isPrinterSupported(String brand, String model) {
    return IDzPrinter.a_2.a(brand, model);
  }

  @JavascriptInterface
  public String getAllPrinters(String brands) {
    // Every name is prefixed with a comma and substring(1) drops the first one, so printers named
    // A and B give "A,B"; a null or empty result returns an empty string.
    var lastFoundPrinters = IDzPrinter.a_2.a(brands);
    String names = "";
    if (lastFoundPrinters != null && !lastFoundPrinters.isEmpty()) {
      for (var e : lastFoundPrinters) {
        names += "," + e.c;
      }
      names = names.substring(1);
    }
    return names;
  }

  /**
   * Not annotated with JavascriptInterface, so only Java code can call it; the name-based methods
   * below reuse it for their lookups.
   */
  public IDzPrinter.e_2 findPrinter(String brand) {
    return IDzPrinter.a_2.b(brand);
  }

  @JavascriptInterface
  public String getFirstPrinter(String brand) {
    var printer = findPrinter(brand);
    // A missing printer yields an empty string rather than null, so the page always receives a
    // string.
    if (printer == null) {
      return "";
    }
    return printer.c;
  }

  @JavascriptInterface
  public boolean isPrinterOpened() {
    var state = printer.getPrinterState();
    // Only Disconnected and Connecting count as closed; any other state reports true.
    return switch (state) {
      case Disconnected, Connecting -> false;
      default -> true;
    };
  }

  /**
   * 开启指定名称的打印机。
   *
   * @return 打印机不存在的话，会返回false
   */
  @JavascriptInterface
  public boolean openPrinter(String printerName) {
    var printer = findPrinter(printerName);
    // An unknown name returns false without calling connect, so the current connection is left
    // alone.
    if (printer == null) {
      return false;
    }
    // The local variable shadows the field, so this.printer is needed to reach the connection
    // object.
    return this.printer.connect(printer);
  }

  @JavascriptInterface
  public boolean reopenPrinter() {
    return printer.reconnect();
  }

  @JavascriptInterface
  public boolean reopenPrinterSync() {
    return printer.reconnectSync();
  }

  @JavascriptInterface
  public boolean openPrinterSync(String printerName) {
    var printer = findPrinter(printerName);
    if (printer == null) {
      return false;
    }
    return this.printer.connectSync(printer);
  }

  @JavascriptInterface
  public String getPrinterName() {
    var name = printer.getPrinterInfo();
    // Null printer info is reported to the page as an empty string.
    if (name == null) {
      return "";
    }
    return name.b;
  }

  @JavascriptInterface
  public void closePrinter() {
    printer.disconnect();
  }

  @JavascriptInterface
  public void quit() {
    printer.quit();
  }

  /**
   * 取消打印。
   */
  @JavascriptInterface
  public void cancel() {
    printer.cancel();
  }

  @JavascriptInterface
  public boolean startJob(double width, double height, int direction) {
    // The four item settings are reset to 0 before each document, so values the page set during an
    // earlier job do not carry over.
    driver.setItemOrientation(0);
    driver.setItemHorizontalAlignment(0);
    driver.setItemVerticalAlignment(0);
    driver.setItemPenAlignment(0);
    // A width of 50.5 becomes 5050; the job name is null and one copy is requested, and the method
    // returns true only when startDocument returns 0.
    var result = driver.startDocument(toHundredths(width), toHundredths(height), 0, direction, 1, null);
    return result == 0;
  }

  @JavascriptInterface
  public void abortJob() {
    driver.abortJob();
  }

  @JavascriptInterface
  public boolean startPage() {
    var ret = driver.startPage();
    return ret == 0;
  }

  @JavascriptInterface
  public void endPage() {
    driver.endPage();
  }

  @JavascriptInterface
  public boolean drawText(String text, double x, double y, double width, double height, double paddingLeft) {
    // Uses an indent count of 0 and a height ratio of 0.
    return drawTextRegular(text, x, y, width, height, paddingLeft, 0, 0);
  }

  @JavascriptInterface
  public boolean drawTextWithIndent(String text, double x, double y, double width, double height, double paddingLeft, int indentSpaceCount, float heightRatio) {
    // Always draws bold and with indent; drawTextWithScale below differs only by taking bold from
    // the page and turning the indent off.
    var ret = driver.drawTextWithIndent(text, toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height), toHundredths(paddingLeft), indentSpaceCount, heightRatio, true, true);
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawTextWithScale(String text, double x, double y, double width, double height, double paddingLeft, int indentSpaceCount, float heightRatio, boolean isBold) {
    var ret = driver.drawTextWithIndent(text, toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height), toHundredths(paddingLeft), indentSpaceCount, heightRatio, isBold, false);
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawTextRegular(String text, double x, double y, double width, double height, double paddingLeft, int indentSpaceCount, float heightRatio) {
    var ret = driver.drawText(text, toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height), toHundredths(paddingLeft), indentSpaceCount, heightRatio);
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawRichText(String richText, double x, double y, double width, double height, double paddingLeft, int indentSpaceCount) {
    var ret = driver.drawRichText(richText, toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height), toHundredths(paddingLeft), indentSpaceCount);
    return ret == 0;
  }

  @JavascriptInterface
  public double measureFontHeight(String text, double x, double y, double width, double height, double paddingLeft, float heightRatio) {
    var result = driver.measureFontHeight(text, toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height), toHundredths(paddingLeft), heightRatio);
    // Converts the drawer's hundredths back to page units, so 1234 becomes 12.34; the double
    // division keeps the fractional part.
    return result / 100.0;
  }

  @JavascriptInterface
  public void setDrawParam(String name, Object value) {
    driver.setDrawParam(name, value);
  }

  @JavascriptInterface
  public void setItemOrientation(int val) {
    driver.setItemOrientation(val);
  }

  @JavascriptInterface
  public int getItemOrientation() {
    return driver.getItemOrientation();
  }

  @JavascriptInterface
  public void setItemHorizontalAlignment(int val) {
    driver.setItemHorizontalAlignment(val);
  }

  @JavascriptInterface
  public int getItemHorizontalAlignment() {
    return driver.getItemHorizontalAlignment();
  }

  @JavascriptInterface
  public void setItemVerticalAlignment(int val) {
    driver.setItemVerticalAlignment(val);
  }

  @JavascriptInterface
  public int getItemVerticalAlignment() {
    return driver.getItemVerticalAlignment();
  }

  @JavascriptInterface
  public void setItemPenAlignment(int val) {
    driver.setItemPenAlignment(val);
  }

  @JavascriptInterface
  public int getItemPenAlignment() {
    return driver.getItemPenAlignment();
  }

  @JavascriptInterface
  public void setBackground(int color) {
    driver.setBackground(color);
  }

  @JavascriptInterface
  public void endJob() {
    driver.endJob();
  }

  public boolean print(Bundle options) {
    // endJob runs first so the document is closed before the drawer is handed to printer.print;
    // commitJob reaches this with null options.
    driver.endJob();
    return printer.print(driver, options);
  }

  @JavascriptInterface
  public boolean commitJob() {
    return print(null);
  }

  /**
   * Not annotated, because a Bitmap cannot be passed in from page script; it is for Java callers
   * only.
   */
  public boolean drawBitmap(Bitmap bitmap, double x, double y, double width, double height) {
    var ret = driver.drawBitmap(bitmap, toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawBitmapStream(InputStream inputStream, double x, double y, double width, double height) {
    var ret = driver.drawBitmapStream(inputStream, toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawBitmapStreamWithActualSize(InputStream inputStream, double x, double y) {
    var ret = driver.drawBitmapStreamWithActualSize(inputStream, toHundredths(x), toHundredths(y));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawBitmapStreamWithThreshold(InputStream inputStream, double x, double y, double width, double height, int threshold) {
    var ret = driver.drawBitmapStreamWithThreshold(inputStream, toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height), threshold);
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawImage(String url, double x, double y, double width, double height) {
    var ret = driver.drawImage(url, toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawImageWithActualSize(String url, double x, double y) {
    var ret = driver.drawImageWithActualSize(url, toHundredths(x), toHundredths(y));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawImageWithThreshold(String url, double x, double y, double width, double height, int threshold) {
    var ret = driver.drawImageWithThreshold(url, toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height), threshold);
    return ret == 0;
  }

  @JavascriptInterface
  public boolean draw2DQRCode(String text, double x, double y, double sizeWidth) {
    // sizeWidth is used for both width and height, so the QR code is always square.
    var ret = driver.drawQRCode(text, toHundredths(x), toHundredths(y), toHundredths(sizeWidth), toHundredths(sizeWidth));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean draw2DPdf417(String text, double x, double y, double width, double height) {
    var ret = driver.drawPdf417(text, toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean draw1DBarcode(String text, int barcodeTypeTag, double x, double y, double width, double height, double pixelHeight) {
    // pixelHeight is scaled to hundredths like the coordinates, while barcodeTypeTag is passed
    // through unchanged.
    var ret = driver.draw1DBarcode(text, barcodeTypeTag, toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height), toHundredths(pixelHeight));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawLine(double x1, double y1, double x2, double y2, double penWidth) {
    var ret = driver.drawLine(toHundredths(x1), toHundredths(y1), toHundredths(x2), toHundredths(y2), toHundredths(penWidth));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawDashLine2(double x1, double y1, double x2, double y2, double paintLong, double nullLong, double paintWidth) {
    var ret = driver.drawDashLine2(toHundredths(x1), toHundredths(y1), toHundredths(x2), toHundredths(y2), toHundredths(paintLong), toHundredths(nullLong), toHundredths(paintWidth));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawDashLine4(double x1, double y1, double x2, double y2, double paintLong, double nullLong, double paintShort, double nullShort, double paintWidth) {
    var ret = driver.drawDashLine4(toHundredths(x1), toHundredths(y1), toHundredths(x2), toHundredths(y2), toHundredths(paintLong), toHundredths(nullLong), toHundredths(paintShort), toHundredths(nullShort), toHundredths(paintWidth));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawDashLine(double x1, double y1, double x2, double y2, double paintWidth, double[] pattern, int phase) {
    // A null pattern returns false before the drawer is reached.
    if (pattern == null) {
      return false;
    }
    var p = new int[pattern.length];
    for (int i = 0; i < p.length; i++) {
      // Each dash length is scaled separately, so [2.5, 1] becomes [250, 100]; phase stays
      // unscaled.
      p[i] = toHundredths(pattern[i]);
    }
    var ret = driver.drawDashLine(toHundredths(x1), toHundredths(y1), toHundredths(x2), toHundredths(y2), toHundredths(paintWidth), p, phase);
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawRectangle(double x, double y, double width, double height, double paintWidth) {
    var ret = driver.drawRectangle(toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height), toHundredths(paintWidth));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean fillRectangle(double x, double y, double width, double height) {
    var ret = driver.fillRectangle(toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawRoundRectangle(double x, double y, double width, double height, double arcWidth, double arcHeight, double paintWidth) {
    var ret = driver.drawRoundRectangle(toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height), toHundredths(arcWidth), toHundredths(arcHeight), toHundredths(paintWidth));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean fillRoundRectangle(double x, double y, double width, double height, double arcWidth, double arcHeight) {
    var ret = driver.fillRoundRectangle(toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height), toHundredths(arcWidth), toHundredths(arcHeight));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawEllipse(double x, double y, double width, double height, double paintWidth) {
    var ret = driver.drawEllipse(toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height), toHundredths(paintWidth));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean fillEllipse(double x, double y, double width, double height) {
    var ret = driver.fillEllipse(toHundredths(x), toHundredths(y), toHundredths(width), toHundredths(height));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean drawCircle(double centerX, double centerY, double radius, double paintWidth) {
    // Turns center and radius into a bounding square: center (10, 10) with radius 3 gives x 700, y
    // 700 and size 600. Each term is computed in double and truncated separately.
    var ret = driver.drawCircle(toHundredths(centerX - radius), toHundredths(centerY - radius), toHundredths(radius * 2), toHundredths(paintWidth));
    return ret == 0;
  }

  @JavascriptInterface
  public boolean fillCircle(double centerX, double centerY, double radius) {
    var ret = driver.fillCircle(toHundredths(centerX - radius), toHundredths(centerY - radius), toHundredths(radius * 2));
    return ret == 0;
  }

  // 乘以100后截断取整
  static private int toHundredths(double value) {
    return (int) (value * 100.0);
  }

  /**
   * Adds no members of its own; it only narrows the listener type that PrinterProvider accepts and
   * passes on to printer.init.
   */
  public interface PrinterListener extends IDzPrinter.d_2 {
  }

  public static class PrinterProvider {

    public static PrinterManager create() {
      // Without a listener the manager still initializes, passing null to printer.init.
      return create(null);
    }

    public static PrinterManager create(PrinterListener listener) {
      // Always uses the default printer, because this path reaches the constructor with a null
      // printer.
      return new PrinterManager(listener);
    }
  }
}
