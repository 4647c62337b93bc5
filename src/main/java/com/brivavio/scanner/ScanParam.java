/*
 * Holder whose paramValue a native call fills in for Scanner1D.getParam.
 */
package com.brivavio.scanner;

public class ScanParam
{
	public int paramValue;

}
