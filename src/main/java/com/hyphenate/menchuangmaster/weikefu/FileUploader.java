/*
 * Uploads a file to the server in Base64 pieces, then asks the server to join them. upload works
 * out the piece count, picks a random file id and guid, and sends the first piece. Each successful
 * reply in uploadChunk sends the next piece, starting where the last one ended; after the last
 * piece, mergeFile sends the join request and hands the parsed reply to the listener. The fields
 * carry this state between the asynchronous callbacks.
 */
package com.hyphenate.menchuangmaster.weikefu;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.SignUtil;
import com.hyphenate.menchuangmaster.app.MApplication;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.ChunkedFileReader;
import com.hyphenate.menchuangmaster.utils.PathDecoder;
import com.hyphenate.menchuangmaster.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FileUploader {

    int chunkCount;//文件总片数
    /**
     * Opened by upload and closed after the final piece or when a piece fails.
     */
    ChunkedFileReader fileCutter;
    Long fileSize; // total file
    int chunkIndex = 1;//初始化为1
    /**
     * Generated once per upload and sent unchanged with every piece and with the merge request.
     */
    String fileId, guid;

    public void upload(String type, String filePath, final JsonResponseListener listener) {
        try {
            String filePath1;
            // A null type throws here and lands in the catch below, which reports failure.
            if (type.equals("1")) {
                filePath1 = PathDecoder.decode(filePath);
            } else {
                filePath1 = filePath;
            }
            fileCutter = new ChunkedFileReader(filePath1, 0L);
            final long startOffset = 0L;
            fileSize = fileCutter.getFileLength();//文件总大小
            long chunkSize = 300000;
            // Ceiling division: 650000 bytes gives 650000 / 300000 = 2 with 50000 left over, so 3
            // pieces, while 600000 bytes gives exactly 2.
            if (fileSize % chunkSize == 0) {
                chunkCount = (int) (fileSize / chunkSize);
            } else {
                chunkCount = (int) (fileSize / chunkSize) + 1;
            }
            Log.d("cutFileNum: ", chunkCount + "");

            fileId = AppUtils.randomString(true);
            guid = AppUtils.randomString(false);
            uploadChunk(type, listener, startOffset);
        } catch (Exception e) {
            e.printStackTrace();
            // upload runs on the caller's worker thread; the listener hears back on the main
            // thread, as from the requests
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
        }
    }
    /**
     * mF is the byte offset to read from; the first call passes 0, and each later call passes the
     * previous offset plus the bytes just read.
     */
    private void uploadChunk(final String type, final JsonResponseListener listener, final long mF) {
        ChunkedFileReader.Chunk chunk = fileCutter.readChunk(mF);
        final long length = chunk.bytesRead;
        final long finalL = mF + length;
        byte[] mBytes = chunk.data;

        Map<String, Object> map = new HashMap<>(SignUtil.buildRequestParams());
        map.put("FileType", "1");
        map.put("FileID", fileId);
        map.put("Guid", guid);
        // Only the first bytesRead bytes of the buffer are encoded, so a short last piece sends
        // only what was read.
        map.put("partText", Base64.encodeToString(mBytes, 0, chunk.bytesRead, Base64.DEFAULT));

        OkGo.<String>post("http://upload.example:8038/AppHandler/FileChunk.ashx")
                .tag("FilesUpload")
                .upJson(new JSONObject(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        // chunkIndex counts the piece to be sent next: with 3 pieces, successes
                        // move it to 2, 3 and then 4, and 4 > 3 ends the chain. An empty file
                        // gives 0 pieces, yet the first piece is still posted before the merge.
                        chunkIndex++;
                        if (chunkIndex <= chunkCount) {
                            Log.d("fileUpload ", chunkIndex + "");
                            uploadChunk(type, listener, finalL);
                        } else {
                            Log.d("fileUpload ", "");
                            fileCutter.close();
                            mergeFile(type, listener);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.showToast(MApplication.getInstance().getApplicationContext(), "");
                        fileCutter.close();
                        listener.onFailure();
                    }
                });
    }

    private void mergeFile(String type, final JsonResponseListener listener) {
        Map<String, Object> map = new HashMap<>(SignUtil.buildRequestParams());
        map.put("FileType", "1");
        map.put("FileID", fileId);
        map.put("Guid", guid);
        map.put("", type.equals("1") ? ".jpg" : "");
        map.put("FileName", AppUtils.randomString(false));

        OkGo.<String>post("http://upload.example:8038/AppHandler/MergeFile.ashx")
                .tag("mergeFile")
                .upJson(new JSONObject(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // A missing code field or a body that cannot be parsed throws here and
                            // is reported as failure by the catch.
                            JsonObject json = new JsonParser().parse(response.body()).getAsJsonObject();
                            if (json.get("code").getAsString().equals("200")) {
                                listener.onSuccess(json);
                            } else {
                                listener.onFailure();
                            }
                        } catch (Exception e) {
                            listener.onFailure();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        listener.onFailure();
                    }
                });
    }
}
