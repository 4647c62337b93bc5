// Stand-in for the QR scan library's scan options (cn.bertsir.zbar.QrConfig and its Builder). The
// scan type chooses what is read (QR codes, barcodes or both); the rest configures the library's
// scan screen and is kept as given.
package cn.bertsir.zbar;

/**
 * Holds the scan options as plain public fields; the nested Builder writes one field per setter
 * and create returns its single QrConfig, so setters called after create still change that same
 * object.
 */
public class QrConfig {
    public static final int TYPE_QRCODE = 1;
    public static final int TYPE_BARCODE = 2;
    public static final int TYPE_ALL = 3;

    public String desText;
    public boolean showDes;
    public boolean showLight;
    public boolean showTitle;
    public boolean showAlbum;
    public int cornerColor;
    public int lineColor;
    public int lineSpeed;
    public int scanType = TYPE_ALL;
    public int scanViewType;
    public int customBarcodeFormat;
    public boolean playSound;
    public boolean needCrop;
    public boolean onlyCenter;
    public String titleText;
    public int titleBackgroundColor;
    public int titleTextColor;
    public boolean showZoom;
    public boolean autoZoom;
    public boolean fingerZoom;
    public int screenOrientation;
    public boolean doubleEngine;
    public String openAlbumText;
    public boolean looperScan;
    public int looperWaitTime;
    public int scanLineStyle;

    public static class Builder {
        private final QrConfig config = new QrConfig();

        public Builder setDesText(String text) { config.desText = text; return this; }

        public Builder setShowDes(boolean show) { config.showDes = show; return this; }

        public Builder setShowLight(boolean show) { config.showLight = show; return this; }

        public Builder setShowTitle(boolean show) { config.showTitle = show; return this; }

        public Builder setShowAlbum(boolean show) { config.showAlbum = show; return this; }

        public Builder setCornerColor(int color) { config.cornerColor = color; return this; }

        public Builder setLineColor(int color) { config.lineColor = color; return this; }

        public Builder setLineSpeed(int speed) { config.lineSpeed = speed; return this; }

        public Builder setScanType(int type) { config.scanType = type; return this; }

        public Builder setScanViewType(int type) { config.scanViewType = type; return this; }

        public Builder setCustombarcodeformat(int format) { config.customBarcodeFormat = format; return this; }

        public Builder setPlaySound(boolean play) { config.playSound = play; return this; }

        public Builder setNeedCrop(boolean crop) { config.needCrop = crop; return this; }

        public Builder setIsOnlyCenter(boolean onlyCenter) { config.onlyCenter = onlyCenter; return this; }

        public Builder setTitleText(String text) { config.titleText = text; return this; }

        public Builder setTitleBackgroudColor(int color) { config.titleBackgroundColor = color; return this; }

        public Builder setTitleTextColor(int color) { config.titleTextColor = color; return this; }

        public Builder setShowZoom(boolean show) { config.showZoom = show; return this; }

        public Builder setAutoZoom(boolean auto) { config.autoZoom = auto; return this; }

        public Builder setFingerZoom(boolean finger) { config.fingerZoom = finger; return this; }

        public Builder setScreenOrientation(int orientation) { config.screenOrientation = orientation; return this; }

        public Builder setDoubleEngine(boolean doubleEngine) { config.doubleEngine = doubleEngine; return this; }

        public Builder setOpenAlbumText(String text) { config.openAlbumText = text; return this; }

        public Builder setLooperScan(boolean looper) { config.looperScan = looper; return this; }

        public Builder setLooperWaitTime(int millis) { config.looperWaitTime = millis; return this; }

        public Builder setScanLineStyle(int style) { config.scanLineStyle = style; return this; }

        public QrConfig create() {
            return config;
        }
    }
}
