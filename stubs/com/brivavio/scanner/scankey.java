// Stand-in for the handheld's scan key binding (com.brivavio.scanner.scankey, a device): the key is
// read through the device's scankey native library; on a host without it, the host supplies the
// two native calls (the tests shadow them as the key a user presses).
package com.brivavio.scanner;

/**
 * The scan key of the handheld, read through the scankey native library.
 */
public class scankey
{
	static
	{
		System.loadLibrary("scankey");
	}

	/**
	 * Opens the scan key device; a negative value means the device has none.
	 */
	public int b()
	{
		return JNIOpenScanKey();
	}

	/**
	 * Waits for the next scan key event: 1 when pressed, 0 when released, negative on error.
	 */
	public int a()
	{
		return JNIReadScanKey();
	}

	public final native int JNIOpenScanKey();

	public final native int JNIReadScanKey();
}
