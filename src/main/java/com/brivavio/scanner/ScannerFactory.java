/*
 * Chooses and caches one scanner by the ID string read from the native ScannerId library.
 * getScanner() first stops the scan service and then returns the cached scanner or builds one.
 */
package com.brivavio.scanner;

import android.content.Context;

public class ScannerFactory {
	private static scanid idReader;
	private static BaseScanner instance;
	/**
	 * Get Scanner decoder instance
	 *
	 * @param ctx
	 * @return
	 */
    public static BaseScanner getScanner(Context ctx) {
    	
    	BaseScanner.stopScanService(ctx);
    	return createScanner(ctx);
    }
	/**
	 * get scanner decoder instance depend on device
	 *
	 * @param ctx
	 * @return
	 */
    private static BaseScanner createScanner(Context ctx) {
		// The scanner is built once and then reused, together with the Context of the first call.
		// An ID that matches no branch leaves it null, so null is returned and the next call reads
		// the ID again.
		if (instance == null) 
		{
			idReader = new scanid();
			String oemId = idReader.readId();
			if (oemId != null)
			{
				
		        if (oemId.equals("N4313")) {
		            instance = new Scanner1D(ctx);
		        } else if (oemId.equals("SE955") || oemId.equals("SE965") || oemId.equals("SE655")) {
					instance = new Se955Scanner(ctx);
				}
		        else if (oemId.endsWith("UE966")) {
					instance = new Ue966Scanner(ctx);
				}
		        else if (oemId.equals("N5600")) {
					instance = new HHPScanner(ctx);
				}
		        else if (oemId.equals("se4500") || oemId.equals("SE4710")) {
					instance = new MotorolaScanner(ctx);
				}
			}
			else {
				instance = new HHPScanner(ctx);
			}
		}
		return instance;
	}
}
