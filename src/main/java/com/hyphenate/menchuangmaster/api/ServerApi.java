/*
 * Wraps backend endpoints in static methods that post the caller's string map as a JSON body
 * through OkGo and report the parsed reply to a listener. Most methods follow one path: build a
 * PostRequest tagged with the Context, send JSONObject(map), parse the reply body with Gson,
 * compare the envelope's code with "200", then either hand the envelope (or only its data object)
 * to the listener or toast the server's message. Transport failures arrive in onError and show a
 * fixed network-error toast. The chunked upload works differently: it sends multipart bodies and
 * keeps session ids in static fields shared by every chunk. It calls itself from its own success
 * handler until the last chunk, then notifies the singleton's ProgressListener.
 */
package com.hyphenate.menchuangmaster.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.menchuangmaster.ui.WebActivity;
import com.hyphenate.menchuangmaster.utils.FileUtil;
import com.hyphenate.menchuangmaster.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Every request method is static. The only instance state is the progress listener, which
 * uploadFileChunk reaches through the static singleton, so the singleton and its listener must be
 * in place before a chunked upload finishes its last chunk.
 */
public class ServerApi {

    /**
     * Package-private and set only through setProgressListener. It is read when the final chunk of
     * an upload is accepted, so it must be non-null by then.
     */
    ProgressListener listener;
    /**
     * Created lazily by getInstance. uploadFileChunk dereferences it on the last chunk without a
     * null check, so getInstance must have run before that point.
     */
    private static ServerApi instance;
    // Upload session ids returned by the server, sent back with every further chunk
    public static String taskId="";
    /**
     * Both start as empty strings and go back to empty only after a final chunk flagged isEnd.
     * Between those points every chunk sends the pair that the previous reply stored, and every
     * upload in flight reads and writes this same pair.
     */
    public static String uuid="";


