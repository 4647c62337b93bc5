/*
 * Wraps the BarCodeReader decoder library, whose native part is loaded by API level, as a
 * ScannerDevice. open() obtains a reader under stateLock and registers this object with it.
 * trigger() starts a decode only when reader.k is true, and the callback a() sets it back before
 * handling the result. a() stops the decode, lights the LED, joins multi-record data, picks a
 * charset with EncodingDetector, strips a symbology prefix, and passes the text to the listener
 * and the callback. stateLock guards open and closed state, and decodeLock keeps trigger and
 * result handling apart.
 */
package com.brivavio.scanner;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.motorolasolutions.adc.decoder.BarCodeReader;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MotorolaScanner extends BaseScanner implements BarCodeReader.b_2 {

	static
	{
		System.loadLibrary("IAL");
		System.loadLibrary("SDL");

		// Example: API 19 or higher loads barcodereader44, API 18 loads barcodereader43, and
		// anything older loads barcodereader. IAL and SDL are loaded first in every case.
		if (Build.VERSION.SDK_INT >= 19)
			System.loadLibrary("barcodereader44");
		else if (Build.VERSION.SDK_INT >= 18)
			System.loadLibrary("barcodereader43");
		else
			System.loadLibrary("barcodereader");

		codeMap.put(257, 1);
		codeMap.put(258, 2);
		codeMap.put(259, 12);
		codeMap.put(260, 4);
		codeMap.put(261, 3);
		codeMap.put(262, 83);
		codeMap.put(263, 40);
		codeMap.put(264, 41);
		codeMap.put(265, 42);
		codeMap.put(266, 34);
		codeMap.put(267, 35);
		codeMap.put(268, 36);
		codeMap.put(269, 37);
		codeMap.put(270, 38);
		codeMap.put(271, 39);
		codeMap.put(272, 85);
		codeMap.put(289, 8);
		codeMap.put(290, 209);
		codeMap.put(291, 210);
		codeMap.put(292, 84);
		codeMap.put(293, 14);
		codeMap.put(305, 0);
		codeMap.put(306, 13);
		codeMap.put(307, 17);
		codeMap.put(308, 86);
		codeMap.put(309, 231);
		codeMap.put(310, 18);
		codeMap.put(311, 19);
		codeMap.put(312, 43);
		codeMap.put(313, 48);
		codeMap.put(321, 9);
		codeMap.put(322, 26);
		codeMap.put(323, 27);
		codeMap.put(337, 10);
		codeMap.put(338, 28);
		codeMap.put(339, 29);
		codeMap.put(340, 52);
		codeMap.put(341, 47);
		codeMap.put(353, 6);
		codeMap.put(354, 22);
		codeMap.put(355, 23);
		codeMap.put(369, 5);
		codeMap.put(370, 20);
		codeMap.put(371, 21);
		codeMap.put(401, 7);
		codeMap.put(402, 24);
		codeMap.put(403, 25);
		codeMap.put(513, 11);
		codeMap.put(514, 30);
		codeMap.put(515, 31);
		codeMap.put(385, 408);
		codeMap.put(593, 618);
		codeMap.put(594, 619);
		codeMap.put(595, 620);
		codeMap.put(609, 89);
		codeMap.put(610, 90);
		codeMap.put(617, 95);
		codeMap.put(618, 95);
		codeMap.put(611, 91);
		codeMap.put(612, 290);
		codeMap.put(613, 291);
		codeMap.put(616, 326);
		codeMap.put(615, 592);
		codeMap.put(614, 611);
		codeMap.put(625, 581);
		codeMap.put(833, 341);
		codeMap.put(834, 342);
		codeMap.put(835, 371);
		codeMap.put(705, 15);
		codeMap.put(721, 227);
		codeMap.put(737, 294);
		codeMap.put(753, 574);
		codeMap.put(756, 589);
		codeMap.put(545, 293);
		codeMap.put(548, 587);
		codeMap.put(549, 573);
		codeMap.put(561, 292);
		codeMap.put(564, 588);
		codeMap.put(565, 537);
		codeMap.put(8, 716);
	}

    /**
     * Keys are the one- or three-character prefixes that parseBarcode looks for. A key found here
     * is removed from the front of the text.
     */
    private static Map<String, String> symbologyNames;

    static {

        symbologyNames = new HashMap<String, String>();

        symbologyNames.put("A", "UPC-A/UPC-E/UPC-E1/EAN-8/EAN-13");
        symbologyNames.put("B", "Code 39/Code 32");
        symbologyNames.put("C", "Codabar");
        symbologyNames.put("D", "Code 128/ISBT 128/ISBT 128 Concatenated");
        symbologyNames.put("E", "Code 93");
        symbologyNames.put("F", "Interleaved 2 of 5");
        symbologyNames.put("G", "Discrete 2 of 5/Discrete 2 of 5 IATA");
        symbologyNames.put("H", "Code 11");
        symbologyNames.put("J", "MSI");
        symbologyNames.put("K", "GS1-128");
        symbologyNames.put("L", "Bookland EAN");
        symbologyNames.put("M", "Trioptic Code 39");
        symbologyNames.put("N", "Coupon Code");
        symbologyNames.put("R", "GS1 DataBar Family");
        symbologyNames.put("S", "Matrix 2 of 5");
        symbologyNames.put("T", "UCC Composite/TLC 39");
        symbologyNames.put("U", "Chinese 2 of 5");
        symbologyNames.put("V", "Korean 3 of 5");
        symbologyNames.put("X", "ISSN EAN/PDF417/Macro PDF417/Micro PDF417");
        symbologyNames.put("z", "Aztec/Aztec Rune");
        symbologyNames.put("P00", "Data Matrix");
        symbologyNames.put("P01", "QR Code/MicroQR");
        symbologyNames.put("P02", "Maxicode");
        symbologyNames.put("P03", "US Postnet");
        symbologyNames.put("P04", "US Planet");
        symbologyNames.put("P05", "Japan Postal");
        symbologyNames.put("P06", "UK Postal");
        symbologyNames.put("P08", "Netherlands KIX Code");
        symbologyNames.put("P09", "Australia Post");
        symbologyNames.put("P0A", "USPS 4CB/One Code/Intelligent Mail");
        symbologyNames.put("P0B", "UPU FICS Postal");
        symbologyNames.put("P0X", "Signature Capture");

    }

    /**
     * Tried in this order. P is not a one-character key, so the P codes fall through to the
     * three-character test.
     */
    private final int[] prefixLengths = { 1, 3 };

	private BarcodeListener barcodeListener;
	private ScanResultCallback resultCallback;
	/**
	 * open() sets it false only after the reader is set up, and close() sets it back to true.
	 */
	private Boolean closed = true;
	private BarCodeReader reader;
	/**
	 * stateLock guards reader setup and the closed flag, and decodeLock serializes trigger()
	 * against result handling. a() takes decodeLock and then stateLock, so any new code that needs
	 * both locks must take them in that order.
	 */
	private final Object stateLock = new Object();
	private final Object decodeLock = new Object();

	public MotorolaScanner(Context context) {
		super(context);
	}

	@Override
	public void trigger() {
		synchronized (decodeLock) {
			// Clearing reader.k before starting means a second trigger that comes before the
			// callback does nothing.
			if (reader != null && reader.k)
			{
				reader.k = false;
				reader.startDecode();
			}
		}
	}

	@Override
	public void stopDecode() 
	{
		// Accepts a null reader, so it can run before open(). The 50 ms sleep still happens, and
		// an interrupt during it is printed and not rethrown.
		if (reader != null) reader.stopDecode();
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}			
	}

	@Override
	public void close() 
	{
		synchronized (stateLock) {
			// A second close() does nothing.
			if (closed) return;
			// closed turns true only inside this branch, after the reader has been told to stop
			// decoding.
			if (reader != null) {
				Log.i("SE4500Scanner", " s 2");
				reader.stopDecode();
				if (!closed) reader.a();
				closed = true;
			}
		}
	}

	@Override
	public boolean open()
	{
		synchronized (stateLock)
		{

			// A repeated open() returns true without creating another reader.
			if (!closed) return true;

            if (Build.VERSION.SDK_INT >= 18)
                reader = BarCodeReader.a(context.getApplicationContext());
            else
			    reader = BarCodeReader.b();

			// closed stays true on failure, so a later open() tries again.
			if (reader == null)  return false;

			// closed turns false only after both setup calls have returned.
			reader.a(this);
			reader.a(45, 2);
			closed = false;
		}
		return true;
	}

	/**
	 * Called back by the barcode reader when a barcode has been decoded
	 */
	@Override
	public void a(int symbology, int dataLength, byte[] data, BarCodeReader decodeReader)
	{
		synchronized (decodeLock) {
			// Set before the length check, so even an empty result lets the next trigger() start a
			// decode.
			reader.k = true;
			// Nothing is delivered for a non-positive data length.
			if (dataLength <= 0) return;
			// The stop is skipped once close() has marked the scanner closed.
			synchronized (stateLock) {
				if (!this.closed)
					reader.stopDecode();
			}
			ScanLed.setLed(1);

			// Multi-record data: join the records into one buffer
			if (symbology == 0x99 && data.length >= 2)
			{
				// This is a signed byte, so a count above 127 reads as negative and the loop
				// copies nothing.
				byte length = data[1];

				byte[] result = new byte[data.length];
				int offset = 2;
				int resultlength = 0;

				// Each record is two skipped bytes, then a length byte read as 0 to 255, then that
				// many data bytes. The loop stops early when a header or a body would run past the
				// end. Example: 12 bytes with count 2 and length bytes at offsets 4 and 10, giving
				// records ABC and Z, produce ABCZ followed by zero bytes.
				for(int i = 0; i < length; i++) {
					offset += 2;
					if (offset >= data.length) break;
					int recordLength = data[offset] & 0xFF;
					offset++;
					if (recordLength > data.length - offset) break;
					System.arraycopy(data, offset, result, resultlength, recordLength);
					resultlength += recordLength;
					offset += recordLength;
				}

				// result keeps the input's length, so the bytes after the joined data stay zero.
				// The trim() below removes them, because trim drops characters up to U+0020, NUL
				// included.
				result[resultlength] = 0;
				data = result;
			}

			String s = null;
			try {
				// The encoding is detected from the final bytes, after any joining.
				s = new String(data, EncodingDetector.detectEncoding(data)).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

            ScanResult2 result = parseBarcode(s);

			// Both receivers get the same result; the listener comes first and gets only the text.
			if (barcodeListener != null)
				barcodeListener.onBarcode(result.barcode);

			if (resultCallback != null)
				resultCallback.onResult(result);
		}
	}

	@Override
	public void b(int arg0, int arg1, byte[] arg2, BarCodeReader arg3) 
	{

	}

    // Strips a known symbology prefix of one or three characters
    private ScanResult2 parseBarcode(String str) {

        ScanResult2 result = new ScanResult2();
        // Example: P01 followed by data has no one-character match for P, matches P01 and keeps
        // the rest. A012345 drops A and keeps 012345. Text with no known prefix is returned whole.
        int prefixLength = 0;

        if (str.length() >= prefixLengths[0]
                && !TextUtils.isEmpty(symbologyNames.get(str.substring(0, prefixLengths[0]))))
            prefixLength = prefixLengths[0];
        else if (str.length() >= prefixLengths[1]
                && !TextUtils.isEmpty(symbologyNames.get(str.substring(0, prefixLengths[1]))))
            prefixLength = prefixLengths[1];

        result.barcode = str.substring(prefixLength);

        return result;
    }

    @Override
    public void setResultCallback(ScanResultCallback callback) {
        this.resultCallback = callback;
    }
}
