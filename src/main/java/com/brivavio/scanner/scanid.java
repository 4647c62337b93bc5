/*
 * Loads the ScannerId native library and returns the ID string read through it.
 */
package com.brivavio.scanner;

public class scanid
{
	static
	{
		System.loadLibrary("ScannerId");
	}
	public String readId()
	{
		return JNIReadScanId();
	}

	public final native String JNIReadScanId();
}
