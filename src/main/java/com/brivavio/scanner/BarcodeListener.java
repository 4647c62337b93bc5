/*
 * Callback that receives each decoded barcode as a plain string.
 */
package com.brivavio.scanner;

public interface BarcodeListener {
	void onBarcode(String value);
}
