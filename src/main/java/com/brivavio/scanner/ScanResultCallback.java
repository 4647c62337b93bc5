/*
 * Receives each ScanResult2 that a scanner delivers after a decode.
 */
package com.brivavio.scanner;

public interface ScanResultCallback {
	void onResult(ScanResult2 result);
}
