/*
 * One chat screen for a single conversation, selected by the "WXOpenID" intent extra and backed by
 * the messages stored in MainActivity.weiKefuClient. Typed text, camera or gallery pictures and
 * voice clips all end in sendMessage. Pictures and clips are first uploaded on a new thread by
 * FileUploader. saveMessage stores a local copy and refreshes the list through the handler.
 * postMessage then posts a JSON record to the server and, on success, updates the contact summary
 * with the returned MsgID. The emotion fragment supplies the input UI and calls back through
 * ChatView, while the proximity sensor switches the audio mode as long as the screen is resumed.
 */
package com.hyphenate.menchuangmaster.weikefu;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.api.JsonResponseListener;
import com.hyphenate.menchuangmaster.api.StoragePaths;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.chat.emoji.BaseFragment;
import com.hyphenate.menchuangmaster.chat.emoji.EmotionMainFragment;
import com.hyphenate.menchuangmaster.fragment.ChatListFragment;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.utils.SoftKeyboardAdjuster;
import com.hyphenate.menchuangmaster.utils.VoiceRecordManager;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.chat.VoiceSendingView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class WeikefuchatActivity extends BaseActivity implements SensorEventListener, ChatView {

    /**
     * Set in initView and cleared in onDestroy only while it still points to this activity. An
     * older screen being destroyed therefore does not wipe the reference held by a newer one.
     */
    public static WeikefuchatActivity instance;
    public static WeikefuchatActivity getInstance() {
        return instance;
    }
    private EmotionMainFragment emotionFragment;
    private List<ServiceInfo> messages = new ArrayList();
    private LightTitleBar titleBar;
    private ChatMessageAdapter adapter;
    private ListView listView;
    /**
     * Static so the anonymous callbacks and other classes read the same value. initView sets it
     * from the intent. saveMessage queries by it, and postMessage's success path updates the
     * contact stored under it.
     */
    public static String openId;
    private File imageDir;
    private Sensor proximitySensor = null;
    private float proximityValue;
    private AudioManager audioManager;
    private SensorManager sensorManager;
    /**
     * The voice callbacks drive this recorder. startSendVoice starts it, and cancelSendVoice and
     * endSendVoice stop it. Its duration and file path then decide whether and what is sent.
     */
    private VoiceRecordManager voiceTimer = new VoiceRecordManager();
    /**
     * The handler serves two codes. Code 1 hands the current messages field to the adapter, and
     * code 2 only redraws the data the adapter already has. Both then scroll to the last row.
     * Other methods post here instead of touching the list directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (adapter != null) {
                        adapter.setMessages(messages);
                        listView.setSelection(adapter.getCount() - 1);
                    }
                    break;
                case 2:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    listView.setSelection(adapter.getCount() - 1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * listView must already be found before this runs, because it becomes the fragment's panel
     * view. initChatViews keeps that order.
     */
    private void initEmotionFragment() {
        //绑定表情面板
        Bundle bd = new Bundle();
        bd.putBoolean("bind_to_edittext", true);
        emotionFragment = (EmotionMainFragment) BaseFragment.createFragment(EmotionMainFragment.class, bd);

        emotionFragment.setPanelView(listView);
        emotionFragment.setWeikefu(true);
        emotionFragment.setChatView(this);
        //创建修改实例
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, emotionFragment);
        transaction.commit();
    }


    public void back(View view) {
        // ChatListFragment.started is cleared by initView while this screen is set up, and set
        // back to true here before finishing. The title bar's left button in initData finishes
        // without touching it.
        ChatListFragment.started=true;
        this.finish();

    }

    @Override
    public void cancelSendVoice() {
        // Cancelling only hides the indicator and stops the recorder. The clip is neither checked
        // nor sent.
        voiceSendingView.stopAnimation();
        voiceSendingView.setVisibility(View.GONE);
        voiceTimer.stopRecording();
    }

    @Override
    public void endSendVoice() {
        voiceSendingView.stopAnimation();
        voiceSendingView.setVisibility(View.GONE);
        voiceTimer.stopRecording();
        // The duration is read after stopping. A value of 0.5 shows the too-short toast and 75
        // shows the too-long toast. A value of 12 goes to sendVoiceMessage with the recorder's
        // file path, and exactly 1 or 60 is still sent.
        if (voiceTimer.getDuration() < 1) {
            Toast.makeText(this, getResources().getString(R.string.voice_too_short),
                    Toast.LENGTH_SHORT).show();
        } else if (voiceTimer.getDuration() > 60) {
            Toast.makeText(this, getResources().getString(R.string.voice_too_long),
                    Toast.LENGTH_SHORT).show();
        } else {
            sendVoiceMessage(voiceTimer.getDuration(),voiceTimer.getFilePath());
        }
    }

    /**
     * Precondition: the conversation must already have at least one stored message. The history is
     * indexed with get(0) here, and initChatViews reads the last entry for the title, so an empty list
     * throws. When queryMessages returns null, the field keeps its empty initial list.
     */
    @Override
    public void initView() {
        ChatListFragment.started = false;
        // Image folder per IM account under the storage root. It is created here with mkdirs and
        // later handed to the adapter in initData; creating it also creates the account folder
        // that the camera branch of onActivityResult writes into.
        String imagePath = StoragePaths.storageDir + "/" + PreferenceStore.getInstance().getImId() + "/Image";
        imageDir = new File(imagePath);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        instance = this;
        openId = getIntent().getStringExtra("WXOpenID");
        if (MainActivity.weiKefuClient.queryMessagesByOpenId(openId) == null) {
            Log.e("Weichat", messages + " ");
        } else {
            // The query runs a second time when the first one returned data, and this second
            // result becomes the list shown.
            messages = MainActivity.weiKefuClient.queryMessagesByOpenId(openId);
            Log.e("Weichat", messages.get(0).getTag() + "  " + openId);
        }
        audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
        sensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
        // onSensorChanged compares against the proximity sensor's maximum range.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // initChatViews reads the last stored message for the title, so it has to run after the
        // history has been loaded above.
        initChatViews();
    }



    @Override
    public void initData() {
        // Relies on emotionFragment and listView, which initView creates through initChatViews.
        emotionFragment.requestRecordPermission(this);
        adapter = new ChatMessageAdapter(messages, this, imageDir);
        // With TRANSCRIPT_MODE_NORMAL the list scrolls to new rows on a data change only when the
        // last row is already visible.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setAdapter(adapter);
        Message msg = new Message();
        msg.obj = messages;
        msg.what = 2;
        // Code 2 redraws with the list just given to the adapter and scrolls to the newest
        // message.
        handler.sendMessage(msg);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emotionFragment.getEmotionHelper().hideAllPanels();
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work while the panels close.
                return false;
            }
        });
        titleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String mPictureName = null;

        // 照相获取图片
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // Nothing is saved unless the external storage state is "mounted".
            if (!Environment.getExternalStorageState().equals("mounted")) {
                return;
            }

            String pictureName = new DateFormat().format("yyyyMMdd_hhmmss",
                    Calendar.getInstance(Locale.CHINA)) + ".jpg";
            // With no output URI in the capture intent, the camera returns only a small bitmap in
            // the "data" extra. That bitmap is written here at JPEG quality 50.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");

            FileOutputStream out = null;
            String pathString = StoragePaths.storageDir + "/" + PreferenceStore.getInstance().getImId() + "/tutor_picfrom_camera/";
            File file = new File(pathString);
            // mkdir creates only the last level of the path. It therefore depends on the account
            // folder that initView already made.
            file.mkdir();
            mPictureName = pathString + pictureName;
            try {
                out = new FileOutputStream(mPictureName);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The saved path is both uploaded and kept as the local file shown in the list.
            uploadImage(mPictureName);
        }

        // 获取相册图片
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // Turns the picked content URI into a file path by reading the DATA column of the
            // first result row.
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            mPictureName = cursor.getString(column_index);
            uploadImage(mPictureName);
        }
    }



    @Override
    public void onBackPressed() {
        // While the emoticon panel is shown, the back press is consumed and the activity stays
        // open.
        if (emotionFragment.isEmoticonShown()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * VoicePlayer follows the activity lifecycle: paused and resumed with it, and released on
     * destroy. The proximity sensor is listened to while the screen is shown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        VoicePlayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the sensor here and resetting the audio mode means a paused screen cannot leave
        // playback routed in call mode.
        sensorManager.unregisterListener(this);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        VoicePlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        VoicePlayer.resume();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        proximityValue = event.values[0];
        Log.e("tag----->", proximityValue + "   " + proximitySensor.getMaximumRange());
        // A reading equal to the maximum range means nothing is near, so audio uses the normal
        // mode. Any smaller reading, such as a face held against the phone, switches to in-call
        // mode.
        if (proximityValue == proximitySensor.getMaximumRange()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The result comes back to onActivityResult under request code 2.
        startActivityForResult(intent, 2);
    }


    public void initChatViews() {
        SoftKeyboardAdjuster.attach(this);
        // The soft keyboard stays hidden when the screen opens. SoftKeyboardAdjuster is attached
        // before the views are looked up.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        titleBar = this.findViewById(R.id.ll_Tltleboll_);
        listView = this.findViewById(R.id.chat_list_view);
        voiceSendingView = findViewById(R.id.voice_sending_view);
        // Called only after listView has been found, as initEmotionFragment requires.
        initEmotionFragment();
        TextView tv = titleBar.titleText;
        // The title shows the type value of the newest stored message, so an empty history fails
        // here.
        tv.setText(messages.get(messages.size() - 1).getType());
    }


    void openCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The result comes back under request code 1 and is handled by the camera branch of
        // onActivityResult.
        startActivityForResult(intent, 1);
    }


    @Override
    public void sendImage() {
        openGallery();
    }

    @Override
    public void sendPhoto() {
        openCamera();
    }

    @Override
    public void sendText() {
        sendTextMessage(emotionFragment.getInputText().toString());
        // The input is cleared even when sendTextMessage drops an empty string.
        emotionFragment.getInputEditText().setText("");
    }

    @Override
    public void sendVideo(String uri) {

    }

    @Override
    public void sendFile() {

    }
    VoiceSendingView voiceSendingView;
    @Override
    public void startSendVoice() {
        // The indicator is shown before recording starts. endSendVoice or cancelSendVoice hides it
        // again.
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showSending();
        voiceTimer.startRecording();
    }

    @Override
    public void clearAllMessage() {

    }

    @Override
    public void showToast(String s) {
        super.showToast(s);
    }

    @Override
    public void showMessage(TIMMessage message) {

    }

    @Override
    public void showMessage(List<TIMMessage> messages) {

    }

    @Override
    public void showTask() {

    }

    @Override
    public void sending() {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {

    }

    @NonNull
    private ServiceInfo saveMessage(String msg, int type, String file) {
        // The history is re-read so that the copied fields match what is stored now, and it must
        // hold at least one entry. Name, code, job and id come from the first entry. Address,
        // remark, extra, status, level, type, nickname, phone, url and tag come from the last one.
        messages = MainActivity.weiKefuClient.queryMessagesByOpenId(openId);
        // The "a" in the pattern is the AM/PM marker. The formatted time goes into city and is
        // later posted as CreateTime.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd a HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());

        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setName(messages.get(0).getName());
        serviceInfo.setCode(messages.get(0).getCode());
        serviceInfo.setCity(formatter.format(curDate));
        // Gender "1" is posted as SenderType. Note "0" is the value stored by insertMessage, while
        // the success copy built in postMessage uses "1".
        serviceInfo.setGender("1");
        serviceInfo.setEmail(msg);
        serviceInfo.setJob(messages.get(0).getJob());
        serviceInfo.setId(messages.get(0).getId());
        serviceInfo.setAddress(messages.get(messages.size() - 1).getAddress());
        serviceInfo.setRemark(messages.get(messages.size() - 1).getRemark());
        serviceInfo.setExtra(messages.get(messages.size() - 1).getExtra());
        serviceInfo.setStatus(messages.get(messages.size() - 1).getStatus());
        serviceInfo.setLevel(messages.get(messages.size() - 1).getLevel());
        serviceInfo.setJob(messages.get(0).getJob());
        serviceInfo.setId(messages.get(0).getId());
        serviceInfo.setType(messages.get(messages.size() - 1).getType());
        serviceInfo.setNickname(messages.get(messages.size() - 1).getNickname());
        serviceInfo.setPhone(messages.get(messages.size() - 1).getPhone());
        serviceInfo.setUrl(messages.get(messages.size() - 1).getUrl());
        serviceInfo.setTag(messages.get(messages.size() - 1).getTag());
        serviceInfo.setNote("0");
        // Company carries the type code posted as ChatContentType: 0 for text, 1 for image and 2
        // for voice. Any other type leaves it unset.
        if (type == 0) {
            serviceInfo.setCompany("0");
        }
        if (type == 1) {
            serviceInfo.setCompany("1");
        }
        if (type == 2) {
            serviceInfo.setCompany("2");
        }
        Log.e("选择的文件", file);
        // This second copy is identical except that email holds the local file instead of msg.
        ServiceInfo serviceInfo1 = new ServiceInfo();
        serviceInfo1.setName(messages.get(0).getName());
        serviceInfo1.setCode(messages.get(0).getCode());
        serviceInfo1.setCity(formatter.format(curDate));
        serviceInfo1.setGender("1");
        serviceInfo1.setEmail(file);
        serviceInfo1.setJob(messages.get(0).getJob());
        serviceInfo1.setId(messages.get(0).getId());
        serviceInfo1.setAddress(messages.get(messages.size() - 1).getAddress());
        serviceInfo1.setRemark(messages.get(messages.size() - 1).getRemark());
        serviceInfo1.setExtra(messages.get(messages.size() - 1).getExtra());
        serviceInfo1.setStatus(messages.get(messages.size() - 1).getStatus());
        serviceInfo1.setLevel(messages.get(messages.size() - 1).getLevel());
        serviceInfo1.setJob(messages.get(0).getJob());
        serviceInfo1.setId(messages.get(0).getId());
        serviceInfo1.setType(messages.get(messages.size() - 1).getType());
        serviceInfo1.setNickname(messages.get(messages.size() - 1).getNickname());
        serviceInfo1.setPhone(messages.get(messages.size() - 1).getPhone());
        serviceInfo1.setUrl(messages.get(messages.size() - 1).getUrl());
        serviceInfo1.setTag(messages.get(messages.size() - 1).getTag());
        serviceInfo1.setNote("0");
        if (type == 0) {
            serviceInfo1.setCompany("0");
        }
        if (type == 1) {
            serviceInfo1.setCompany("1");
        }
        if (type == 2) {
            serviceInfo1.setCompany("2");
        }
        ServiceInfo serviceInfo2 = serviceInfo;
        // serviceInfo1 (content = the local file, "path,seconds" for voice) is stored for the list;
        // serviceInfo (content = the uploaded address) is returned for posting.
        MainActivity.weiKefuClient.insertMessage(serviceInfo1);
        // Re-queried after the insert so that code 1 hands the adapter a list containing the new
        // message.
        messages = MainActivity.weiKefuClient.queryMessagesByOpenId(openId);
        Message msg1 = new Message();
        msg1.obj = messages;
        msg1.what = 1;
        handler.sendMessage(msg1);
        return serviceInfo2;
    }

    @Override
    public void sendLocation() {

    }

    @Override
    public void sendCard() {

    }

    @Override
    public void planWork() {

    }

    /**
     * The list passed in must not be empty, because the title reads its last entry. The old list
     * object is emptied before the field switches to the new one, and code 1 then gives the new
     * list to the adapter.
     */
    public void refreshMessages(List<ServiceInfo> messages) {
        TextView tv = titleBar.titleText;
        tv.setText(messages.get(messages.size() - 1).getType());
        Message msg = new Message();
        this.messages.clear();
        this.messages = messages;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_weikefuchat;
    }

    public void uploadImage(final String path) {
        final FileUploader uploader = new FileUploader();
        // The upload runs on a new thread with upload type "1". On success the "data" string from
        // the reply becomes the posted content, while path stays the local file shown in the list.
        // On failure a toast reports that sending failed.
        Thread thread = new Thread() {
            @Override
            public void run() {
                uploader.upload("1", path, new JsonResponseListener() {
                    @Override
                    public void onSuccess(JsonObject object) {
                        sendMessage(object.get("data").getAsString(), 1, path);
                    }

                    @Override
                    public void onFailure() {
                        showToast("发送失败");
                    }
                });
            }
        };
        thread.start();
    }

    public void sendTextMessage(String msg) {
        // Empty text is dropped. For text, the posted content and the stored local value are the
        // same string.
        if (msg.length() > 0) {
            sendMessage(msg, 0, msg);
        }
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {

    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {

    }

    public void showVoiceView(boolean start) {
        // true switches the indicator to its sent state and false back to its sending state.
        if (start) {
            voiceSendingView.showSent();
        }else{
            voiceSendingView.showSending();
        }
    }

    public void sendVoiceMessage(float seconds, final String filePath) {
        File voiceFile = new File(filePath);
        final FileUploader uploader = new FileUploader();
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Uploads with type "2". On success the reply's "data" string is posted, and the
                // stored local value is the file path plus a comma and the seconds. For example,
                // 12 seconds gives the path followed by ",12.0".
                uploader.upload("2", filePath, new JsonResponseListener() {
                    @Override
                    public void onSuccess(JsonObject object) {
                        sendMessage(object.get("data").getAsString(), 2, filePath + "," + seconds);
                    }

                    @Override
                    public void onFailure() {
                        showToast("发送失败");
                    }
                });
            }
        };
        thread.start();
    }

    public void sendMessage(String msg, int type, String file) {
        // The message is stored locally before the network post. The object saveMessage returns
        // carries the uploaded content in email, while the stored copy carries the local file.
        ServiceInfo serviceInfo = saveMessage(msg, type, file);
        postMessage(serviceInfo, file);
    }

    public void postMessage(final ServiceInfo info, final String file) {
        // The job value copied from the first stored message is the base address, with the fixed
        // AppPost path appended.
        String url = info.getJob() + "/ajax/AppPost.ashx";
        Log.e("Weixing", url);
        try {
            // Each JSON key is filled from one ServiceInfo getter as saveMessage arranged them.
            // For example, email holds the content, city the formatted time, company the type code
            // and tag the open id.
            final JSONObject json = new JSONObject();
            json.put("Fromusername", info.getType());
            json.put("ChatContent", info.getEmail());
            json.put("WXOpenID", info.getTag());
            json.put("AgentID", info.getPhone());
            json.put("ARAccountID", info.getRemark());
            json.put("DUID", info.getStatus());
            json.put("LoginUserID", info.getName());
            //信息类别 --0 文本 1 图片 2 语音
            json.put("ChatContentType", info.getCompany());
            json.put("CorpID", info.getAddress());
            //时间
            json.put("CreateTime", info.getCity());
            json.put("Firmname", info.getLevel());
            json.put("Img", info.getUrl());
            json.put("R_DUAutoID", info.getExtra());

            json.put("CustomerID", info.getCode());
            json.put("LoginUserName", info.getNickname());
            json.put("SenderType", info.getGender());

            Log.e("我要发的数据", json.toString());
            // tag(this) labels the request with this activity in OkGo. The JSON body is sent with
            // upJson.
            PostRequest<String> post=OkGo.<String>post(url).tag(this);
            post.upJson(json).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // The reply must be a JSON object with a MsgID member. A parse failure or
                        // a missing key is caught below, and the contact update is then skipped.
                        final JsonObject jo = new JsonParser().parse(response.body()).getAsJsonObject();
                        // A copy of the posted record with note "1" and the server MsgID in
                        // region. It only feeds the ChatMessage summary and is not inserted into
                        // storage.
                        ServiceInfo serviceInfo1 = new ServiceInfo();
                        serviceInfo1.setType(info.getType());
                        serviceInfo1.setEmail(file);
                        serviceInfo1.setTag(info.getTag());
                        serviceInfo1.setPhone(info.getPhone());
                        serviceInfo1.setRemark(info.getRemark());
                        serviceInfo1.setStatus(info.getStatus());
                        serviceInfo1.setName(info.getName());
                        serviceInfo1.setCompany(info.getCompany());
                        serviceInfo1.setAddress(info.getAddress());
                        serviceInfo1.setCity(info.getCity());
                        serviceInfo1.setLevel(info.getLevel());
                        serviceInfo1.setUrl(info.getUrl());
                        serviceInfo1.setExtra(info.getExtra());

                        serviceInfo1.setCode(info.getCode());
                        serviceInfo1.setNickname(info.getNickname());
                        serviceInfo1.setId(info.getId());
                        serviceInfo1.setJob(info.getJob());
                        serviceInfo1.setRegion(jo.get("MsgID").getAsString());
                        serviceInfo1.setGender(info.getGender());
                        serviceInfo1.setNote("1");

                        ChatMessage msg=new ChatMessage();
                        // The three cases differ only in the preview string. Text uses the local
                        // value, which is the text itself, while images and voice use fixed
                        // placeholders. Every case stores type "0" and reports a return of -1 from
                        // updateContact as an update error.
                        switch (info.getCompany()){
                            case "0":
                                msg.setImageUrl(serviceInfo1.getEmail());
                                msg.setTime(serviceInfo1.getCity());
                                msg.setSender(serviceInfo1.getLevel());
                                msg.setContent(serviceInfo1.getType());
                                msg.setType("0");
                                msg.setExtra(serviceInfo1.getRegion());
                                msg.setVoiceUrl(serviceInfo1.getJob());
                                msg.setReceiver(serviceInfo1.getUrl());
                                msg.setMessageId(serviceInfo1.getTag());
                                // The summary is keyed by the static openId rather than by the tag
                                // copied into the message.
                                if(MainActivity.weiKefuClient.updateContact(openId,msg)==-1){
                                    Log.e("更新", "更新错误");
                                }else {
                                    Log.e("更新", "更新成功");
                                }
                                break;
                            case "1":
                                msg.setImageUrl("[图片]");
                                msg.setTime(serviceInfo1.getCity());
                                msg.setSender(serviceInfo1.getLevel());
                                msg.setExtra(serviceInfo1.getRegion());
                                msg.setVoiceUrl(serviceInfo1.getJob());
                                msg.setContent(serviceInfo1.getType());
                                msg.setType("0");
                                msg.setReceiver(serviceInfo1.getUrl());
                                msg.setMessageId(serviceInfo1.getTag());
                                if(MainActivity.weiKefuClient.updateContact(openId,msg)==-1){
                                    Log.e("更新", "更新错误");
                                }else {
                                    Log.e("更新", "更新成功");
                                }
                                break;
                            case "2":
                                msg.setImageUrl("[语音]");
                                msg.setTime(serviceInfo1.getCity());
                                msg.setSender(serviceInfo1.getLevel());
                                msg.setExtra(serviceInfo1.getRegion());
                                msg.setVoiceUrl(serviceInfo1.getJob());
                                msg.setContent(serviceInfo1.getType());
                                msg.setType("0");
                                msg.setReceiver(serviceInfo1.getUrl());
                                msg.setMessageId(serviceInfo1.getTag());
                                if(MainActivity.weiKefuClient.updateContact(openId,msg)==-1){
                                    Log.e("更新", "更新错误");
                                }else {
                                    Log.e("更新", "更新成功");
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // On a failed request the body is only logged. The local copy already inserted
                    // by saveMessage is left as it is.
                    final ServiceInfo serviceInfo1 = new ServiceInfo();
                    serviceInfo1.setType(info.getType());
                    serviceInfo1.setEmail(file);
                    serviceInfo1.setTag(info.getTag());
                    serviceInfo1.setPhone(info.getPhone());
                    serviceInfo1.setRemark(info.getRemark());
                    serviceInfo1.setStatus(info.getStatus());
                    serviceInfo1.setName(info.getName());
                    serviceInfo1.setCompany(info.getCompany());
                    serviceInfo1.setAddress(info.getAddress());
                    serviceInfo1.setCity(info.getCity());
                    serviceInfo1.setLevel(info.getLevel());
                    serviceInfo1.setUrl(info.getUrl());
                    serviceInfo1.setExtra(info.getExtra());
                    serviceInfo1.setCode(info.getCode());
                    serviceInfo1.setNickname(info.getNickname());
                    serviceInfo1.setId(info.getId());
                    serviceInfo1.setJob(info.getJob());
                    serviceInfo1.setRegion("111");
                    serviceInfo1.setGender(info.getGender());
                    serviceInfo1.setNote("2");

                    Log.e("appPost", "上传错误 " + json.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs as soon as the request has been queued, without waiting for the reply, so the
        // list redraws with the current messages field.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }
}
