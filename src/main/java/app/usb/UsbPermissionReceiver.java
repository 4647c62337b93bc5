/*
 * Handles the permission answer sent through the PendingIntent built in UsbDeviceMonitor; the same
 * action constant is used there to register this receiver. The device is reported ready only when
 * the grant extra is true, the manager confirms permission and the device is supported.
 */
package app.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

final class UsbPermissionReceiver extends BroadcastReceiver {
    static final String PermissionAction = "com.dothantech.usb.action";

    private UsbDeviceMonitor owner;

    UsbPermissionReceiver(UsbDeviceMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) &&
                owner.usbManager.hasPermission(device) && owner.isSupportedDevice(device)) {
            owner.onDeviceReady(device);
        }
    }
}
