/*
 * Downloads a file from the URL in the start intent to save_path/file_name with OkGo. A toast
 * reports success or failure, and then the service stops itself. There is no progress display or
 * notification. Each start command launches its own request.
 */
package com.hyphenate.menchuangmaster.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

public class FileDownloadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            String path = intent.getStringExtra("save_path");
            String url = intent.getStringExtra("download_url");
            String fileName = intent.getStringExtra("file_name");
            // The tag groups this service's requests so they can be found together.
            GetRequest<File> getRequest = OkGo.<File>get(url).tag("FileDownloadService");
            getRequest.execute(new FileCallback(path, fileName) {
                @Override
                public void downloadProgress(Progress progress) {

                }

                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                    Log.e("Download error", "");
                    Toast.makeText(getBaseContext(), "下载更新失败", Toast.LENGTH_SHORT).show();
                    // stopSelf() without a start id ends the whole service, whichever start
                    // command this request came from.
                    stopSelf();
                }

                @Override
                public void onSuccess(Response<File> response) {
                    stopSelf();
                    Toast.makeText(getBaseContext(), "下载完成", Toast.LENGTH_SHORT).show();
                }

            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
