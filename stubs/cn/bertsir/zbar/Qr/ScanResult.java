// Stand-in for the QR scan library's result (cn.bertsir.zbar.Qr.ScanResult): the text read and
// whether it came from a QR code or a barcode.
package cn.bertsir.zbar.Qr;

public class ScanResult {
    public static final int CODE_QR = 1;
    public static final int CODE_BAR = 2;

    private final String content;
    private final int type;

    public ScanResult(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    /** CODE_QR or CODE_BAR. */
    public int getType() {
        return type;
    }
}
