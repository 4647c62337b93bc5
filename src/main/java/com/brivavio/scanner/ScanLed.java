/*
 * Loads the Scannerled library and forwards an int to its native setter.
 */
package com.brivavio.scanner;

class ScanLed
{
	static
	{
		System.loadLibrary("Scannerled");
	}
	static int setLed(int i)
	{
		return JNISetScanled(i);
	}

	static final native int JNISetScanled(int i);

}
