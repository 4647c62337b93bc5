// Stand-in for the QR scan library's entry point (cn.bertsir.zbar.QrManager). startScan opens a
// scan session for the activity; the camera is a device, so what it sees is handed in with
// scan(Bitmap): the picture is read with zxing (QR codes and/or barcodes per the config's scan
// type) and a code found goes to the session's callback on the main thread. Unless the config asks
// for looper scanning, the session ends with its first result.
package cn.bertsir.zbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import cn.bertsir.zbar.Qr.ScanResult;

public class QrManager {
    private static final QrManager instance = new QrManager();

    private QrConfig options = new QrConfig();
    private OnScanResultCallback resultCallback;
    private Activity scanActivity;

    public interface OnScanResultCallback {
        void onScanSuccess(ScanResult result);
    }

    public static QrManager getInstance() {
        return instance;
    }

    public QrManager init(QrConfig config) {
        this.options = config != null ? config : new QrConfig();
        return this;
    }

    public synchronized void startScan(Activity activity, OnScanResultCallback callback) {
        this.scanActivity = activity;
        this.resultCallback = callback;
    }

    /** Whether a scan session is waiting for a code. */
    public synchronized boolean isScanning() {
        return resultCallback != null;
    }

    /**
     * What the camera sees during a session. Returns the code read (also handed to the callback), or
     * null when there is no session or no code in the picture.
     */
    public ScanResult scan(Bitmap picture) {
        final OnScanResultCallback callback;
        synchronized (this) {
            callback = resultCallback;
            if (callback == null || picture == null || (scanActivity != null && scanActivity.isFinishing())) {
                return null;
            }
        }
        final ScanResult result = decode(picture, options.scanType);
        if (result == null) {
            return null;
        }
        synchronized (this) {
            if (!options.looperScan) {
                resultCallback = null;
                scanActivity = null;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onScanSuccess(result);
            }
        });
        return result;
    }

    private static ScanResult decode(Bitmap picture, int scanType) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        List<BarcodeFormat> formats = new ArrayList<>();
        if (scanType != QrConfig.TYPE_BARCODE) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if (scanType != QrConfig.TYPE_QRCODE) {
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.CODABAR);
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.ITF);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (NotFoundException e2) {
                return null;
            }
        }
        int type = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? ScanResult.CODE_QR : ScanResult.CODE_BAR;
        return new ScanResult(result.getText(), type);
    }
}
