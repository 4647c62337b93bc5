/*
 * Carries a decoded barcode string to ScanResultCallback.onResult.
 */
package com.brivavio.scanner;

public class ScanResult2
{
	public String barcode;
}
