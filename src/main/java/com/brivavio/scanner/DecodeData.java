/*
 * Holder that HHPScanner's native JNIGetDecode fills with the barcode text.
 */
package com.brivavio.scanner;

public class DecodeData
{
    String barcode;
}
