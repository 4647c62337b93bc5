package com.brivavio.scanner;

/**
 * Exposes two key codes from one shared scankey instance.
 */
public class ScanKeyReader {
    
    static scankey keyProvider = new scankey();
    
    public static int getKeyCodeFirst() {
    	return keyProvider.b();
    }
    
    public static int getKeyCodeSecond() {
    	return keyProvider.a();
    }
	
}
