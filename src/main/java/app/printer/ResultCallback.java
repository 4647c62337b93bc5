/*
 * Builds a label job as a list of page bitmaps: startDocument fixes the page size in dots and the
 * resolution, startPage opens a blank bitmap and canvas, and each drawing call converts its
 * hundredths of a millimetre to dots and paints onto that canvas. Boxed items go through drawItem,
 * which turns them by the current item orientation, while lines go straight through drawStroke.
 * endPage turns the finished page by the print direction and queues it once per copy, and getPages
 * hands out the result. Every public method locks the same object, so the open page, its canvas
 * and the orientation, alignment and font settings form one shared state, changed one call at a
 * time. Drawing needs startDocument first; startPage may be skipped, since the first drawing call
 * opens a page itself.
 */
package app.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dothantech.printer.IDzPrinter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The drawer of PrinterManager: draws a label job page by page onto bitmaps at the printer's
 * resolution, which the printer then prints (IDzPrinter.print). Coordinates and sizes are in
 * hundredths of a millimetre; the page resolution is the connected printer's (8 dots per
 * millimetre, 203 dpi, when none is connected). Drawing calls return 0 on success, NO_JOB outside a
 * job, BAD_PARAM for unusable arguments and NO_IMAGE when an image cannot be read.
 */
class ResultCallback implements PrinterDrawer {
    /**
     * Result codes of the public calls; 0 is success.
     */
    static final int NO_JOB = 1;
    static final int BAD_PARAM = 2;
    static final int NO_IMAGE = 3;
    /** Printer dots per hundredth of a millimetre: 8 dots per millimetre unless the printer says. */
    private float dotsPerUnit = 8 / 100f;
    /**
     * How long load waits for a downloaded image before drawing without it (NO_IMAGE).
     */
    private static final long IMAGE_TIMEOUT_MS = 35000;

    private final IDzPrinter printer;
    /**
     * Free-form drawing options from setDrawParam; in this class only "fontName" is read, by
     * textPaint.
     */
    private final Map<String, Object> drawParams = new HashMap<>();
    /**
     * Finished pages in print order, holding one entry per copy.
     */
    private final List<Bitmap> pages = new ArrayList<>();
    /**
     * Fill colour for pages opened after it is set; pages already open keep their colour.
     */
    private int background = Color.WHITE;
    /**
     * True from startDocument until endJob or abortJob; page and canvas are non-null only while a
     * page is open inside a job.
     */
    private boolean jobOpen;
    private int pageWidth;
    private int pageHeight;
    /**
     * Print direction in degrees, normalised to 0..359; endPage turns pages only for 90, 180 and
     * 270.
     */
    private int direction;
    private int copies = 1;
    private Bitmap page;
    private Canvas canvas;
    /**
     * Item orientation (0, 90, 180 or 270) and the alignments apply to every item drawn after they
     * are set, until changed.
     */
    private int itemOrientation;
    private int horizontalAlignment;
    private int verticalAlignment;
    private int penAlignment;

    private interface ItemPainter {
        void paint(Canvas canvas, RectF box);
    }

    ResultCallback(IDzPrinter printer) {
        this.printer = printer;
    }

    /**
     * Returns a new list, so later jobs do not change what the caller holds; the bitmaps
     * themselves are shared.
     */
    @Override
    public synchronized List<Bitmap> getPages() {
        return new ArrayList<>(pages);
    }

    @Override
    public synchronized void setBackground(int color) {
        background = color;
    }

