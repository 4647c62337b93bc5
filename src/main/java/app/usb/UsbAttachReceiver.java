/*
 * Receives the system's USB attach and detach broadcasts for a UsbDeviceMonitor and ignores any
 * device the monitor does not accept. An attached device is opened or has permission requested,
 * and a detached one is reported to the monitor.
 */
package app.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

final class UsbAttachReceiver extends BroadcastReceiver {
    private UsbDeviceMonitor owner;

    UsbAttachReceiver(UsbDeviceMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (!owner.isSupportedDevice(device)) return;

            // Whether anything happens here also depends on app visibility and the auto-request
            // setting, both checked inside openOrRequestPermission.
            owner.openOrRequestPermission(device);
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (!owner.isSupportedDevice(device)) return;

            owner.onDeviceDetached(device);
        }
    }
}
