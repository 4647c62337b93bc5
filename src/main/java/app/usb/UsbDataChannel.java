/*
 * Wraps one claimed USB interface of a printer as a ResultCallback data channel. selectInterface
 * picks the interface and its endpoints. The constructor claims the interface and, when there is
 * an IN endpoint, starts a PrinterUsbReader whose thread parses incoming data. write sends bytes
 * over the OUT endpoint, as fixed-size reports on HID interfaces, and close releases the interface
 * and connection, after which write returns false.
 */
package app.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.text.TextUtils;

import com.dothantech.common.ByteArrayHelper;
import com.dothantech.common.LogHelper;
import com.dothantech.common.ProgressDialogHelper;
import com.dothantech.data.ResultCallback;
import com.dothantech.printer.IDzPrinter2;

/**
 * USB打印数据数据通道基类
 */
public abstract class UsbDataChannel implements ResultCallback {
    public static final LogHelper LOG = LogHelper.create("DzPrinter.DataChannelUSB");

    private UsbDeviceConnection connection;
    private UsbDevice device;

    private UsbInterface usbInterface;

    /**
     * Read by PrinterUsbReader to decide whether incoming data has HID framing, and by write to
     * choose the outgoing format.
     */
    protected final int interfaceClass;
    private UsbEndpoint writeEndpoint;
    private UsbReader reader;
    /**
     * Maximum packet size of the OUT endpoint, or 0 when there is none, in which case write always
     * returns false.
     */
    private int writePacketSize;
    /**
     * Allocated only for HID interfaces with an OUT endpoint; each HID write fills and sends this
     * one buffer report by report.
     */
    private byte[] writeBuffer;

    public UsbDataChannel(UsbDevice device, UsbDeviceConnection connection, UsbInterfaceInfo iif) {
        this(device, connection, iif.productName, iif.usbInterface, iif.inEndpoint, iif.outEndpoint);
    }