    @Override
    public synchronized int startDocument(int width, int height, int orientation, int direction, int copies, String jobName) {
        if (width <= 0 || height <= 0) {
            return BAD_PARAM;
        }
        pages.clear();
        page = null;
        canvas = null;
        // At 203 dpi the scale is 203 / 2540 ≈ 0.0799 dots per unit; with no printer info the 0.08
        // default stays.
        IDzPrinter.PrinterInfo info = printer.getPrinterInfo();
        if (info != null && info.dpi > 0) {
            dotsPerUnit = info.dpi / 2540f;
        }
        // the document orientation turns the label itself; the print direction turns each page on
        // its way out of the printer
        boolean turned = orientation == 90 || orientation == 270;
        // Example at 0.08: width 5000 and height 3000 (50 × 30 mm) with orientation 90 give a page
        // 240 dots wide and 400 high.
        pageWidth = dots(turned ? height : width);
        pageHeight = dots(turned ? width : height);
        // Brings negative angles into range: -90 becomes ((-90 % 360) + 360) % 360 = 270.
        this.direction = ((direction % 360) + 360) % 360;
        this.copies = Math.max(1, copies);
        jobOpen = true;
        return 0;
    }

    @Override
    public synchronized int endJob() {
        if (!jobOpen) {
            return NO_JOB;
        }
        // A page still open at the end is finished and queued rather than lost.
        if (page != null) {
            endPage();
        }
        jobOpen = false;
        return 0;
    }

    @Override
    public synchronized int abortJob() {
        // Drops everything drawn so far, including finished pages, and is accepted even when no
        // job is open.
        pages.clear();
        page = null;
        canvas = null;
        jobOpen = false;
        return 0;
    }

    @Override
    public synchronized int startPage() {
        if (!jobOpen) {
            return NO_JOB;
        }
        // Starting a new page finishes the open one first, so no page is silently discarded.
        if (page != null) {
            endPage();
        }
        // At least one pixel each way, since createBitmap rejects a zero size.
        page = Bitmap.createBitmap(Math.max(1, pageWidth), Math.max(1, pageHeight), Bitmap.Config.ARGB_8888);
        page.eraseColor(background);
        canvas = new Canvas(page);
        return 0;
    }

    @Override
    public synchronized int endPage() {
        if (page == null) {
            return NO_JOB;
        }
        Bitmap done = page;
        // Any other direction, 0 included, queues the page as drawn.
        if (direction == 90 || direction == 180 || direction == 270) {
            Matrix matrix = new Matrix();
            matrix.postRotate(direction);
            done = Bitmap.createBitmap(page, 0, 0, page.getWidth(), page.getHeight(), matrix, true);
        }
        // The same bitmap object is added once per copy; copies 3 gives three entries pointing to
        // one page.
        for (int i = 0; i < copies; i++) {
            pages.add(done);
        }
        page = null;
        canvas = null;
        return 0;
    }

    @Override
    public synchronized int drawText(String text, int x, int y, int width, int height, int paddingLeft, int indentSpaceCount, float heightRatio) {
        return drawTextWithIndent(text, x, y, width, height, paddingLeft, indentSpaceCount, heightRatio, false, true);
    }

    @Override
    public synchronized int drawTextWithIndent(String text, int x, int y, int width, int height, int paddingLeft, int indentSpaceCount,
                                               float heightRatio, boolean bold, boolean withIndent) {
        if (text == null) {
            return BAD_PARAM;
        }
        // With withIndent false the indent count is ignored and the text starts at the left edge
        // of the padded box.
        return drawLayoutText(text, x, y, width, height, paddingLeft, withIndent ? indentSpaceCount : 0, heightRatio, bold);
    }

    @Override
    public synchronized int drawRichText(String richText, int x, int y, int width, int height, int paddingLeft, int indentSpaceCount) {
        if (richText == null) {
            return BAD_PARAM;
        }
        // The HTML is turned into styled text first; rich text never takes a fixed height ratio,
        // so its size is always fitted to the box.
        return drawLayoutText(Html.fromHtml(richText, Html.FROM_HTML_MODE_LEGACY), x, y, width, height, paddingLeft, indentSpaceCount, 0, false);
    }

