/*
 * Sets up process-wide services when the application starts, and turns incoming chat payloads into
 * stored contacts, stored messages, screen refreshes and notifications. onCreate stores the
 * application in static fields, then configures HTTP, preferences, messaging, the X5 web kernel,
 * the map SDK, vendor push and activity tracking in that order. The static MessageHandler, created
 * on the main thread, handles payloads whose what is 1. It writes a contact record and a message
 * record through MainActivity.weiKefuClient, then refreshes the chat screen that is showing or
 * posts a notification. Activity start and stop callbacks count started activities to detect when
 * the app moves to the foreground or the background.
 */
package com.hyphenate.menchuangmaster.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import common.app.BaseApplication;

import com.baidu.mapapi.SDKInitializer;
import com.huawei.android.pushagent.PushManager;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.fragment.ChatListFragment;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.utils.AppForegroundTracker;
import com.hyphenate.menchuangmaster.weikefu.ChatMessage;
import com.hyphenate.menchuangmaster.weikefu.ServiceInfo;
import com.hyphenate.menchuangmaster.weikefu.WeikefuchatActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.smtt.sdk.QbSdk;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MApplication extends BaseApplication {
    /**
     * Set in onCreate and read by the nested MessageHandler, which has no context of its own, and
     * by initPush.
     */
    private static Context context;
    private static MApplication instance;
    /**
     * Returned by getMessageHandler; it is null until onCreate has run.
     */
    private static MessageHandler messageHandler;
    public static String TAG = "MApplication";
    public static Activity foregroundActivity;
    /**
     * Number of activities between onStart and onStop. It goes from 0 to 1 when the app comes to
     * the front and back to 0 when the last visible activity stops.
     */
    public static int activityCount = 0;
    /**
     * The same id names the notification channel on API 26+ and is passed to every notification
     * builder, so both uses stay in step.
     */
    public static String channelId = "WX_notify";
    public static String channelName = "weikefu";

    public static MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public static MApplication getInstance() {
        return instance;
    }

    static {
        // Runs once when the class loads, before any SmartRefreshLayout is built, so each refresh
        // layout gets these default header and footer creators unless it sets its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //全局设置主题颜色
                layout.setPrimaryColorsId(R.color.white, R.color.text_dark);
                //指定为经典Header
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(18);
            }
        });
    }


    /**
     * Every OkGo request shares this client. Full request and response bodies are logged, reads
     * and writes may take up to 60 s, connecting may take up to 15 s, and cookies are kept in a
     * SharedPreferences store so they survive restarts.
     */
    private void initOkGo(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //配置Okhttp日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);

        builder.cookieJar(new CookieJarImpl(new SPCookieStore(this)));

        // No responses are cached, and a failed request is retried once.
        OkGo.getInstance()
                .init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE) 	//全局统一缓存模式
                .setCacheTime(-1)	//全局统一缓存时间
                .setRetryCount(1);
    }

   /**
    * Reads the static context, so it has to run after onCreate assigns it. Xiaomi push is
    * registered only in the main process. The Huawei token request depends only on the device
    * maker and runs in every process that starts the application.
    */
   private void initPush(){
       String manufacturer = android.os.Build.MANUFACTURER;
       if (isMainProcess(context)){
           MiPushClient.registerPush(context,"YOUR_MI_APP_ID","YOUR_MI_APP_KEY");
           Log.d("MiPushClient--->","success");
       }
       // Locale.ENGLISH keeps lower-casing independent of the device language; under a Turkish
       // locale, for example, 'I' would lower-case differently.
       if (manufacturer.toLowerCase(Locale.ENGLISH).contains("huawei")){
           PushManager.requestToken(context);
           Log.d("PushManager--->","success");
       }
   }

   /**
    * Starts initialising the X5 web kernel. Completion is reported later through the callback,
    * which only logs the boolean it receives.
    */
   private void initX5Environment(){
       QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {

           @Override
           public void onViewInitFinished(boolean arg0) {
               // x5内核初始化完成的回调
               Log.d("app", " onViewInitFinished is " + arg0);
           }

           @Override
           public void onCoreInitFinished() {
           }
       };
       //x5内核初始化接口
       QbSdk.initX5Environment(getApplicationContext(),  callback);
   }
   public void registerActivityCallbacks(){
       registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
           @Override
           public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

           }

           @Override
           public void onActivityStarted(@NonNull Activity activity) {
               activityCount++;
               // A count of 1 after the increment means no activity was started before, so the app
               // has just come to the front, and that activity is recorded.
               if(activityCount == 1) {
                   Log.e("前台唤醒",activity.getClass().toString());
                   MApplication.foregroundActivity = activity;
               }
           }

           @Override
           public void onActivityResumed(@NonNull Activity activity) {

           }

           @Override
           public void onActivityPaused(@NonNull Activity activity) {

           }

           @Override
           public void onActivityStopped(@NonNull Activity activity) {
               activityCount--;
               // A count of 0 means the last started activity has stopped and the app is in the
               // background. The field then holds that stopped activity.
               if(activityCount == 0){
                   Log.e("后台挂起",activity.getClass().toString());
                   MApplication.foregroundActivity = activity;
               }
           }

           @Override
           public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

           }

           @Override
           public void onActivityDestroyed(@NonNull Activity activity) {

           }
       });
   }

   @Override
    public void onCreate(){
        super.onCreate();
        // The static context and instance are set first because initPush and MessageHandler read
        // them.
        context =this;
        MApplication.instance = this;
        // Built on the main thread, so the handler runs its messages on the main looper and can
        // update views directly.
        messageHandler = new MessageHandler();
        AppForegroundTracker.register(this);
        initOkGo();
        // Initialised before any message is handled, because handleMessage reads the user id from
        // PreferenceStore.
        PreferenceStore.init(context);
        InitBusiness.start(this);
        initX5Environment();
        SDKInitializer.initialize(getApplicationContext());
        initPush();
        registerActivityCallbacks();

    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
        // Ends the process outright once the framework's termination work has run.
        Process.killProcess(Process.myPid());

    }
    /**
     *@Desc: 判断是否属于主进程
     */
    private static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns chat payloads posted as message objects into storage updates and UI changes. It uses
     * the outer static context, so onCreate must have run first.
     */
    public static class MessageHandler extends Handler{
        /**
         * ext is the raw payload: an outer JSON object whose Msg field is itself a JSON string,
         * parsed a second time. Any parse failure or missing key is caught below, and then no
         * notification is shown.
         */
        private void showNotification(Context context, String ext) {

            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26. Creating one again with the same id does not add a
            // second channel, so this can run for every message.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
            notificationBuilder.setWhen(System.currentTimeMillis());
            // 0 is the default priority level, which older Android versions use instead of the
            // channel importance.
            notificationBuilder.setPriority(0);
            notificationBuilder.setChannelId(channelId);
            //设置状态栏的通知图标
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            try {
                JSONObject jsonObj = new JSONObject(ext);
                String msg = jsonObj.getString("Msg");
                String chatMessage = "";
                JSONObject json = new JSONObject(msg);
                // "0" shows the text itself, "1" and "2" show fixed labels, and any other type
                // leaves the text empty.
                if (json.getString("ChatContentType").equals("0")) {
                   chatMessage = json.getString("ChatContent");
                } else if (json.getString("ChatContentType").equals("1")) {
                    chatMessage = "[图片]";
                } else if (json.getString("ChatContentType").equals("2")) {
                    chatMessage = "[语音]";
                }
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentTitle(json.getString("Fromusername"));
                notificationBuilder.setContentText((CharSequence) chatMessage);
                notificationBuilder.setTicker("你有新的消息");
                Intent intent = new Intent(context, WeikefuchatActivity.class);
                intent.putExtra("WXOpenID", json.getString("WXOpenID"));
                Log.e("WXOpenID",json.getString("WXOpenID"));
                intent.putExtra("Fromname", json.getString("Fromusername"));
                // SINGLE_TOP reuses a WeikefuchatActivity already at the top of the stack, which
                // then receives these extras through onNewIntent instead of a new instance
                // starting.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // With the fixed request code 1, FLAG_UPDATE_CURRENT replaces the extras of the
                // existing PendingIntent, so a tap opens the conversation of the latest message.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentIntent(pendingIntent);
                Notification notification = notificationBuilder.build();
                // The fixed id 10000 makes each new message replace the previous notification
                // instead of stacking.
                manager.notify(10000, notification);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled. msg.obj is turned into a string and parsed in the same
            // two levels as in showNotification.
            if (msg.what == 1) {
                try {
                    JSONObject jsonObj = new JSONObject(""+msg.obj) ;
                    String message = jsonObj.getString("Msg");
                    JSONObject json = new JSONObject(message);
                    Log.e(TAG, "------->"+json.toString());
                    // The ChatMessage is the contact-list entry, filled through the setters shown.
                    // messageId holds WXOpenID and is the key used to match an existing contact
                    // below.
                    ChatMessage chatMessage = new ChatMessage();

                    chatMessage.setTime(json.getString("CreateTime"));
                    chatMessage.setMessageId(json.getString("WXOpenID"));
                    chatMessage.setContent(json.getString("Fromusername"));
                    chatMessage.setSender(json.getString("Firmname"));
                    chatMessage.setState(PreferenceStore.getInstance().getUserId());
                    chatMessage.setVoiceUrl(json.getString("WXAddress"));
                    chatMessage.setExtra(json.getString("MsgID"));

                    // Earlier messages from this sender. If the query returns a list, the receiver
                    // is taken from the url of the last one; otherwise it comes from the payload's
                    // Img.
                    List<ServiceInfo> list = MainActivity.weiKefuClient.queryMessagesByOpenId(json.getString("WXOpenID"));

                    // Type "0" keeps the text, "1" and "2" become fixed labels, and any other type
                    // leaves the image url unset.
                    if(json.getString("ChatContentType").equals("0")){
                        chatMessage.setImageUrl(json.getString("ChatContent"));
                    }else if (json.getString("ChatContentType").equals("1")){
                        chatMessage.setImageUrl("[图片]");
                    }else if (json.getString("ChatContentType").equals("2")){
                        chatMessage.setImageUrl("[语音]");
                    }
                    chatMessage.setType("1");
                    if(list==null){
                        chatMessage.setReceiver(json.getString("Img"));
                    }
                    else {
                        chatMessage.setReceiver(list.get(list.size()-1).getUrl());
                    }
                    // ServiceInfo is the stored message record. Its tag holds WXOpenID so messages
                    // can be queried per sender.
                    ServiceInfo serviceInfo = new ServiceInfo();
                    serviceInfo.setCode(json.getString("CustomerID"));
                    serviceInfo.setId(json.getString("LoginUserID"));
                    serviceInfo.setCity(json.getString("CreateTime"));
                    serviceInfo.setJob(json.getString("WXAddress"));
                    serviceInfo.setRegion(json.getString("MsgID"));
                    serviceInfo.setTitle(json.getString("AMPhone"));
                    // For type "1" only the part before the first comma of ChatContent is stored;
                    // for example "a.jpg,b.jpg" keeps "a.jpg".
                    if(json.getString("ChatContentType").equals("1")){
                        serviceInfo.setEmail(json.getString("ChatContent").split(",")[0]);
                    }else {
                        serviceInfo.setEmail(json.getString("ChatContent"));
                    }
                    serviceInfo.setCompany(json.getString("ChatContentType"));
                    serviceInfo.setPhone(json.getString("AgentID"));
                    serviceInfo.setRemark(json.getString("ARAccountID"));
                    serviceInfo.setName(json.getString("DUID"));
                    serviceInfo.setTag(json.getString("WXOpenID"));
                    serviceInfo.setType(json.getString("Fromusername"));
                    serviceInfo.setNickname(json.getString("LoginUserName"));
                    serviceInfo.setLevel(json.getString("Firmname"));
                    serviceInfo.setUrl(json.getString("Img"));
                    serviceInfo.setGender(json.getString("SenderType"));
                    serviceInfo.setAddress(json.getString("CorpID"));
                    serviceInfo.setNote("1");
                    serviceInfo.setExtra(json.getString("R_DUAutoID"));

                    // A contact with the same messageId is updated; otherwise a new contact is
                    // inserted. In both branches one message record is added.
                    List<ChatMessage> chatlist = MainActivity.weiKefuClient.queryContacts();
                    boolean newOpenId = true;
                    if(chatlist!=null){
                        for(int i = 0; i < chatlist.size() ;i++){
                            if(chatlist.get(i).getMessageId().equals(chatMessage.getMessageId())){
                                newOpenId = false;
                                MainActivity.weiKefuClient.updateContact(chatMessage.getMessageId(),chatMessage);
                                MainActivity.weiKefuClient.insertMessage(serviceInfo);
                                Log.e("增加数据",serviceInfo.getTag());
                                break;
                            }
                        }
                        if(newOpenId){
                            MainActivity.weiKefuClient.insertContact(chatMessage);
                            MainActivity.weiKefuClient.insertMessage(serviceInfo);
                        }
                    }else {
                        MainActivity.weiKefuClient.insertContact(chatMessage);
                        MainActivity.weiKefuClient.insertMessage(serviceInfo);
                    }
                    // When the chat list screen has started, the entry joins its list and the
                    // visible list is reloaded from storage. A notification is posted only if
                    // MainActivity exists and the app is in the background.
                    if (ChatListFragment.started) {
                        ChatListFragment.chatList.add(chatMessage);
                        Log.e(TAG, "----->"+chatMessage.getState()+"   ");
                        if(MainActivity.getInstance()!=null && !AppForegroundTracker.getInstance().isForeground()){
                           showNotification(context,msg.obj.toString());
                        }
                            if(ChatListFragment.getInstance() != null) {
                                ChatListFragment.getInstance().setChatList(MainActivity.weiKefuClient.queryContacts());
                                Log.e("Main", chatMessage.getMessageId());
                            }
                    } else {
                        // Otherwise, if the open conversation belongs to this sender, its message
                        // list is reloaded. Messages from other senders go to the chat list
                        // instead.
                        if (WeikefuchatActivity.openId.equals(serviceInfo.getTag())){
                            if (WeikefuchatActivity.getInstance()!=null){
                                WeikefuchatActivity.getInstance().refreshMessages(MainActivity.weiKefuClient.queryMessagesByOpenId(serviceInfo.getTag()));
                                Log.e("WeikefuchatActivity",serviceInfo.getTag());
                            }
                        }else {
                            ChatListFragment.chatList.add(chatMessage);
                            if(ChatListFragment.getInstance() != null) {
                                ChatListFragment.getInstance().setChatList(MainActivity.weiKefuClient.queryContacts());

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

     }


}