    /**
     * Scans every interface and sorts candidates into nine slots: the class base (printer 0, HID
     * 1, CDC data 2) plus 3 if write-only or 6 if read-only. The lowest filled slot wins, so
     * bidirectional beats one-way, and printer beats HID beats CDC within a group. For example, a
     * bidirectional HID interface (slot 1) wins over a write-only printer interface (slot 3).
     * Returns null when nothing qualifies.
     */
    public static UsbInterfaceInfo selectInterface(UsbDevice device) {
        int interfaceCount = device.getInterfaceCount();

        UsbInterface[] usbInterfaces = new UsbInterface[9];
        UsbEndpoint[] readEndpoints = new UsbEndpoint[9];
        UsbEndpoint[] writeEndpoints = new UsbEndpoint[9];
        final int PRINTER = 0;
        final int HID     = 1;
        final int CDC     = 2;

        String productName = device.getProductName();
        for(int i = 0; i < interfaceCount; ++i) {
            UsbInterface anInterface = device.getInterface(i);

            int index;
            switch(anInterface.getInterfaceClass()) {
                case UsbConstants.USB_CLASS_PRINTER:		// 7
                    index = PRINTER;
                    break;
                case UsbConstants.USB_CLASS_HID:			// 3
                    index = HID;
                    break;
                case UsbConstants.USB_CLASS_CDC_DATA:		// 10
                    index = CDC;
                    break;
                default:
                    continue;
            }
            // The name is taken before the endpoints are checked, so it can come from an interface
            // that is skipped afterwards.
            if (TextUtils.isEmpty(productName)) {
                productName = anInterface.getName();
            }
            int endpointCount = anInterface.getEndpointCount();

            UsbEndpoint readEndpoint = null;
            UsbEndpoint writeEndpoint = null;
            // Only the first IN and the first OUT endpoint of each interface are kept.
            for(int j = 0; j < endpointCount; ++j) {
                UsbEndpoint endpoint = anInterface.getEndpoint(j);
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    if (null == readEndpoint) readEndpoint = endpoint;
                } else {
                    if (null == writeEndpoint) writeEndpoint = endpoint;
                }
            }
            if (null != writeEndpoint) {
                if (index == PRINTER && writeEndpoint.getEndpointNumber() == 4) {
                    // 跳过打印机接口中端点号为4的写端点
                    continue;
                }
                // 只有写端点
                if (null == readEndpoint) index += 3;
            } else if (null != readEndpoint){
                // 只有读端点
                index += 6;
            } else {
                // 没有端点，跳过
                continue;
            }
            // 每一类，只选第一个找到的
            if (null == usbInterfaces[index]) {
                usbInterfaces[index] = anInterface;
                readEndpoints[index] = readEndpoint;
                writeEndpoints[index] = writeEndpoint;
            }
        }
        // If neither the device nor any recognised interface supplies a name, the system device
        // name is used.
        if (TextUtils.isEmpty(productName)) {
            productName = device.getDeviceName();
        }
        for(int i = 0; i < usbInterfaces.length; ++i) {
            if (null != usbInterfaces[i]) {
                return new UsbInterfaceInfo(productName, usbInterfaces[i], readEndpoints[i], writeEndpoints[i]);
            }
        }
        return null;
    }

    private UsbDataChannel(UsbDevice device, UsbDeviceConnection connection, String productName, UsbInterface usbInterface, UsbEndpoint readEndpoint, UsbEndpoint writeEndpoint) {
        this.device = device;
        this.connection = connection;
        this.usbInterface = usbInterface;
        this.writeEndpoint = writeEndpoint;

        interfaceClass = usbInterface.getInterfaceClass();
        writePacketSize = writeEndpoint != null ? writeEndpoint.getMaxPacketSize() : 0;

        // Claims with force set, which lets Android detach a kernel driver bound to the interface;
        // this happens before the reader thread starts reading.
        connection.claimInterface(usbInterface, true);

        // Without an IN endpoint there is no reader, so dispatch does nothing for this channel.
        reader = readEndpoint == null ? null : new PrinterUsbReader(this, connection, readEndpoint);
        writeBuffer = writePacketSize > 0 && interfaceClass == UsbConstants.USB_CLASS_HID ? new byte[writePacketSize] : null;
    }

    @Override
    public final boolean isSupported(IDzPrinter2.Transport transport) {
        // The answer depends only on whether the interface is printer class.
        return interfaceClass == UsbConstants.USB_CLASS_PRINTER;
    }

    private boolean isConnected() {
        return connection != null;
    }

    @Override
    public final String getDeviceName() {
        if (null == device) return null;
        return UsbDeviceMonitor.getDeviceNameSafe(device);
    }

    /**
     * 处理接收到的打印机回执信息
     *
     * @param handler 可以处理接收到的回执数据包以及文本内容的对象
     */
    @Override
    public final void dispatch(ProgressDialogHelper.ProgressDialogCallback handler) {
        if (null != reader) reader.dispatch(handler);
    }

    @Override
    public final boolean write(byte[] data, int offset, int count) {
        if (!isConnected()) return false;

        if (writePacketSize <= 0) return false;

        int length = 0;
        // Sends in chunks until count reaches zero. A transfer returning 0 leaves offset and count
        // unchanged, so the same chunk is tried again. A negative result or any exception fails
        // the whole write.
        while(count > 0) {
            try {
                // Each HID report is exactly writePacketSize bytes and carries at most
                // writePacketSize - 2 data bytes; with 64-byte reports, 100 bytes go out as 62 and
                // then 38.
                if (interfaceClass == UsbConstants.USB_CLASS_HID) {
                    // HID报文：0x1E + 数据长度 + 数据，剩余部分补0
                    writeBuffer[0] = 30;
                    if (count >= writePacketSize - 2) {
                        length = writePacketSize - 2;
                        writeBuffer[1] = (byte) length;
                        ByteArrayHelper.copy(writeBuffer, 2, data, offset, offset + length);
                    } else {
                        length = count;
                        writeBuffer[1] = (byte) length;
                        byte[] buffer = writeBuffer;
                        int length1 = buffer != null ? buffer.length : 0;
                        // Clears the tail after a short chunk so bytes left from the previous
                        // report are not sent again; for length 38 in a 64-byte buffer it zeroes
                        // indices 40 to 63.
                        for (int i = length1; i-- > length + 2; ) buffer[i] = 0;
                        ByteArrayHelper.copy(writeBuffer, 2, data, offset, offset + length);
                    }
                    // Each transfer times out after 1000 ms.
                    int transferred = connection.bulkTransfer(writeEndpoint, writeBuffer, 0, writePacketSize, 1000);
                    if (transferred < 0) return false;
                    length = transferred;
                    if (transferred > 0) {
                        // A partial HID report counts as failure. A full one advances by a
                        // report's whole data capacity, so after the last short chunk count drops
                        // below zero, which just ends the loop.
                        if (transferred != writePacketSize) return false;
                        length = writePacketSize - 2;
                    }
                } else {
                    // Non-HID data is sent raw, at most one packet per transfer, advancing by the
                    // byte count the transfer reports.
                    length = Math.min(count, writePacketSize);
                    int transferred = connection.bulkTransfer(writeEndpoint, data, offset, length, 1000);
                    if (transferred < 0) return false;
                    length = transferred;
                }
            } catch(Throwable e) {
                LOG.debug("writeData() exception!");
                return false;
            }
            offset += length;
            count -= length;
        }
        return true;
    }

    @Override
    public final void close() {
        // Nulling the connection makes a second close do nothing and makes later writes return
        // false.
        if (isConnected()) {
            connection.releaseInterface(usbInterface);
            UsbDeviceMonitor.closeConnection(connection);
            connection = null;
        }
    }

    /**
     * Result of selectInterface, passed to the public constructor; either endpoint may be null,
     * but never both, because interfaces without endpoints are skipped.
     */
    public static final class UsbInterfaceInfo {
        public final String productName;
        public final UsbInterface usbInterface;
        public final UsbEndpoint inEndpoint;
        public final UsbEndpoint outEndpoint;

        public UsbInterfaceInfo(String productName, UsbInterface usbInterface, UsbEndpoint inEndpoint, UsbEndpoint outEndpoint) {
            this.productName = productName;
            this.usbInterface = usbInterface;
            this.inEndpoint = inEndpoint;
            this.outEndpoint = outEndpoint;
        }
    }
}