    /** The font height the text gets in the box, in hundredths of a millimetre. */
    @Override
    public synchronized int measureFontHeight(String text, int x, int y, int width, int height, int paddingLeft, float heightRatio) {
        if (text == null || width <= 0 || height <= 0) {
            return 0;
        }
        // Uses the same turned box as drawLayoutText, so the measured size matches what would be
        // drawn with the current orientation.
        boolean turned = itemOrientation == 90 || itemOrientation == 270;
        int boxWidth = dots(turned ? height : width) - dots(paddingLeft);
        int boxHeight = dots(turned ? width : height);
        // Converts the size in dots back to hundredths: 40 dots at 0.08 gives 500, that is 5 mm.
        return Math.round(fontSize(text, boxWidth, boxHeight, heightRatio, false) / dotsPerUnit);
    }

    @Override
    public synchronized void setDrawParam(String name, Object value) {
        if (name != null) {
            drawParams.put(name, value);
        }
    }

    @Override
    public synchronized int setItemOrientation(int value) {
        // Only multiples of 90 pass, so 45 is rejected while -90 is stored as 270.
        if (value % 90 != 0) {
            return BAD_PARAM;
        }
        itemOrientation = ((value % 360) + 360) % 360;
        return 0;
    }

    @Override
    public synchronized int getItemOrientation() {
        return itemOrientation;
    }

    @Override
    public synchronized int setItemHorizontalAlignment(int value) {
        // 0 left, 1 centre, 2 right, as mapped in layout.
        if (value < 0 || value > 2) {
            return BAD_PARAM;
        }
        horizontalAlignment = value;
        return 0;
    }

    @Override
    public synchronized int getItemHorizontalAlignment() {
        return horizontalAlignment;
    }

    @Override
    public synchronized int setItemVerticalAlignment(int value) {
        // 0 top, 1 centre, 2 bottom, as applied in drawLayoutText.
        if (value < 0 || value > 2) {
            return BAD_PARAM;
        }
        verticalAlignment = value;
        return 0;
    }

    @Override
    public synchronized int getItemVerticalAlignment() {
        return verticalAlignment;
    }

    @Override
    public synchronized int setItemPenAlignment(int value) {
        // 0 centres the pen on the box border, 1 keeps it inside; see drawShape.
        if (value < 0 || value > 1) {
            return BAD_PARAM;
        }
        penAlignment = value;
        return 0;
    }

    @Override
    public synchronized int getItemPenAlignment() {
        return penAlignment;
    }

    @Override
    public synchronized int drawBitmap(final Bitmap bitmap, int x, int y, int width, int height) {
        // The target box must be positive; the bitmap is stretched to fill it, without keeping its
        // aspect ratio.
        if (bitmap == null || width <= 0 || height <= 0) {
            return BAD_PARAM;
        }
        return drawItem(x, y, width, height, new ItemPainter() {
            @Override
            public void paint(Canvas canvas, RectF box) {
                canvas.drawBitmap(bitmap, null, box, new Paint(Paint.FILTER_BITMAP_FLAG));
            }
        });
    }

    @Override
    public synchronized int drawBitmapStream(InputStream inputStream, int x, int y, int width, int height) {
        Bitmap bitmap = decode(inputStream);
        return bitmap == null ? NO_IMAGE : drawBitmap(bitmap, x, y, width, height);
    }

    @Override
    public synchronized int drawBitmapStreamWithActualSize(InputStream inputStream, int x, int y) {
        Bitmap bitmap = decode(inputStream);
        return bitmap == null ? NO_IMAGE : drawActualSize(bitmap, x, y);
    }

    @Override
    public synchronized int drawBitmapStreamWithThreshold(InputStream inputStream, int x, int y, int width, int height, int threshold) {
        Bitmap bitmap = decode(inputStream);
        // The image is reduced to pure black and white before being scaled into the box.
        return bitmap == null ? NO_IMAGE : drawBitmap(monochrome(bitmap, threshold), x, y, width, height);
    }

    @Override
    public synchronized int drawImage(String url, int x, int y, int width, int height) {
        Bitmap bitmap = load(url);
        return bitmap == null ? NO_IMAGE : drawBitmap(bitmap, x, y, width, height);
    }

