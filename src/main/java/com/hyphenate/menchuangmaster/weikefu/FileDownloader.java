/*
 * Downloads a URL on a new background thread into a per-user folder on external storage, then
 * reports back through a Handler bound to the calling thread. The callback receives null as the
 * File and the saved path as the string. On an IOException nothing is reported; only a stack trace
 * is printed.
 */
package com.hyphenate.menchuangmaster.weikefu;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hyphenate.menchuangmaster.app.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    public interface DownloadCallback {
        void onDownloaded(File file, String fileUrl);
    }
    public static void downloadFile(final URL url, final String fileName, final DownloadCallback callback) {
        // Created on the caller's thread, so downloadFile must be called from a thread that has a
        // Looper, such as the main thread; handleMessage then runs on that thread.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                callback.onDownloaded(null,(String) msg.obj);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL mUrl = url;
                try {
                    Log.e("", url.toString() + "");
                    HttpURLConnection conn = (HttpURLConnection)mUrl.openConnection();
                    InputStream in = conn.getInputStream();
                    // The folder path is built from external storage, the stored IM id and a fixed
                    // subfolder, and the folder is created with its parents if it is missing.
                    String sdcardPath = Environment.getExternalStorageDirectory()
                            + "/menchuangmaster/"
                            + PreferenceStore.getInstance().getImId()
                            + "/voide";
                    File path = new File(sdcardPath);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    File file = new File(sdcardPath, fileName);
                    // Canonical paths resolve any .. or separators in fileName; a name that lands
                    // outside the folder, such as ../x, aborts with an IOException before anything
                    // is written.
                    if (!file.getCanonicalPath().startsWith(path.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    if (file.exists()) {
                        file.createNewFile();
                    }

                    OutputStream out = new FileOutputStream(file);
                    // Copies the response body in 1024-byte blocks until read returns -1.
                    byte[] b = new byte[1024];
                    int length = 0;
                    while ((length = in.read(b)) != -1) {
                        out.write(b, 0, length);
                    }
                    out.flush();
                    out.close();
                    in.close();




                    Log.e("","111");
                    Message msg = new Message();
                    msg.obj = file.getPath();
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    Log.e("","111");
                    e.printStackTrace();
                }

            }
        }).start();
    }
}
