/*
 * Drives a scanner through the Scanner1D native library with a worker thread, and serves as the
 * base of Se955Scanner and Ue966Scanner. open() reads a timeout parameter and starts the worker,
 * which waits on decodeRunnable. trigger() notifies the worker unless a read is in progress. Each
 * read passes the timeout to JNIGetBarcode, and a hit lights the LED and posts the data to a
 * Handler that delivers it to the static listener and the result callback.
 */
package com.brivavio.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class Scanner1D extends BaseScanner{

	static
	{

		System.loadLibrary("Scanner1D");

		codeMap.put(1, 1);
		codeMap.put(3, 3);
		codeMap.put(4, 4);
		codeMap.put(6, 5);
		codeMap.put(257, 0x91);
		codeMap.put(258, 0x92);
		codeMap.put(259, 0x93);
		codeMap.put(260, 0x94);
		codeMap.put(261, 0x95);
		codeMap.put(262, 0x96);
		codeMap.put(263, 0x97);
		codeMap.put(264, 0x98);
		codeMap.put(265, 0x99);
		codeMap.put(266, 0x9a);
		codeMap.put(267, 0x9b);
		codeMap.put(268, 0x9c);
		codeMap.put(269, 0x9d);
		codeMap.put(270, 0x9e);
		codeMap.put(272, 0x9f);
		codeMap.put(289, 0x111);
		codeMap.put(292, 0x113);
		codeMap.put(293, 0x112);
		codeMap.put(305, 0x121);
		codeMap.put(306, 0x122);
		codeMap.put(307, 0x123);
		codeMap.put(308, 0x124);
		codeMap.put(309, 0x125);
		codeMap.put(310, 0x126);
		codeMap.put(311, 0x127);
		codeMap.put(312, 0x128);
		codeMap.put(313, 0x129);
		codeMap.put(321, 0x131);
		codeMap.put(322, 0x132);
		codeMap.put(323, 0x133);
		codeMap.put(337, 0x141);
		codeMap.put(338, 0x142);
		codeMap.put(339, 0x143);
		codeMap.put(340, 0x144);
		codeMap.put(341, 0x145);
		codeMap.put(353, 0x151);
		codeMap.put(354, 0x152);
		codeMap.put(355, 0x153);
		codeMap.put(513, 0x161);
		codeMap.put(514, 0x162);
		codeMap.put(515, 0x163);
		codeMap.put(401, 0x171);
		codeMap.put(402, 0x172);
		codeMap.put(403, 0x173);
		codeMap.put(369, 0x181);
		codeMap.put(370, 0x182);
		codeMap.put(371, 0x183);
		codeMap.put(385, 0x191);
		codeMap.put(386, 0x192);
		codeMap.put(387, 0x193);
	}

	static class Scanner1DResultHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			BarcodeData data = (BarcodeData) message.obj;
			// Only an exactly empty string is skipped. Each receiver checks on its own, and the
			// callback gets a fresh ScanResult2.
			if (barcodeListener != null && !"".equals(data.barcode))
				barcodeListener.onBarcode(data.barcode);
			if (resultCallback != null && !"".equals(data.barcode))
			{
				ScanResult2 r = new ScanResult2();
				r.barcode = data.barcode;
				resultCallback.onResult(r);
			}
		}
	}

	/**
	 * Filled by JNIGetBarcode; of its fields, only barcode is read here.
	 */
	private class BarcodeData
	{
		public String barcode;
		public int codeType;
		public String codeName;

	}

	private boolean enabled = true;
	private Handler resultHandler = new Scanner1DResultHandler();
	private static BarcodeListener barcodeListener;
	/**
	 * Both fields are static, so they are shared by every Scanner1D instance and subclass, and
	 * setting the callback on one scanner replaces it for all of them.
	 */
	private static ScanResultCallback resultCallback;
	private Thread workerThread;
	/**
	 * Static and boxed. readBarcode locks on it and keeps it false for the length of one read.
	 */
	static Boolean decodeReady = true;
	private int timeout;
	public boolean opened = false;

	Scanner1D(Context context) {
		super(context);
	}

	public final native boolean JNIOpen();
	public final native boolean JNIStopScan();
	public final native void JNIClose();
	public final native boolean JNIGetBarcode(BarcodeData data, int milis);
	public final native boolean JNIGetParam(ScanParam param);

	private Runnable decodeRunnable = new Runnable() {
		@Override
		public void run() {
			while (true) {
				synchronized (decodeRunnable) {
					try {
						decodeRunnable.wait();
					} catch (InterruptedException e) {
						Log.i("Scanner1D", "Error:" + e.getMessage());
						return;
					}
					readBarcode();
				}
			}
		}
	};

	private void readBarcode()
	{
		synchronized (decodeReady)
		{
			decodeReady = false;
			BarcodeData data = new BarcodeData();
			// timeout counts in units of 100 ms: a stored value of 30 gives a 3000 ms limit.
			if (JNIGetBarcode(data, (timeout * 100)))
			{
				ScanLed.setLed(1);
				Message message = resultHandler.obtainMessage();
				message.obj = data;
				resultHandler.sendMessage(message);
			}
			decodeReady = true;
		}
	}

	/**
	 * <p>Wake decoder thread to start reading barcode</p>
	 *
	 */

	void wakeDecoder() {
		// Read without a lock, so a trigger during a read returns at once instead of blocking on
		// the decodeRunnable monitor that the worker holds while reading.
		if (!decodeReady) return;

		synchronized (decodeRunnable) {
			if (enabled) {
				decodeRunnable.notify();
			}
		}
	}

	@Override
	public void trigger() {
		wakeDecoder();
	}

	@Override
	public void stopDecode()
	{
		JNIStopScan();
	}

	@Override
	public void close() {
		if (!enabled) return;
		// The interrupt ends the worker at its next wait(). opened turns false so that open() can
		// run again.
		if (workerThread != null) workerThread.interrupt();
		JNIClose();
		opened = false;
	}

	@Override
	public boolean open() {

		if (opened) return true;

		if (!enabled || !JNIOpen()) return false;

		opened = true;

		// The timeout is read before the worker starts, and Thread.start() makes the value visible
		// to the new thread before its first read.
		timeout = getParam(1);
		workerThread = new Thread(decodeRunnable);
		workerThread.start();
		return true;
	}

	public int getParam(int param)
	{
		// SparseIntArray.get returns 0 for an absent key, so this return fires only for a key
		// stored as -1.
		if (codeMap.get(param - 1) == -1) return -1;
		if (enabled)
		{
			ScanParam sp = new ScanParam();
			int i = codeMap.get(param);
			// Returns the value the native call wrote into sp, or -1 when the scanner is disabled
			// or the call reports failure.
			if (JNIGetParam(sp))
				return sp.paramValue;
		}
		return -1;
	}

	@Override
	public void setResultCallback(ScanResultCallback callback)
	{
		resultCallback = callback;
	}

}