    @Override
    public synchronized int drawImageWithActualSize(String url, int x, int y) {
        Bitmap bitmap = load(url);
        return bitmap == null ? NO_IMAGE : drawActualSize(bitmap, x, y);
    }

    @Override
    public synchronized int drawImageWithThreshold(String url, int x, int y, int width, int height, int threshold) {
        Bitmap bitmap = load(url);
        return bitmap == null ? NO_IMAGE : drawBitmap(monochrome(bitmap, threshold), x, y, width, height);
    }

    @Override
    public synchronized int drawQRCode(String text, int x, int y, int width, int height) {
        return drawCode(text, BarcodeFormat.QR_CODE, x, y, width, height);
    }

    @Override
    public synchronized int drawPdf417(String text, int x, int y, int width, int height) {
        return drawCode(text, BarcodeFormat.PDF_417, x, y, width, height);
    }

    /** A 1D barcode with its text under it; textHeight 0 leaves the text out. */
    @Override
    public synchronized int draw1DBarcode(final String text, int barcodeTypeTag, int x, int y, int width, int height, int textHeight) {
        // A tag the mapper does not know comes back null and is rejected below as BAD_PARAM.
        com.dothantech.e.a_2 type = BarcodeTypeMapper.fromCode(barcodeTypeTag);
        // The text strip must leave room for bars: height 1000 with textHeight 1000 is refused.
        if (text == null || text.isEmpty() || type == null || width <= 0 || height <= textHeight) {
            return BAD_PARAM;
        }
        // ISBN is drawn as EAN-13; every other type uses the zxing format of the same name.
        BarcodeFormat format = type == com.dothantech.e.a_2.ISBN ? BarcodeFormat.EAN_13 : BarcodeFormat.valueOf(type.name());
        final int textDots = dots(Math.max(0, textHeight));
        // The bars get the height left after the text strip, never less than one dot.
        final BitMatrix matrix = encode(text, format, dots(width), Math.max(1, dots(height) - textDots));
        if (matrix == null) {
            return BAD_PARAM;
        }
        return drawItem(x, y, width, height, new ItemPainter() {
            @Override
            public void paint(Canvas canvas, RectF box) {
                drawMatrix(canvas, matrix, new RectF(box.left, box.top, box.right, box.bottom - textDots), false);
                if (textDots > 0) {
                    TextPaint paint = textPaint(false);
                    paint.setTextSize(textDots);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // The baseline sits one descent above the box bottom, so descenders stay
                    // inside the box.
                    canvas.drawText(text, box.centerX(), box.bottom - paint.descent(), paint);
                }
            }
        });
    }

    @Override
    public synchronized int drawLine(int x1, int y1, int x2, int y2, int penWidth) {
        return drawStroke(x1, y1, x2, y2, penWidth, null);
    }

    @Override
    public synchronized int drawDashLine2(int x1, int y1, int x2, int y2, int paintLong, int nullLong, int paintWidth) {
        // Two-part pattern: a painted run, then a gap, repeated.
        return drawDashLine(x1, y1, x2, y2, paintWidth, new int[]{paintLong, nullLong}, 0);
    }

    @Override
    public synchronized int drawDashLine4(int x1, int y1, int x2, int y2, int paintLong, int nullLong, int paintShort, int nullShort, int paintWidth) {
        // Four-part pattern: long dash, gap, short dash, gap.
        return drawDashLine(x1, y1, x2, y2, paintWidth, new int[]{paintLong, nullLong, paintShort, nullShort}, 0);
    }

