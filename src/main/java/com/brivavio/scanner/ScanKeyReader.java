package com.brivavio.scanner;

/**
 * Opens the scan key and reads its events (1 pressed, 0 released) through one shared scankey.
 */
public class ScanKeyReader {
    
    static scankey scanKey = new scankey();
    
    public static int openScanKey() {
    	return scanKey.b();
    }
    
    public static int readScanKeyEvent() {
    	return scanKey.a();
    }
	
}
