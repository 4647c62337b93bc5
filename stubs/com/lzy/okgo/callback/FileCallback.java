// Stand-in for OkGo's FileCallback (com.lzy.okgo.callback.FileCallback): saves the response body as
// destFileDir/destFileName, reporting downloadProgress on the main thread, and hands over the file.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends Callback<File> {
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // With a null directory this stub resolves the name against the working directory, and a
        // null name throws; OkGo's own FileCallback falls back to a download folder and a name
        // taken from the response.
        File file = new File(destFileDir, destFileName);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        ResponseBody body = response.body();
        if (body == null) throw new IOException("empty response");
        long total = body.contentLength();
        long done = 0;
        long lastPost = Long.MIN_VALUE / 2;
        Handler main = new Handler(Looper.getMainLooper());
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                long now = System.nanoTime() / 1000000;
                if (now - lastPost >= PROGRESS_INTERVAL_MS) {
                    lastPost = now;
                    post(main, done, total);
                }
            }
        }
        post(main, done, total > 0 ? total : done);
        return file;
    }

    private void post(Handler main, long done, long total) {
        final Progress progress = new Progress();
        progress.status = Progress.LOADING;
        progress.fraction = total > 0 ? (float) done / total : 0f;
        main.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
