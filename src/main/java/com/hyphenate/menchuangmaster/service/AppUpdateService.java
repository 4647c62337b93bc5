/*
 * Downloads an APK update from the URL in the start intent into the given folder, shows progress
 * in an ongoing notification with id 1000, and then starts the install step. startDownload puts
 * the save path, URL and version into intent extras and starts the service. onStartCommand builds
 * the channel and the notification, then runs an OkGo file request. Its callback sends progress to
 * updateProgress, removes the notification on failure, and on success stores the file in apkFile
 * and attaches the install PendingIntent. The notification manager and builder are fields shared
 * by the callback and the helper methods, and createInstallPendingIntent depends on apkFile having
 * been set first.
 */
package com.hyphenate.menchuangmaster.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.hyphenate.menchuangmaster.R;

import com.hyphenate.menchuangmaster.bean.Event;
import com.hyphenate.menchuangmaster.receiver.NotificationBroadcastReceiver;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class AppUpdateService extends Service {
    /**
     * The same id is used to create the channel and on the builder, so on API 26+ the
     * notifications go into this low-importance channel.
     */
    String channelId = "update_channel";
    String channelName = "updateService";
    private NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    /**
     * Set only in onSuccess and read by createInstallIntent, so it stays null until a download has
     * succeeded.
     */
    File apkFile;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // These keys match the extras written by startDownload.
            String path = intent.getStringExtra("save_path");
            String url = intent.getStringExtra("download_url");
            String version = intent.getStringExtra("version");
            Log.e("AppUpdateService", path + "," + url);

            // Every start command reassigns these fields, so an earlier download's callback then
            // reads the newer builder.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //如果sdk大于等于26 则创建通道
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                // Sound and vibration are switched off so that frequent progress updates do not
                // alert the user on API 26+.
                channel.setSound(null, null);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
            }
            //api<26兼容旧版本
            notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setContentText((CharSequence) "0%")
                    .setOngoing(true)
                    .setDefaults(8)
                    .setVibrate(new long[]{0})
                    .setChannelId(channelId)
                    .setContentTitle(getString(R.string.app_name));
            notificationBuilder.setWhen(System.currentTimeMillis());
            //清除通知
            Intent intentBroadcast = new Intent(this, NotificationBroadcastReceiver.class).setAction("action_dismiss")
                    .putExtra("type", 1000);
            // Sent to NotificationBroadcastReceiver with type 1000 when the user dismisses the
            // notification. FLAG_ONE_SHOT means it can be sent only once.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intentBroadcast, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setDeleteIntent(pendingIntent);
            // updateProgress, cancelNotification and onSuccess use the same id 1000, so each call
            // replaces or removes this one notification.
            notificationManager.notify(1000, notificationBuilder.build());

            // The tag marks every request from this service so they can be identified as a group.
            GetRequest<File> getRequest = OkGo.<File>get(url).tag("AppUpdateService");
            // The file is saved under path as "windowMaster" + version + ".apk", so version 1.2.0
            // gives windowMaster1.2.0.apk.
            getRequest.execute(new FileCallback(path, "windowMaster" + version + ".apk") {
                @Override
                public void downloadProgress(Progress progress) {
                    switch (progress.status) {
                        case Progress.WAITING:
                            break;
                        case Progress.LOADING:
                            // Fraction runs from 0 to 1 and is scaled and truncated to a
                            // percentage: 0.456 becomes 45. The guard keeps any value above 100
                            // out of the bar.
                            int pro = (int) (progress.fraction * 100);
                            if (pro <= 100) updateProgress(pro);
                            break;
                        case Progress.ERROR:
                            Toast.makeText(getBaseContext(), "下载失败", Toast.LENGTH_SHORT).show();
                            cancelNotification();
                            break;
                    }

                }

                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                    Log.e("Download error", "");
                    Toast.makeText(getBaseContext(), "下载更新失败", Toast.LENGTH_SHORT).show();
                    cancelNotification();
                    // Ends the service after a failed download.
                    stopSelf();
                }

                @Override
                public void onSuccess(Response<File> response) {
                    stopSelf();
                    Toast.makeText(getBaseContext(), "下载完成", Toast.LENGTH_SHORT).show();
                    // The response body is the downloaded file. It must be stored before
                    // createInstallPendingIntent runs, because that method reads apkFile.
                    apkFile = response.body();
                    // createInstallPendingIntent cancels notification 1000 and starts the install
                    // path. The builder is then posted again, no longer ongoing, so the user can
                    // swipe it away or tap it to install.
                    notificationBuilder.setContentIntent(createInstallPendingIntent());
                    notificationBuilder.setOngoing(false);
                    notificationManager.notify(1000, notificationBuilder.build());
                }

            });
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Wraps the install intent in an activity PendingIntent. As side effects it first cancels the
     * notification, then on API 26+ posts an InstallEvent and on older versions opens the
     * installer at once. Requires a non-null apkFile.
     */
    private PendingIntent createInstallPendingIntent() {
        //主动清除通知栏
        cancelNotification();
        Intent install = createInstallIntent();
        int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent, and
        // FLAG_IMMUTABLE stops the receiver from changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, install, flag);
        //8.0 及以上交给 InstallEvent 处理安装，否则直接打开安装界面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Posted sticky, so a subscriber that registers later still receives the event
            // carrying the file.
            EventBus.getDefault().postSticky(new Event.InstallEvent(apkFile));
        } else {
            startActivity(install);
        }
        return pendingIntent;
    }

    /**
     * 主动清除通知栏
     */
    public void cancelNotification() {
        notificationManager.cancel(1000);
    }

    @NonNull
    private Intent createInstallIntent() {
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.hyphenate.menchuangmaster.fileProvider", apkFile);//在AndroidManifest中的android:authorities值
            install = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the activity is started from a Service context, not
            // from an Activity.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//给目标应用一个临时授权
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return install;
    }

    /**
     * Redraws the notification with percent text and a determinate bar out of 100; for example, 45
     * shows "45%" and a bar at 45. Called for each LOADING progress report.
     */
    private void updateProgress(int progress) {
        notificationBuilder.setContentText((CharSequence) (progress + "%"));
        notificationBuilder.setProgress(100, progress, false);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setDefaults(8);
        notificationBuilder.setVibrate(new long[]{0});
        notificationManager.notify(1000, notificationBuilder.build());
    }

    /**
     * Any exception from startService is caught and printed, so the caller never learns of a
     * failure, such as a background start being refused on API 26+.
     */
    public static void startDownload(Context context, String path, String url, String version) {
        try {
            Intent intent = new Intent(context, AppUpdateService.class);
            intent.putExtra("save_path", path);
            intent.putExtra("download_url", url);
            intent.putExtra("version", version);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and never bound.
        return null;
    }
}
