/*
 * Drives a scanner through the HHPScanner_jni native library using a dedicated worker thread.
 * open() starts the worker, which parks in wait() on decodeRunnable. trigger() notifies it, and
 * the worker then runs one native decode of up to 5000 ms while still holding that monitor. A
 * successful decode lights the LED and posts the DecodeData to a Handler, which passes non-empty
 * text to the static barcodeListener on the handler's thread. close() interrupts the worker and
 * then closes the native side.
 */
package com.brivavio.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

public class HHPScanner extends BaseScanner {

	static {
		// Runs once, when the class is first initialized. The entries go into the code map that is
		// shared through BaseScanner.
		System.loadLibrary("HHPScanner_jni");
		codeMap.put(257, 0x1);
		codeMap.put(258, 0x11);
		codeMap.put(259, 0x21);
		codeMap.put(260, 0x31);
		codeMap.put(261, 0x41);
		codeMap.put(263, 0x2);
		codeMap.put(264, 0x12);
		codeMap.put(265, 0x22);
		codeMap.put(266, 0x3);
		codeMap.put(267, 0x13);
		codeMap.put(268, 0x23);
		codeMap.put(273, 0x14);
		codeMap.put(289, 0x71);
		codeMap.put(290, 0x72);
		codeMap.put(291, 0x73);
		codeMap.put(292, 0x91);
		codeMap.put(305, 0xd1);
		codeMap.put(307, 0xd4);
		codeMap.put(310, 0xd2);
		codeMap.put(311, 0xd3);
		codeMap.put(321, 0xf1);
		codeMap.put(322, 0xf2);
		codeMap.put(323, 0xf3);
		codeMap.put(337, 0x101);
		codeMap.put(338, 0x102);
		codeMap.put(339, 0x103);
		codeMap.put(341, 0x104);
		codeMap.put(353, 0x111);
		codeMap.put(354, 0x112);
		codeMap.put(355, 0x113);
		codeMap.put(401, 0x121);
		codeMap.put(402, 0x122);
		codeMap.put(403, 0x123);
		codeMap.put(513, 0x131);
		codeMap.put(514, 0x132);
		codeMap.put(515, 0x133);
		codeMap.put(577, 0x141);
		codeMap.put(578, 0x142);
		codeMap.put(579, 0x143);
		codeMap.put(593, 0x151);
		codeMap.put(594, 0x152);
		codeMap.put(595, 0x153);
		codeMap.put(609, 0x171);
		codeMap.put(617, 0x172);
		codeMap.put(610, 0x181);
		codeMap.put(618, 0x182);
		codeMap.put(611, 0x191);
		codeMap.put(612, 0x1a1);
		codeMap.put(613, 0x1b1);
		codeMap.put(689, 0x231);
		codeMap.put(690, 0x232);
		codeMap.put(691, 0x233);
		codeMap.put(836, 0x234);
		codeMap.put(529, 0x1f1);
		codeMap.put(705, 0x241);
		codeMap.put(706, 0x242);
		codeMap.put(707, 0x243);
		codeMap.put(721, 0x251);
		codeMap.put(722, 0x252);
		codeMap.put(723, 0x253);
		codeMap.put(561, 0x261);
		codeMap.put(562, 0x262);
		codeMap.put(563, 0x263);
		codeMap.put(737, 0x271);
		codeMap.put(738, 0x272);
		codeMap.put(739, 0x273);
		codeMap.put(545, 0x281);
		codeMap.put(546, 0x282);
		codeMap.put(547, 0x283);
		codeMap.put(753, 0x291);
		codeMap.put(754, 0x292);
		codeMap.put(755, 0x293);
		codeMap.put(769, 0x2c1);
		codeMap.put(770, 0x2c2);
		codeMap.put(771, 0x2c3);
		codeMap.put(785, 0x2f1);
		codeMap.put(786, 0x2f2);
		codeMap.put(787, 0x2f3);
		codeMap.put(788, 0x2f4);
		codeMap.put(817, 0x311);
		codeMap.put(818, 0x312);
		codeMap.put(0x7, 0x352);
	}

	/**
	 * A static nested class, so it can reach only the static barcodeListener and no instance
	 * state.
	 */
	static class HHPResultHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			DecodeData data = (DecodeData) message.obj;
			if (barcodeListener != null && !TextUtils.isEmpty(data.barcode))
				barcodeListener.onBarcode(data.barcode);
		}
	}

	private boolean enabled = true;
	/**
	 * Built with the no-argument Handler constructor, so messages are handled on the Looper of the
	 * thread that constructs this scanner, and that thread needs a Looper.
	 */
	private Handler resultHandler = new HHPResultHandler();
	private Runnable decodeRunnable = new DecodeRunnable();
	private static BarcodeListener barcodeListener;
	private Thread workerThread;

	HHPScanner(Context context) {
		super(context);
	}

	native final int JNIOpen();
	native final int JNIStopDecode();
	native final int JNIGetDecode(DecodeData data, int milis);
	native final int JNIClose();

	@Override
	public boolean open() {
		// Any result of 0 or more counts as success. A worker is started only then, so a failed
		// open leaves no thread behind.
		if (JNIOpen() > -1)
		{
			workerThread = new Thread(decodeRunnable);
			workerThread.start();
			return true;
		}
		return false;
	}

	@Override
	public void close() {
		if (workerThread != null) {
			// The interrupt makes a parked wait() throw, which ends the worker. If the worker is
			// inside a native decode, the interrupt takes effect at its next wait().
			workerThread.interrupt();
			workerThread = null;
		}
		JNIClose();
	}

	@Override
	public void trigger() {
		wakeDecoder();
	}

	@Override
	public void stopDecode() {
		JNIStopDecode();
	}

	/**
	 * <p>Wake decoder thread to start reading barcode</p>
	 *
	 */

	void wakeDecoder() {
		// The worker holds this monitor for a whole decode, so a trigger during a decode blocks
		// here until that decode finishes. The notify reaches the worker only once it is back in
		// wait().
		synchronized (decodeRunnable) {
			if (enabled) {
				if (ready) {
					decodeRunnable.notify();
				}
				else ready = true;
			}
		}
	}

	/**
	 * <p>Decoder thread</p>
	 *
	 */

	class DecodeRunnable implements Runnable {

		@Override
		public void run() {

			while (true) {
				synchronized (decodeRunnable) {
					try {
						// After an interrupt is logged, the thread ends.
						decodeRunnable.wait();
					} catch (InterruptedException e) {
						Log.e("HHPScanner", "DecodeRunnable:" + e.getMessage());
						return;
					}

					decodeOnce();
				}
			}
		}

	}

	boolean ready = true;

	void decodeOnce() {
		DecodeData data = new DecodeData();
		// Only a positive return counts as a read; 0 or less sends nothing.
		if (JNIGetDecode(data, 5000) > 0) {
			ScanLed.setLed(1);
			// sendMessage queues the message, so the listener runs on the handler's thread rather
			// than on the worker.
			Message message = resultHandler.obtainMessage();
			message.obj = data;
			resultHandler.sendMessage(message);
		}
		ready = true;
	}

	@Override
	public void setResultCallback(ScanResultCallback callback) {
	}

}