    /** The pattern is in hundredths of a millimetre, the phase (offset into it) in millimetres. */
    @Override
    public synchronized int drawDashLine(int x1, int y1, int x2, int y2, int paintWidth, int[] pattern, int phase) {
        if (pattern == null || pattern.length == 0) {
            return BAD_PARAM;
        }
        // an odd pattern repeats with on and off swapped, as if written twice
        int length = pattern.length % 2 == 0 ? pattern.length : pattern.length * 2;
        float[] intervals = new float[length];
        for (int i = 0; i < length; i++) {
            // Each dash and gap is at least one dot, so a zero or tiny entry still spaces the
            // pattern.
            intervals[i] = Math.max(1f, dots(pattern[i % pattern.length]));
        }
        // The phase is converted from millimetres: 2 mm at 0.08 gives an offset of 16 dots into
        // the pattern.
        return drawStroke(x1, y1, x2, y2, paintWidth, new DashPathEffect(intervals, phase * 100 * dotsPerUnit));
    }

    @Override
    public synchronized int drawRectangle(int x, int y, int width, int height, final int paintWidth) {
        return drawShape(x, y, width, height, paintWidth, new ItemPainter() {
            @Override
            public void paint(Canvas canvas, RectF box) {
                canvas.drawRect(box, strokePaint(paintWidth));
            }
        });
    }

    @Override
    public synchronized int fillRectangle(int x, int y, int width, int height) {
        return drawShape(x, y, width, height, 0, new ItemPainter() {
            @Override
            public void paint(Canvas canvas, RectF box) {
                canvas.drawRect(box, fillPaint());
            }
        });
    }

    @Override
    public synchronized int drawRoundRectangle(int x, int y, int width, int height, final int arcWidth, final int arcHeight, final int paintWidth) {
        return drawShape(x, y, width, height, paintWidth, new ItemPainter() {
            @Override
            public void paint(Canvas canvas, RectF box) {
                // The arc sizes are full corner diameters, so half of each becomes the corner
                // radius.
                canvas.drawRoundRect(box, dots(arcWidth) / 2f, dots(arcHeight) / 2f, strokePaint(paintWidth));
            }
        });
    }

    @Override
    public synchronized int fillRoundRectangle(int x, int y, int width, int height, final int arcWidth, final int arcHeight) {
        return drawShape(x, y, width, height, 0, new ItemPainter() {
            @Override
            public void paint(Canvas canvas, RectF box) {
                canvas.drawRoundRect(box, dots(arcWidth) / 2f, dots(arcHeight) / 2f, fillPaint());
            }
        });
    }

    @Override
    public synchronized int drawEllipse(int x, int y, int width, int height, final int paintWidth) {
        return drawShape(x, y, width, height, paintWidth, new ItemPainter() {
            @Override
            public void paint(Canvas canvas, RectF box) {
                canvas.drawOval(box, strokePaint(paintWidth));
            }
        });
    }

    @Override
    public synchronized int fillEllipse(int x, int y, int width, int height) {
        return drawShape(x, y, width, height, 0, new ItemPainter() {
            @Override
            public void paint(Canvas canvas, RectF box) {
                canvas.drawOval(box, fillPaint());
            }
        });
    }

    @Override
    public synchronized int drawCircle(int x, int y, int size, int paintWidth) {
        // A circle is an ellipse with equal width and height, drawn through the same box and pen
        // rules.
        return drawEllipse(x, y, size, size, paintWidth);
    }

    @Override
    public synchronized int fillCircle(int x, int y, int size) {
        return fillEllipse(x, y, size, size);
    }

    private int dots(int hundredthsOfMm) {
        // Rounds to the nearest dot: 5000 hundredths at 0.08 is 400 dots, 6 hundredths is 0.48 and
        // rounds to 0.
        return Math.round(hundredthsOfMm * dotsPerUnit);
    }

    /** Opens the first page when drawing starts without startPage. */
    private boolean ensurePage() {
        if (!jobOpen) {
            return false;
        }
        if (page == null) {
            // startPage cannot fail here, since the job is known to be open.
            startPage();
        }
        return true;
    }

