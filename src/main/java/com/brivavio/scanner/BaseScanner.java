/*
 * Common base for the scanners: keeps the Context handed in and a static code map that each
 * subclass's static initializer fills. stopScanService blocks until the named scan service no
 * longer appears among the running services.
 */
package com.brivavio.scanner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;

public abstract class BaseScanner implements ScannerDevice {

    Context context;
	/**
	 * One map serves every subclass, so a key written by two of them holds the value from the
	 * class initialized last.
	 */
	protected static SparseIntArray codeMap = new SparseIntArray();

	BaseScanner(Context ctx)
	{
		context = ctx;
	}
    
    public static void stopScanService(final Context context)
    {
    	// Sends the terminate broadcast again on every pass until the service is gone, then waits
    	// a further 150 ms.
    	while(isServiceRunning(context, "com.brivavio.scanner.service.ScanService"))
    	{
    		context.sendBroadcast(new Intent("com.android.scanner.TERMINATE"));
    	}
    	try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }

    private static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(100)) {
            if (service.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

}
