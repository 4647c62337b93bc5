/*
 * Downloads one image with an HTTP GET on a separate thread, decodes it into slot 0 of the
 * caller's array, then calls notifyAll on that array so any thread waiting on it wakes up. After a
 * non-200 response or a caught exception slot 0 is left as it was, but waiters are still notified.
 */
package app.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class BitmapLoadThread extends Thread {
  private String url;
  private Bitmap[] bitmaps;

  BitmapLoadThread(ResultCallback owner, String url, Bitmap[] bitmaps) {
    this.url = url;
    this.bitmaps = bitmaps;
  }

  @Override
  public final void run() {
    InputStream stream = null;
    try {
      HttpURLConnection connection = (HttpURLConnection) (new URL(this.url)).openConnection();
      connection.setRequestMethod("GET");
      connection.setConnectTimeout(30000);
      if (connection.getResponseCode() == 200) {
        stream = connection.getInputStream();
        // decodeStream returns null when the bytes cannot be decoded, so slot 0 can end up null
        // even after a 200 response.
        this.bitmaps[0] = BitmapFactory.decodeStream(stream);
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    // 唤醒等待下载结果的线程
    synchronized (this.bitmaps) {
      this.bitmaps.notifyAll();
    }
  }
}
