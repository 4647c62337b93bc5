// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A voice recording. On sending, the service takes the recorded bytes; getSoundToFile writes them to the
 * given path (as a download would) and then reports on the main looper.
 */
public class TIMSoundElem extends TIMElem {
    private String path = "";
    private long duration;
    private byte[] data;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDataSize() {
        return data == null ? new File(path).length() : data.length;
    }

    @Override
    boolean prepareForSend() {
        try {
            data = read(new File(path));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void getSoundToFile(final String path, final TIMCallBack callBack) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = data != null ? data : read(new File(TIMSoundElem.this.path));
                    FileOutputStream out = new FileOutputStream(path);
                    try {
                        out.write(bytes);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    if (callBack != null) callBack.onError(TIMManager.ERR_FILE, "sound not available: " + e.getMessage());
                    return;
                }
                if (callBack != null) callBack.onSuccess();
            }
        });
    }

    private static byte[] read(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            return bytes;
        } finally {
            in.close();
        }
    }
}