    /**
     * Posts the map through a LoadingCallback built with no text. Only an envelope whose code
     * reads "200" reaches onResult, and it arrives whole, not unwrapped. A non-200 reply toasts
     * the server's message, a malformed body is only printed, and a transport error only toasts,
     * so in none of these cases does the listener hear anything.
     */
    public static void getWorkClock(final Context context, Map<String, String> map, final JsonResultListener callback){
        // Tagging with the Context lets OkGo cancel every request sent for that Context by its
        // tag, which the other methods rely on in the same way.
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Clock/GetWorkClock.ashx").tag(context);
        // JSONObject(map) turns each map entry into a string member, so a map holding a -> 1 is
        // sent as {"a":"1"}. Every value therefore arrives as a JSON string, even when it looks
        // numeric.
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    // getAsString accepts both a JSON number and a JSON string, so a reply with
                    // code 200 and one with code "200" both read as "200" and pass this test.
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        // Shows the server's own message text. The listener is not called on this
                        // path.
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    // A body that is not valid JSON ends here with a stack trace and no listener
                    // call.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Reached on transport failure. It shows a fixed network-error text and, like the
                // other failure paths in this method, leaves the listener uncalled.
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Registers through a LoadingCallback given a registering text. A 200 reply first toasts a
     * registration-success text, then passes the full envelope to onResult. A server rejection
     * toasts its message and leaves the listener uncalled, as do a malformed body and a network
     * error.
     */
    public static void register(final Context context, Map<String, String> map, final JsonResultListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/RegisterHandler.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context,"正在注册...") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        ToastUtils.showToast(context,"注册成功");
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Uses a plain StringCallback rather than LoadingCallback, so no loading text is passed. On a
     * 200 reply it toasts a code-sent text before passing the envelope to onResult. Non-200
     * replies, malformed bodies and transport failures reach the user only, never the listener.
     */
    public static void sendVerificationCode(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/SendMsg.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        ToastUtils.showToast(context,"验证码发送成功");
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * On a non-200 reply this method ignores the server's message and toasts a fixed query-failed
     * text instead, so the user sees the same words whatever the server explained. On success
     * onResult still receives the whole envelope.
     */
    public static void updateExtPushMessage(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/ERP/UpdateExtPushMessage.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,"查询失败，请重新查询!");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Sent with a plain StringCallback. Only a 200 envelope reaches onResult, whole and unwrapped.
     * Every other outcome is reported to the user alone through a toast or a printed stack trace.
     */
    public static void updateFriendNote(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/UpdateFriendNote.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Reply handling matches updateFriendNote: the full envelope goes to onResult on code 200, the
     * server message is toasted otherwise, and the listener stays silent on every failure path.
     */
    public static void updateGroup(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/UpdateGroup.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Posts the map and forwards only a "200" envelope to onResult. A failed update is visible to
     * the user through the toast but not to the caller, which simply never receives a callback.
     */
    public static void updateGroupUserInfo(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/UpdateGroupUserInfo.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * One of the few JsonResultListener methods that also calls onFailure. A non-200 reply, an
     * unparseable body and a transport error each end in onFailure, so a caller waiting on any of
     * these three outcomes is released.
     */
    public static void updateUserInfo(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/User/UpdateUserInfo.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                        // The toast is shown first and onFailure follows, the reverse of the
                        // JsonResponseListener methods further down.
                        callback.onFailure();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Unlike most methods here, a malformed body also reaches the listener, not
                    // just the log.
                    callback.onFailure();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
                callback.onFailure();
            }
        });
    }

    /**
     * Unlike updateUserInfo, this variant never calls onFailure. The listener hears only about a
     * 200 envelope, and failures are toasted or printed.
     */
    public static void updateUserM3Info(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/User/UpdateUserM3Info.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Pairs a LoadingCallback carrying an updating text with the same failure reporting as
     * updateUserInfo. A non-200 reply, a malformed body and a network failure each call onFailure
     * after their toast or stack trace.
     */
    public static void updateWorkUserInfo(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/User/UpdateWorkUserInfo.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context,"正在更新...") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                        callback.onFailure();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
                callback.onFailure();
            }
        });
    }

    /**
     * Sends the reminder settings through a LoadingCallback with a setting text. Only a 200 reply
     * reaches onResult with the full envelope. Other outcomes are toasted or printed without
     * telling the listener.
     */
    public static void updateWorkUserRemind(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/User/UpdateWorkUserRemind.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context,"正在设置...") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Lazily creates the single ServerApi. Because the method is synchronized, two threads racing
     * on the first call cannot create two instances and lose a listener set on one of them. Only
     * the upload path needs this object, because listener is the class's only instance field.
     */
    public synchronized static ServerApi getInstance() {
        if(instance ==null){
            instance =new ServerApi();
        }
        return instance;
    }

    /**
     * JsonResponseListener variant. Code 200 passes the full envelope to onSuccess, while a
     * non-200 reply, a malformed body or a transport error each call onFailure before any toast.
     * callback is not declared final, but the anonymous class may still capture it because it is
     * never reassigned.
     */
    public static void addFriend(final Context context, Map<String,String> map,JsonResponseListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/AddFriend.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")) {
                        callback.onSuccess(jsonObject);
                    }  else {
                        // onFailure runs before the toast here, so the listener learns of the
                        // rejection first and the user then sees the server's message.
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Same contract as addFriend: onSuccess with the whole envelope on "200", and onFailure on
     * every other handled outcome. It uses a plain StringCallback, so no loading text is supplied.
     */
    public static void addGroup(final Context context, Map<String,String> map,JsonResponseListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/AddGroup.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")) {
                        callback.onSuccess(jsonObject);
                    } else {
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Sends an application or invitation through a plain StringCallback. A 200 reply toasts an
     * application-sent text before calling onResult with the full envelope. Rejections only toast
     * the server message, so the caller gets no callback on failure.
     */
    public static void addFactoryAndWorkInvite(final Context context, Map<String, String> map,final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/User/AddFactoryAndWorkInvite.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        ToastUtils.showToast(context,"发送申请成功");
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Posts the invite and hands a "200" envelope to onResult. Server rejections, malformed bodies
     * and network failures are shown or printed but never reported to the listener.
     */
    public static void addFriendInvite(final Context context, Map<String, String> map,final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/AddFriendInvite.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Records an income entry. Only a successful envelope reaches onResult, whole; every failure
     * is user-facing only, through the server message or the fixed network text.
     */
    public static void addIncome(final Context context, Map<String, String> map,final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Order/AddIncome.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * JsonResponseListener method without a loading text. The full envelope goes to onSuccess on
     * code 200, and each handled failure calls onFailure and then toasts either the server message
     * or the network text.
     */
    public static void getAllUser(final Context context, Map<String,String> map, final JsonResponseListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/GetAllUser.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")) {
                        callback.onSuccess(jsonObject);
                    } else {
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Creates a work order with a plain StringCallback. A "200" envelope is passed whole to
     * onResult. Failures do not reach the listener, so callers that wait on a result must not
     * block on this one.
     */
    public static void addWorkOrder(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/WorkOrder/AddWorkOrderHandler.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Paged query through a LoadingCallback built with no text. onSuccess receives the full
     * envelope, so paging fields are read by the caller from the envelope itself. onFailure covers
     * a non-200 reply, an unparseable body and a transport error.
     */
    public static void getWorkOrderPager(final Context context, Map<String,String> map, final JsonResponseListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/WorkOrder/GetWorkOrderPager.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")) {
                        callback.onSuccess(jsonObject);
                    } else {
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Fetches invitations through a LoadingCallback with no text. It has the same success and
     * failure routing as getWorkOrderPager: the envelope goes to onSuccess, and any of the three
     * handled failures goes to onFailure followed by a toast.
     */
    public static void getAppMemberInvite(final Context context, Map<String,String> map, final JsonResponseListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/User/GetAppMemberInvite.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")) {
                        callback.onSuccess(jsonObject);
                    } else {
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Deletes a friend with a plain StringCallback. onResult gets the full envelope only on "200";
     * every other outcome is toasted or printed.
     */
    public static void delFriend(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/DelFriend.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * List query through a LoadingCallback with no text. It reports through JsonResponseListener,
     * so the caller always hears about a non-200 reply, a malformed body or a transport error via
     * onFailure.
     */
    public static void getIncomeList(final Context context, Map<String,String> map, final JsonResponseListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Order/GetIncomeList.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")) {
                        callback.onSuccess(jsonObject);
                    } else {
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Detail query with the same LoadingCallback and listener routing as getIncomeList. The whole
     * envelope, not only data, reaches onSuccess.
     */
    public static void getOrderDetail(final Context context, Map<String,String> map, final JsonResponseListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Order/GetOrderDetail.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")) {
                        callback.onSuccess(jsonObject);
                    } else {
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * List query that follows the getIncomeList pattern: the envelope goes to onSuccess on "200",
     * and onFailure and then a toast are used for each handled failure.
     */
    public static void getOrderList(final Context context, Map<String,String> map, final JsonResponseListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Order/GetOrderList.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")) {
                        callback.onSuccess(jsonObject);
                    } else {
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Lookup through a LoadingCallback with no text, reporting through JsonResponseListener. The
     * full envelope reaches onSuccess, and onFailure precedes the toast on each handled failure.
     */
    public static void getWorkOrFactory(final Context context, Map<String,String> map, final JsonResponseListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/User/GetWorkOrFactory.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")) {
                        callback.onSuccess(jsonObject);
                    } else {
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Changes an income entry's state with a plain StringCallback. Only a "200" envelope reaches
     * onResult; failures are shown to the user and the listener is never told.
     */
    public static void editIncomeState(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Order/EditIncomeState.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Posts the map and forwards a successful envelope to onResult. The server message is toasted
     * on rejection and nothing reaches the listener then.
     */
    public static void getFactoryWork(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Company/FactoryWorkHandler.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Uses a LoadingCallback with a resetting text. A 200 reply toasts a settings-success text and
     * then passes the full envelope to onResult. Failures stay on the user-facing side only.
     */
    public static void forgetPassword(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/ForgetPasswordHandler.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context,"正在重置...") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        ToastUtils.showToast(context,"设置成功");
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Logs in through a LoadingCallback with a logging-in text. Unlike most methods, it unwraps
     * the envelope and gives the listener only the data object. It accepts two success codes and
     * catches every Exception, so any failure inside onSuccess ends in onFailure.
     */
    public static void login(final Context context,Map<String,String> map,final JsonResponseListener errorAwareCallback){
        PostRequest postRequest= OkGo.<String>post("http://api.example:8038/AppHandler/LoginHandler.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context,"正在登录..."){
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser= new JsonParser();
                    JsonElement element=parser.parse(response.body());
                    JsonObject jsonObject=element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        // Only the data object goes to the listener. A 200 envelope without an
                        // object-valued data throws here and lands in the catch below as
                        // onFailure.
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        errorAwareCallback.onSuccess(data);
                    }else if (jsonObject.get("code").getAsString().equals("405")){
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        data.add("code",jsonObject.get("code"));
                        errorAwareCallback.onSuccess(data);
                    }else{
                        errorAwareCallback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (Exception e) {
                    // The catch takes every Exception, not only JsonSyntaxException, so a missing
                    // code or message member or a non-object data also ends in onFailure.
                    errorAwareCallback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                errorAwareCallback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Looks up a friend and passes the full envelope to onResult on "200". Rejections toast the
     * server message without a listener call, and a malformed body is only printed.
     */
    public static void getFriendInfo(final Context context, Map<String,String> map,final JsonResultListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/GetFriendInfo.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")) {
                        callback.onResult(jsonObject);
                    } else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Query passthrough that unwraps: onSuccess gets only the data object, so callers read fields
     * from it directly. A non-200 reply calls onFailure and toasts a fixed query-failed text
     * instead of the server's message.
     */
    public static void selectByJson(final Context context, Map<String,String> map, final JsonResponseListener callback){
        PostRequest postRequest=OkGo.<String>post("http://api.example:8038/AppHandler/ERP/SelectByJSON.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser=new JsonParser();
                    JsonElement element=parser.parse(response.body());
                    JsonObject jsonObject=element.getAsJsonObject();
                    if(jsonObject.get("code").getAsString().equals("200")){
                        callback.onSuccess(jsonObject.get("data").getAsJsonObject());
                    }else{
                        callback.onFailure();
                        ToastUtils.showToast(context,"查询失败，请重新查询!");
                    }

                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Fetches pending friend invitations with a plain StringCallback. The full envelope reaches
     * onResult only on code 200, and the listener is silent on failure.
     */
    public static  void getFriendInviteList(final Context context,Map<String,String> map,final JsonResultListener callback){
        PostRequest postRequest =OkGo.<String>post("http://api.example:8038/AppHandler/Talk/GetFriendInviteList.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser= new JsonParser();
                    JsonElement element= parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Fetches a group's members. The listener receives the whole envelope on "200"; every other
     * outcome is shown or printed only.
     */
    public static void getGroupAllUser(final Context context,Map<String,String> map,final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/GetGroupAllUser.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser =new JsonParser();
                    JsonElement element=parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Unwraps the reply: onResult receives the data object rather than the envelope. It is called
     * only on code 200, and otherwise the server's message is toasted.
     */
    public static void getNewVersion(final Context context, Map<String,String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/GetNewVersion.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser =new JsonParser();
                    JsonElement element=parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject.get("data").getAsJsonObject());
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Lists the user's groups and hands the full envelope to onResult on success. Non-200 replies
     * toast the server message without a listener call.
     */
    public static void getUserGroupList(final Context context, Map<String,String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/GetUserGroupList.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser =new JsonParser();
                    JsonElement element=parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Review-status update through a LoadingCallback with no text, reporting through
     * JsonResponseListener. onSuccess gets the full envelope, and onFailure runs before the toast
     * on each handled failure.
     */
    public static void updateAppMemberReviewStatus(final Context context, Map<String,String> map,final JsonResponseListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/User/UpdateAppMemberReviewStatus.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")) {
                        callback.onSuccess(jsonObject);
                    } else {
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Status update that uses a plain StringCallback. A "200" envelope goes whole to onResult;
     * rejections and errors are only toasted or printed.
     */
    public static void updateFactoryWorkRelateStatus(final Context context, Map<String,String> map, final JsonResultListener callback){
        PostRequest postRequest =  OkGo.<String>post("http://api.example:8038/AppHandler/User/UpdateFactoryWorkRelateStatus.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Resets a password through a LoadingCallback with a resetting text. A 200 reply toasts a
     * reset-success text and then passes only the data object to onResult, unlike forgetPassword,
     * which passes the whole envelope.
     */
    public static void workForgetPassword(final Context context, Map<String,String> map,final JsonResultListener callback){
        PostRequest postRequest=  OkGo.<String>post("http://api.example:8038/AppHandler/WorkForgetPassWordHandler.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context,"正在重置...") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser=  new JsonParser();
                    JsonElement element= parser.parse(response.body());
                    JsonObject jsonObject= element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        ToastUtils.showToast(context,"重置成功");
                        callback.onResult(jsonObject.get("data").getAsJsonObject());
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Same flow as register with a registering text and a registration-success toast. onResult
     * receives the full envelope only on code 200.
     */
    public static void registerWork(final Context context, Map<String, String> map, final JsonResultListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/WorkRegisterHandler.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context,"正在注册...") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        ToastUtils.showToast(context,"注册成功");
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Adds members to a group and reports through JsonResponseListener: onSuccess with the whole
     * envelope on "200", and onFailure then a toast for a non-200 reply, an unparseable body or a
     * network error.
     */
    public static void addGroupUser(final Context context, Map<String,String> map,final JsonResponseListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/AddGroupUser.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onSuccess(jsonObject);
                    }else {
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Creates a clock record. The same routing as addGroupUser applies, with no loading text
     * because a plain StringCallback is used.
     */
    public static void addWorkClock(final Context context, Map<String,String> map,final JsonResponseListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Clock/AddWorkClock.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onSuccess(jsonObject);
                    }else{
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Edits a clock record with the same success and failure routing as addWorkClock. The full
     * envelope goes to onSuccess, and each handled failure calls onFailure before its toast.
     */
    public static void editWorkClock(final Context context, Map<String,String> map,final JsonResponseListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Clock/EditWorkClock.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onSuccess(jsonObject);
                    }else{
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Adds entries through a LoadingCallback with an adding text. A 200 reply toasts an
     * added-success text and then passes the full envelope to onResult. Other outcomes reach only
     * the user.
     */
    public static void addLcbList(final Context context,Map<String,String> map,final JsonResultListener callback){
        PostRequest postRequest= OkGo.<String>post("http://api.example:8038/AppHandler/WorkOrder/AddLCBListHandler.ashx").tag(context);
        postRequest.upJson(new JSONObject(map))
                .execute(new LoadingCallback(context,"正在添加...") {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonParser parser=new JsonParser();
                            JsonElement element= parser.parse(response.body());
                            JsonObject jsonObject =element.getAsJsonObject();
                            if(jsonObject.get("code").getAsString().equals("200")){
                                ToastUtils.showToast(context,"添加成功");
                                callback.onResult(jsonObject);
                            }else{
                                ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtils.showToast(context,"网络连接异常，请检查网络!");
                    }
                });
    }

    /**
     * List query through a LoadingCallback with no text. onSuccess receives the full envelope, and
     * onFailure is called for each handled failure before the toast.
     */
    public static void getCompanyList(final Context context, Map<String,String> map, final JsonResponseListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Company/GetCompanyList.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")) {
                        callback.onSuccess(jsonObject);
                    } else {
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Header status update through a LoadingCallback with a please-wait text. The full envelope
     * goes to onResult on "200", and failures are never passed to the listener.
     */
    public static void updateWorkOrderHeaderStatus(final Context context, Map<String,String> map,final JsonResultListener callback){
        PostRequest postRequest =  OkGo.<String>post("http://api.example:8038/AppHandler/WorkOrder/UpdateWorkOrderHeaderStatus.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context,"请稍等...") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Checks a friend relation with a plain StringCallback. A "200" envelope is forwarded whole to
     * onResult; other replies only toast the server's message.
     */
    public static void checkFriend(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/CheckFriend.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Lists friends and reports through JsonResponseListener: onSuccess with the whole envelope on
     * code 200, and onFailure followed by a toast on every handled failure.
     */
    public static void getFriendList(final Context context, Map<String,String> map, final JsonResponseListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/GetFriendList.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")) {
                        callback.onSuccess(jsonObject);
                    }  else {
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Deletes a group. Only a successful envelope reaches onResult; rejections toast the server
     * message and leave the listener uncalled.
     */
    public static void delGroup(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/DelGroup.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Removes a group member, with the same handling as delGroup: the full envelope goes to
     * onResult on "200", and failures are only shown or printed.
     */
    public static void delGroupUser(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Talk/DelGroupUser.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Deletes an income entry. onResult fires only on code 200, with the full envelope. No failure
     * path reaches the listener.
     */
    public static void delIncome(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Order/DelIncome.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Deletes a clock record with a plain StringCallback. The listener hears only about a "200"
     * envelope.
     */
    public static void delWorkClock(final Context context, Map<String, String> map, final JsonResultListener callback) {
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/Clock/DelWorkClock.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Fetches one work order without a loading text. onSuccess receives the full envelope, and
     * onFailure precedes the toast on each handled failure.
     */
    public static void getWorkOrderInfo(final Context context,Map<String,String> map,final JsonResponseListener callback){
        PostRequest postRequest =OkGo.<String>post("http://api.example:8038/AppHandler/WorkOrder/GetWorkOrderInfo.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser =new JsonParser();
                    JsonElement element= parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onSuccess(jsonObject);
                    }else {
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Paged query through a LoadingCallback with no text, routed like getWorkOrderPager: the
     * envelope goes to onSuccess, and onFailure then a toast for each handled failure.
     */
    public static void getWorkOrderPagerForWork(final Context context, Map<String,String> map,final JsonResponseListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/WorkOrder/GetWorkOrderPagerForWork.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onSuccess(jsonObject);
                    }else {
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Despite the upload naming, this sends the map as a JSON body like every other method, so any
     * image content must already be encoded as a string value in the map. The full envelope goes
     * to onSuccess on "200", and onFailure is called otherwise.
     */
    public static void uploadImage(final Context context, Map<String,String> map,final JsonResponseListener callback){
        PostRequest postRequest= OkGo.<String>post("http://api.example:8038/AppHandler/User/ImageUpload.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser=new JsonParser();
                    JsonElement element= parser.parse(response.body());
                    JsonObject jsonObject= element.getAsJsonObject();
                    if(jsonObject.get("code").getAsString().equals("200")){
                        callback.onSuccess(jsonObject);
                    }else{
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Lists factories with a plain StringCallback. Only a "200" envelope reaches onResult; every
     * failure reaches the user but not the listener.
     */
    public static void getFactoryList(final Context context, Map<String,String> map, final JsonResultListener callback ){
        PostRequest postRequest =  OkGo.<String>post("http://api.example:8038/AppHandler/Company/GetFactoryList.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser =new JsonParser();
                    JsonElement element =parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Saves through a LoadingCallback with a saving text. The onError override is declared before
     * onSuccess, which has no effect on behaviour. Routing matches the other JsonResponseListener
     * methods: the envelope goes to onSuccess, and onFailure then a toast for each handled
     * failure.
     */
    public static void saveWorkInstall(final Context context,Map<String,String> map,final JsonResponseListener callback){
        PostRequest postRequest=OkGo.<String>post("http://api.example:8038/AppHandler/WorkOrder/SaveWorkInstall.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context,"正在保存...") {
            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser= new JsonParser();
                    JsonElement element= parser.parse(response.body());
                    JsonObject jsonObject=element.getAsJsonObject();
                    if(jsonObject.get("code").getAsString().equals("200")){
                        callback.onSuccess(jsonObject);
                    }else{
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up a friend by the Hxid value in the map and passes only the data object to onResult,
     * not the envelope. Non-200 replies toast the server's message.
     */
    public static void getFriendInfoByHxid(final Context context,Map<String,String> map,final JsonResultListener callback){
        PostRequest postRequest =OkGo.<String>post("http://api.example:8038/AppHandler/Talk/GetFriendInfoByHXID.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser= new JsonParser();
                    JsonElement element= parser.parse(response.body());
                    JsonObject jsonObject= element.getAsJsonObject();
                    if(jsonObject.get("code").getAsString().equals("200")){
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        callback.onResult(data);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    /**
     * Logs in like login, but with no 405 branch. Only code 200 unwraps data for onSuccess, and a
     * 405 or any other code calls onFailure and toasts the server message. Every Exception inside
     * onSuccess is caught and reported as onFailure.
     */
    public static void workLogin(final Context context,Map<String,String> map,final JsonResponseListener errorAwareCallback){
        PostRequest postRequest= OkGo.<String>post("http://api.example:8038/AppHandler/WorkLoginHandler.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context,"正在登录..."){
            @Override
            public void onError(Response<String> response) {
                errorAwareCallback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser= new JsonParser();
                    JsonElement element=parser.parse(response.body());
                    JsonObject jsonObject=element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        errorAwareCallback.onSuccess(data);
                    }else{
                        errorAwareCallback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (Exception e) {
                    errorAwareCallback.onFailure();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Generic post to a caller-supplied url with the usual envelope check. On a non-200 reply it
     * toasts a fixed query-failed text and then calls onFailure, while on "200" onSuccess receives
     * the full envelope.
     */
    public static void postJson(final Context context,String url,Map<String,String> map,final JsonResponseListener callback){
        PostRequest postRequest = OkGo.<String>post(url).tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser =new JsonParser();
                    JsonElement element=parser.parse(response.body());
                    JsonObject jsonObject =element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onSuccess(jsonObject);
                    }else{
                        ToastUtils.showToast(context,"查询失败，请重新查询!");
                        callback.onFailure();
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends feedback and reports through JsonResponseListener. onSuccess gets the whole envelope
     * on "200", and onFailure then a toast covers every handled failure.
     */
    public static void addFeedBack(final Context context,Map<String,String> map,final JsonResponseListener callback){
        PostRequest postRequest=OkGo.<String>post("http://api.example:8038/AppHandler/User/AddFeedBack.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                callback.onFailure();
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser= new JsonParser();
                    JsonElement element= parser.parse(response.body());
                    JsonObject jsonObject=element.getAsJsonObject();
                    if(jsonObject.get("code").getAsString().equals("200")){
                        callback.onSuccess(jsonObject);
                    }else{
                        callback.onFailure();
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    callback.onFailure();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fire-and-forget update with no listener. The caller cannot learn the outcome; only a network
     * failure produces a toast.
     */
    public static void updateWorkOrderRead(final Context context, Map<String,String> map){
        PostRequest postRequest =OkGo.<String>post("http://api.example:8038/AppHandler/WorkOrder/UpdateWorkOrderRead.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context,"请稍等...") {
            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }

            @Override
            public void onSuccess(Response<String> response) {
                // The body is not parsed, so any reply that reaches onSuccess, whatever its code,
                // is only logged.
                Log.d("updateWorkOrderRead","onSuccess");
            }
        });
    }

    /**
     * Joins a factory through a LoadingCallback with a please-wait text. The full envelope goes to
     * onResult on code 200, and failures are only toasted or printed.
     */
    public static void joinFactory(final Context context, Map<String, String> map, final JsonResultListener callback){
        PostRequest postRequest = OkGo.<String>post("http://api.example:8038/AppHandler/JoinFactoryHandler.ashx").tag(context);
        postRequest.upJson(new JSONObject(map)).execute(new LoadingCallback(context,"请稍等...") {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get("code").getAsString().equals("200")){
                        callback.onResult(jsonObject);
                    }else {
                        ToastUtils.showToast(context,jsonObject.get("message").getAsString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showToast(context,"网络连接异常，请检查网络!");
            }
        });
    }

    // Uploads one chunk of the file; on success the next chunk is sent until chunk reaches chunkTotal
    public static void uploadFileChunk(final Context context, final File mFile, long current, int chunkSize, byte[] chunkData, String fileName,String action,String upLoadFileName,final String qcControlName,final String qcHeadId,final String createBy,final String remark,final String chunkTotal,
                                       String chunk,String size,String fileLength,boolean isEnd,int position) throws IOException {
        // Reads this chunk's bytes from offset current. chunkData is the buffer handed to
        // FileUtil.readChunk, and each follow-up call passes a fresh byte[chunkSize].
        byte[] bytes = FileUtil.readChunk(current, mFile, chunkSize, chunkData);
        // context must be a WebActivity. Any other Context throws ClassCastException here, before
        // any request is built. The reference is kept for the final chunk, which runs script in
        // its mWebView.
        final WebActivity webActivity = (WebActivity) context;
        // The chunk travels as the file part of the multipart form, with a multipart/form-data
        // content type on the part itself.
        RequestBody byteContent=RequestBody.create(MediaType.parse("multipart/form-data"),bytes);
        // Every chunk repeats the full set of metadata fields plus taskid and uuid, read from the
        // static fields when the body is built. Chunk 1 therefore sends whatever pair is stored at
        // that moment, and each later chunk sends the pair the previous reply stored.
        RequestBody body =  new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("fileName",upLoadFileName)
                .addFormDataPart("qcControlName",qcControlName)
                .addFormDataPart("qcHeadID",qcHeadId)
                .addFormDataPart("createBy",createBy)
                .addFormDataPart("remark",remark)
                .addFormDataPart("chunkTotal", chunkTotal)
                .addFormDataPart("chunk",chunk)
                .addFormDataPart("size", size)
                .addFormDataPart("fileLength", fileLength)
                .addFormDataPart("file", fileName,byteContent)
                .addFormDataPart("taskid",taskId)
                .addFormDataPart("uuid",uuid)
                .build();
        // Logs the target and the 1-based chunk number for each attempt.
        Log.e("上传地址",action+"，第"+chunk+"段");
        // action is the full upload URL chosen by the caller, so this method has no fixed endpoint
        // of its own.
        PostRequest postRequest=OkGo.<String>post(action).tag(context);
        postRequest.upRequestBody(body).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                // A transport failure stops the chain. No further chunk is sent, the progress
                // listener is not told, and taskId and uuid keep their values.
                ToastUtils.showToast(context,"网络连接异常，"+response.getException().getMessage());
                Log.e("上传失败",response.getException().getMessage());
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonParser parser=new JsonParser();
                    JsonElement element=parser.parse(response.body());
                    JsonObject jsonObject=element.getAsJsonObject();
                    // This endpoint reports success in state rather than code. Any other state
                    // skips everything below except the log, so the chain stops without a progress
                    // call.
                    if(jsonObject.get("state").getAsString().equals("200")){
                        JsonObject data = jsonObject.getAsJsonObject("data");
                        // The reply's ids overwrite the static pair before the next chunk is
                        // built, which is how the next request carries the session the server
                        // returned.
                        taskId=data.get("taskid").getAsString();
                        uuid=data.get("uuid").getAsString();
                        // Shows the server message with progress as chunk/chunkTotal, for example
                        // 2/5 after the second of five chunks.
                        ToastUtils.showToast(context, jsonObject.get("message").getAsString()+"，"+chunk+"/"+chunkTotal);
                        // i is the next chunk number, computed before the test so that it can be
                        // passed on as a String.
                        int i=Integer.parseInt(chunk)+1;
                        // Chunks are numbered from 1. With chunkTotal "3" the calls run with chunk
                        // 1, 2 and 3, and only chunk 3 fails this test and ends the chain.
                        if(Integer.parseInt(chunk)<Integer.parseInt(chunkTotal)){
                            // Chunk i starts at (i-1)*chunkSize, computed here as chunkSize*chunk.
                            // With chunkSize 1048576, after chunk 2 the next read starts at
                            // 2097152. The cast to long happens before the multiply, so offsets
                            // past the int range do not overflow.
                            long nextOffset=(long)chunkSize*Integer.parseInt(chunk);
                            byte[] block = new byte[chunkSize];
                            // The recursive call runs from inside this success callback, so chunks
                            // go strictly one after another. It passes mFile.getName() as
                            // fileName, the length of the chunk just read as size and the whole
                            // file length as fileLength; isEnd and position pass through
                            // unchanged.
                            uploadFileChunk(context,mFile,nextOffset,chunkSize,block, mFile.getName(), action,upLoadFileName,qcControlName,qcHeadId,createBy,remark,chunkTotal,String.valueOf(i),String.valueOf(bytes.length), String.valueOf(mFile.length()), isEnd,position);
                        }else{
                            // Reached only after the last chunk is accepted. position identifies
                            // which upload finished, and instance and its listener must both be
                            // set by this point.
                            instance.listener.onProgress(position);
                            // isEnd marks the upload after which the session ids are cleared and
                            // the page is told uploading is over; without it the stored pair
                            // carries over into the next upload.
                            if(isEnd){
                                // WebView calls belong on the main thread, so the reset and the
                                // script call are posted to the main looper instead of running on
                                // the callback's thread.
                                Handler handler=new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Resetting to empty lets the next upload start without
                                        // sending the finished session's ids.
                                        taskId="";
                                        uuid="";
                                        webActivity.mWebView.evaluateJavascript("javascript:VideoUploadFinished()",null);
                                    }
                                });

                            }
                        }
                    }
                    // Runs for every parsed reply, success or not, after any follow-up chunk has
                    // already been started.
                    Log.e("上传接口返回",jsonObject.get("message").getAsString());
                } catch (JsonSyntaxException | IOException e) {
                    // IOException can come from the recursive uploadFileChunk call; in either case
                    // the chain stops here with only a log line.
                    Log.e("上传回调内容解析出错",e.getMessage());
                }
            }
        });

    }

    /**
     * Receives the position value of an upload once its last chunk has been accepted.
     */
    public interface ProgressListener{
        void onProgress(int i);
    }

    /**
     * Must be called on the object returned by getInstance, since uploadFileChunk reads the
     * listener through that static instance. A second call replaces the first listener.
     */
    public void setProgressListener(ProgressListener listener){
        this.listener=listener;
    }
}