    /** Paints into the item box, turned about its centre by the item orientation. */
    private int drawItem(int x, int y, int width, int height, ItemPainter painter) {
        if (!ensurePage()) {
            return NO_JOB;
        }
        // Each edge is rounded to whole dots before the box is built.
        float left = dots(x);
        float top = dots(y);
        float boxWidth = dots(width);
        float boxHeight = dots(height);
        boolean turned = itemOrientation == 90 || itemOrientation == 270;
        float innerWidth = turned ? boxHeight : boxWidth;
        float innerHeight = turned ? boxWidth : boxHeight;
        canvas.save();
        // The canvas origin moves to the box centre, so the rotation turns the item about that
        // centre and the item stays inside its box.
        canvas.translate(left + boxWidth / 2, top + boxHeight / 2);
        canvas.rotate(itemOrientation);
        // For 90 or 270 the painter gets the box with width and height swapped: a 400 × 240 dot
        // box becomes 240 wide and 400 high, centred on the origin.
        painter.paint(canvas, new RectF(-innerWidth / 2, -innerHeight / 2, innerWidth / 2, innerHeight / 2));
        // Restoring undoes the move and rotation, so the next item starts from the page
        // coordinates.
        canvas.restore();
        return 0;
    }

    /** Shapes: with pen alignment 1 the pen runs inside the box, with 0 on its border. */
    private int drawShape(int x, int y, int width, int height, final int paintWidth, final ItemPainter painter) {
        if (width <= 0 || height <= 0 || paintWidth < 0) {
            return BAD_PARAM;
        }
        return drawItem(x, y, width, height, new ItemPainter() {
            @Override
            public void paint(Canvas canvas, RectF box) {
                if (penAlignment == 1 && paintWidth > 0) {
                    // Insetting by half the pen width keeps the whole stroke inside: a 50 pen is 4
                    // dots, so each edge moves 2 dots in.
                    float inset = Math.max(1, dots(paintWidth)) / 2f;
                    box.inset(inset, inset);
                }
                painter.paint(canvas, box);
            }
        });
    }

    private int drawStroke(int x1, int y1, int x2, int y2, int penWidth, DashPathEffect dash) {
        // A line needs a positive pen; a zero width is refused here, while shapes accept it.
        if (penWidth <= 0) {
            return BAD_PARAM;
        }
        if (!ensurePage()) {
            return NO_JOB;
        }
        Paint paint = strokePaint(penWidth);
        paint.setPathEffect(dash);
        Path path = new Path();
        // Lines ignore item orientation and alignment; both ends are plain page coordinates in
        // dots.
        path.moveTo(dots(x1), dots(y1));
        path.lineTo(dots(x2), dots(y2));
        canvas.drawPath(path, paint);
        return 0;
    }

    private int drawActualSize(Bitmap bitmap, int x, int y) {
        // one image pixel per printer dot
        int width = Math.round(bitmap.getWidth() / dotsPerUnit);
        int height = Math.round(bitmap.getHeight() / dotsPerUnit);
        boolean turned = itemOrientation == 90 || itemOrientation == 270;
        // For 90 or 270 the box is given swapped, so after drawItem swaps it again the image keeps
        // its own proportions.
        return drawBitmap(bitmap, x, y, turned ? height : width, turned ? width : height);
    }

    private int drawCode(String text, BarcodeFormat format, int x, int y, int width, int height) {
        if (text == null || text.isEmpty() || width <= 0 || height <= 0) {
            return BAD_PARAM;
        }
        final BitMatrix matrix = encode(text, format, dots(width), dots(height));
        if (matrix == null) {
            return BAD_PARAM;
        }
        // Only QR codes keep square modules; PDF417 and other codes stretch to fill the box.
        final boolean square = format == BarcodeFormat.QR_CODE;
        return drawItem(x, y, width, height, new ItemPainter() {
            @Override
            public void paint(Canvas canvas, RectF box) {
                drawMatrix(canvas, matrix, box, square);
            }
        });
    }

