/*
 * Tracks supported USB printers for a subclass. The constructor registers receivers for
 * attach/detach and for the permission reply, and unregisterReceivers undoes that.
 * openOrRequestPermission either reports a device ready at once through onDeviceReady or asks the
 * system for access; the permission receiver then reports the device ready once access is granted.
 * Static helpers open and close connections and read device names, logging exceptions instead of
 * throwing them.
 */
package app.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;

import app.config.prefs.Settings;

import com.dothantech.common.AppLifecycle;
import com.dothantech.common.StringHelper;
import com.dothantech.printer.PrinterKeys;

import java.util.HashMap;

/**
 * USB打印设备枚举、插拔操作、权限管理
 */
public abstract class UsbDeviceMonitor {
    public final UsbManager usbManager;

    private Context context;
    /**
     * Read once, when the monitor is created; defaults to true.
     */
    private boolean autoRequest = Settings.getBoolean(PrinterKeys.USB_AUTO_REQUEST, true);
    private BroadcastReceiver attachReceiver = new UsbAttachReceiver(this);
    private BroadcastReceiver permissionReceiver = new UsbPermissionReceiver(this);

    public UsbDeviceMonitor(Context context) {
        this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Without a USB service nothing is registered, and the methods that check usbManager
        // return null or false.
        if (null == usbManager) return;

        // register the broadcast receiver for device attached/detached
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(attachReceiver, filter);

        // register the broadcast receiver for permission
        context.registerReceiver(permissionReceiver, new IntentFilter(UsbPermissionReceiver.PermissionAction));
    }

    /**
     * Returns null instead of throwing when the name cannot be read.
     */
    public static String getDeviceNameSafe(UsbDevice device) {
        if (null == device) return null;

        String deviceName = null;
        try {
            deviceName = device.getDeviceName();
        } catch(Throwable e) {
            UsbDataChannel.LOG.error(e.getMessage());
        }
        return deviceName;
    }

    protected abstract void onDeviceReady(UsbDevice device);

    protected abstract void onDeviceDetached(UsbDevice device);

    public final void unregisterReceivers() {
        // Mirrors the constructor, which registers receivers only when the USB service exists.
        if (null == usbManager) return;
        context.unregisterReceiver(attachReceiver);
        context.unregisterReceiver(permissionReceiver);
    }

    /**
     * Returns the first supported device in the system's map; the map is a HashMap, so when
     * several devices are supported, which one comes first is not defined.
     */
    public final UsbDevice findAttachedDevice() {
        if (null == usbManager) return null;

        try {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            if (deviceList == null) return null;
            for(UsbDevice device : deviceList.values()) {
                if (isSupportedDevice(device)) return device;
            }
        } catch(Throwable e) {
            UsbDataChannel.LOG.error(e.getMessage());
        }
        return null;
    }

    public final boolean openOrRequestPermission(UsbDevice device) {
        if (null == device || null == usbManager) return false;

        // With auto-request on, nothing happens unless the app is visible; with it off, visibility
        // is not checked.
        if (AppLifecycle.getState() != AppLifecycle.State.Visible && autoRequest) return false;

        try {
            if(!usbManager.hasPermission(device)) {
                // 向系统申请权限
                PendingIntent permissionIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, new Intent(UsbPermissionReceiver.PermissionAction).setPackage(context.getPackageName()), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                // The system prompts the user and broadcasts the answer to UsbPermissionReceiver
                // through this PendingIntent, which is limited to this app's package. From API
                // level S on it is mutable so the system can add the device and grant extras.
                usbManager.requestPermission(device, permissionIntent);
            } else {
                onDeviceReady(device);
            }
        } catch(Throwable e) {
            UsbDataChannel.LOG.error(e.getMessage());
            return false;
        }
        // True means either the device was reported ready or a permission request was sent; the
        // answer to that request arrives later, asynchronously.
        return true;
    }

    public final UsbDevice findDeviceByName(String deviceName, boolean usbDisconnect) {
        if (null == usbManager) return null;
        if (TextUtils.isEmpty(deviceName)) return null;

        try {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            if (deviceList == null) return null;
            for (UsbDevice device : deviceList.values()) {
                // The name must match exactly, and the device must still pass isSupportedDevice.
                if (StringHelper.isEqual(deviceName, getDeviceNameSafe(device))) {
                    if (isSupportedDevice(device)) return device;
                }
            }
        } catch(Throwable e) {
            UsbDataChannel.LOG.error(e.getMessage());
        }
        return null;
    }

    /**
     * Returns null when either argument is null or opening throws.
     */
    public static UsbDeviceConnection openConnection(UsbManager usbManager, UsbDevice device) {
        if (null == usbManager || null == device) return null;

        UsbDeviceConnection connection = null;
        try {
            connection = usbManager.openDevice(device);
        } catch(Throwable e) {
            UsbDataChannel.LOG.error(e.getMessage());
        }
        return connection;
    }

    public static void closeConnection(UsbDeviceConnection connection) {
        try {
            if(connection != null) connection.close();
        } catch(Throwable e) {
            UsbDataChannel.LOG.error(e.getMessage());
        }
    }

    /**
     * Vendor 0x0483 with a product ID from 0x5A00 to 0x5AFE skips the version check. Every other
     * device needs a version string ending in a check code built from its IDs. In all cases, the
     * trimmed, upper-cased manufacturer name must contain one of the five listed fragments.
     */
    public boolean isSupportedDevice(UsbDevice usbDevice) {
        if (null == usbDevice) return false;

        int vendorId = usbDevice.getVendorId();
        int productId = usbDevice.getProductId();
        if (vendorId != 0x0483 || productId < 0x5A00 || productId >= 0x5AFF) {
            // 其他设备需要版本号以由VID/PID计算出的校验串结尾
            int sum = vendorId ^ productId;
            sum = (sum ^ (sum >>> 8)) & 0xFF;
            // The first part is the sum of both IDs shifted right by 0, 4, 8 and 12 bits, masked
            // to 3 bits. After the dot come the high and low nibbles of the folded XOR, each
            // written in decimal. Vendor 0x1234 with product 0x5678 gives 28580 & 7 = 4 and a
            // folded value of 0x08, so the version must end in 4.08.
            String check = (((vendorId >>> 12) + (vendorId >>> 8) + (vendorId >>> 4) + vendorId + (productId >>> 12) + (productId >>> 8) + (productId >>> 4) + productId) & 7) + "." + ((sum >>> 4) & 15) + (sum & 15);
            if (!usbDevice.getVersion().endsWith(check)) return false;
        }

        String manufacturer = StringHelper.toUpperCase(StringHelper.trim(usbDevice.getManufacturerName()));
        return manufacturer.indexOf("DETONG") >= 0 || manufacturer.indexOf("DOTHANTECH") >= 0 ||
                manufacturer.indexOf("YINLIFUN") >= 0 || manufacturer.indexOf("PINGJIANG") >= 0 ||
                manufacturer.indexOf("PINGDONG") >= 0;
    }
}