    private static BitMatrix encode(String text, BarcodeFormat format, int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text be encoded, and margin 0 leaves no quiet zone, so the code
        // fills its box.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            return new MultiFormatWriter().encode(text, format, Math.max(1, width), Math.max(1, height), hints);
        } catch (WriterException | IllegalArgumentException e) {
            // Text the format cannot encode ends up null, which callers report as BAD_PARAM.
            return null;
        }
    }

    /** Draws the code's dark modules scaled into the box (kept square and centred for QR codes). */
    private void drawMatrix(Canvas canvas, BitMatrix matrix, RectF box, boolean square) {
        // The rectangle is left, top, width and height of the dark modules; an all-light matrix
        // has none, and nothing is drawn.
        int[] rect = matrix.getEnclosingRectangle();
        if (rect == null) {
            return;
        }
        // Modules are scaled to the box, which may differ from the size encode was asked for.
        float cellWidth = box.width() / rect[2];
        float cellHeight = box.height() / rect[3];
        float left = box.left;
        float top = box.top;
        if (square) {
            float cell = Math.min(cellWidth, cellHeight);
            // Example: 25 modules in a 200 × 150 box give cells min(8, 6) = 6, and the code is
            // moved (200 - 150) / 2 = 25 dots right to centre it.
            left += (box.width() - cell * rect[2]) / 2;
            top += (box.height() - cell * rect[3]) / 2;
            cellWidth = cell;
            cellHeight = cell;
        }
        Paint paint = fillPaint();
        // Without anti-aliasing module edges stay solid black instead of grey, which a printer
        // would dither.
        paint.setAntiAlias(false);
        for (int row = 0; row < rect[3]; row++) {
            for (int col = 0; col < rect[2]; col++) {
                if (matrix.get(rect[0] + col, rect[1] + row)) {
                    canvas.drawRect(left + col * cellWidth, top + row * cellHeight,
                            left + (col + 1) * cellWidth, top + (row + 1) * cellHeight, paint);
                }
            }
        }
    }

    private int drawLayoutText(CharSequence text, int x, int y, int width, int height, int paddingLeft, int indentSpaceCount,
                               float heightRatio, final boolean bold) {
        if (width <= 0 || height <= 0) {
            return BAD_PARAM;
        }
        // Indenting adds that many ideographic spaces (U+3000) before the text, which also takes
        // part in the size fitting.
        final CharSequence content = indentSpaceCount > 0
                ? new SpannableStringBuilder(repeat('\u3000', indentSpaceCount)).append(text) : text;
        final int padding = dots(paddingLeft);
        boolean turned = itemOrientation == 90 || itemOrientation == 270;
        // Left padding narrows the text width; a padding wider than the box is refused below.
        final int textWidth = dots(turned ? height : width) - padding;
        final int textHeight = dots(turned ? width : height);
        if (textWidth <= 0) {
            return BAD_PARAM;
        }
        // The size is fixed before painting, from the turned box, and reused by the painter.
        final float size = fontSize(content, textWidth, textHeight, heightRatio, bold);
        return drawItem(x, y, width, height, new ItemPainter() {
            @Override
            public void paint(Canvas canvas, RectF box) {
                TextPaint paint = textPaint(bold);
                paint.setTextSize(size);
                StaticLayout layout = layout(content, paint, textWidth);
                float top = box.top;
                // The layout can be taller than the box when a height ratio is given; centring or
                // bottom alignment then pushes its first lines above the box.
                if (verticalAlignment == 1) {
                    top += (box.height() - layout.getHeight()) / 2;
                } else if (verticalAlignment == 2) {
                    top += box.height() - layout.getHeight();
                }
                canvas.save();
                // Clipping keeps any overflow inside the item box, so it does not spill onto
                // neighbouring items.
                canvas.clipRect(box);
                canvas.translate(box.left + padding, top);
                layout.draw(canvas);
                canvas.restore();
            }
        });
    }

    /**
     * The font size for text in a box: with a height ratio above 0, that share of the box height;
     * otherwise the largest size at which the wrapped text fits the box.
     */
    private float fontSize(CharSequence text, int boxWidth, int boxHeight, float heightRatio, boolean bold) {
        if (heightRatio > 0) {
            // Example: an 80-dot box with ratio 0.5 gives a 40-dot font, whether or not the text
            // fits.
            return Math.max(1f, boxHeight * heightRatio);
        }
        if (boxWidth <= 0 || boxHeight <= 0) {
            return 1f;
        }
        TextPaint paint = textPaint(bold);
        float low = 1f;
        // The size can never exceed the box height in dots.
        float high = boxHeight;
        // Bisection keeps low as a size that fits and high as one that may not; an 80-dot box
        // needs eight rounds to narrow the gap to half a dot.
        while (high - low > 0.5f) {
            float middle = (low + high) / 2;
            paint.setTextSize(middle);
            if (layout(text, paint, boxWidth).getHeight() <= boxHeight) {
                low = middle;
            } else {
                high = middle;
            }
        }
        // If even size 1 overflows, 1 is still returned, since low starts there untested.
        return low;
    }

    private StaticLayout layout(CharSequence text, TextPaint paint, int width) {
        Layout.Alignment alignment = horizontalAlignment == 1 ? Layout.Alignment.ALIGN_CENTER
                : horizontalAlignment == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, width))
                .setAlignment(alignment)
                .setIncludePad(false)
                .build();
    }

    private TextPaint textPaint(boolean bold) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        Object fontName = drawParams.get("fontName");
        // A font name set through setDrawParam chooses the family; any other value, or none, gives
        // the default family.
        Typeface family = fontName instanceof String ? Typeface.create((String) fontName, Typeface.NORMAL) : Typeface.DEFAULT;
        // Bold is applied on top of the chosen family.
        paint.setTypeface(Typeface.create(family, bold ? Typeface.BOLD : Typeface.NORMAL));
        return paint;
    }

    private Paint strokePaint(int penWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // The pen is at least one dot, so very thin widths that round to zero dots still print.
        paint.setStrokeWidth(Math.max(1, dots(penWidth)));
        return paint;
    }

    private static Paint fillPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private static String repeat(char c, int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(c);
        }
        return builder.toString();
    }

    private static Bitmap decode(InputStream inputStream) {
        return inputStream == null ? null : BitmapFactory.decodeStream(inputStream);
    }

    /** Pixels darker than the threshold (0-255) print black, the rest (and transparency) white. */
    private static Bitmap monochrome(Bitmap source, int threshold) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int alpha = p >>> 24;
            // Integer luminance with weights 0.299, 0.587 and 0.114: opaque pure red gives 255 ×
            // 299 / 1000 = 76, black at threshold 128.
            int grey = (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
            // Blends the grey over white by alpha: a fully transparent pixel becomes 255 and
            // prints white at any threshold up to 255.
            grey = (grey * alpha + 255 * (255 - alpha)) / 255;
            pixels[i] = grey < threshold ? Color.BLACK : Color.WHITE;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Fetches an image over HTTP with BitmapLoadThread, waiting up to 35 s. */
    private Bitmap load(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Bitmap[] bitmaps = new Bitmap[1];
        BitmapLoadThread thread = new BitmapLoadThread(this, url, bitmaps);
        // The thread starts while this lock is held; its notify needs the same lock, so it cannot
        // come before wait has released it.
        synchronized (bitmaps) {
            thread.start();
            try {
                // the thread notifies once it is done, whether it got the image or not
                bitmaps.wait(IMAGE_TIMEOUT_MS);
            } catch (InterruptedException e) {
                // Keeps the interrupt visible to callers; the image is then whatever has arrived,
                // usually none.
                Thread.currentThread().interrupt();
            }
        }
        // Still null when the image failed or did not arrive in time, which callers report as
        // NO_IMAGE.
        return bitmaps[0];
    }
}
