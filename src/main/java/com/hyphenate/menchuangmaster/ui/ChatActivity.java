/*
 * Runs the chat screen for one conversation, identified by the "identify" and "type" extras that
 * start() puts on the intent. onCreate binds views, then initData creates the emoji and input
 * fragment and the ChatPresenter, then initView wires the list, title bar and menus before
 * starting the presenter; initView depends on both objects, so that order is required. Messages
 * reach the screen through the ChatView callbacks (showMessage, onSendMessageFail,
 * showRevokeMessage, showDraft). Outgoing content comes from the input panel or from picker
 * activities answered in onActivityResult; each is wrapped in a Message subclass and its
 * TIMMessage is passed to chatPresenter.sendMessage. The messages list, oldest first, is shared
 * with ChatAdapter and indexed directly by the context menu.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.ChatAdapter;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.bean.Event;
import com.hyphenate.menchuangmaster.chat.ChatInfo;
import com.hyphenate.menchuangmaster.chat.ChatManager;
import com.hyphenate.menchuangmaster.chat.ConversationManager;
import com.hyphenate.menchuangmaster.chat.CustomMessage;
import com.hyphenate.menchuangmaster.chat.FileMessage;
import com.hyphenate.menchuangmaster.chat.ImageMessage;
import com.hyphenate.menchuangmaster.chat.LocationMessage;
import com.hyphenate.menchuangmaster.chat.Message;
import com.hyphenate.menchuangmaster.chat.MessageFactory;
import com.hyphenate.menchuangmaster.chat.MentionHelper;
import com.hyphenate.menchuangmaster.chat.RecordedVideoMessage;
import com.hyphenate.menchuangmaster.chat.TextMessage;
import com.hyphenate.menchuangmaster.chat.VideoMessage;
import com.hyphenate.menchuangmaster.chat.VoiceMessage;
import com.hyphenate.menchuangmaster.chat.emoji.BaseFragment;
import com.hyphenate.menchuangmaster.chat.emoji.EmotionMainFragment;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.utils.AudioPlayer;
import com.hyphenate.menchuangmaster.utils.FileUtil;
import com.hyphenate.menchuangmaster.utils.SoftKeyboardAdjuster;
import com.hyphenate.menchuangmaster.utils.VoiceRecorder;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;
import com.hyphenate.menchuangmaster.widget.chat.VoiceSendingView;
import com.lzy.okgo.OkGo;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class ChatActivity extends AppCompatActivity implements ChatView {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * stay distinct or results would reach the wrong branch.
     */
    private static final int TAKE_PHOTO_REQ_CODE = 100;
    private static final int IMAGE_PICK_REQ_CODE = 200;
    private static final int PICK_AT_USER_REQ = 221;
    private static final int SEND_FILE_REQ_CODE = 300;
    private static final int IMAGE_PREVIEW_REQ_CODE = 400;
    private static final int VIDEO_RECORD_REQ_CODE = 500;
    private static final int LOCATION_REQ_CODE = 600;
    private static final int SEND_CARD_REQ_CODE = 700;

    /**
     * Item ids added in onCreateContextMenu and dispatched in onContextItemSelected.
     */
    private static final int MSG_DELETE = 1;
    private static final int MSG_RESEND = 2;
    private static final int MSG_COPY = 3;
    private static final int MSG_REVOKE = 4;

    /**
     * Launches the screen; initData reads back "identify" as the conversation id and "type" as a
     * Serializable TIMConversationType.
     */
    public static void start(Context context, String identify, TIMConversationType type){
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Filled only for C2C conversations in initView; planWork and showTask read the peer's id and
     * name from it.
     */
    ChatInfo chatInfo;

    @BindView(R.id.title)
    LightTitleBar title;
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.send_voice_tip)
    VoiceSendingView voiceSendingView;
    @BindView(R.id.flEmotionview_main)
    FrameLayout mFlEmotionviewMain;

    /**
     * Hosts the input box, emoji and extra panels; it calls back into this activity's ChatView
     * methods after setChatView.
     */
    private EmotionMainFragment emotionFragment;
    private ChatAdapter chatAdapter;
    public TIMConversationType conversationType;
    private Uri photoUri;
    private String conversationId;
    private ChatPresenter chatPresenter;
    /**
     * Backing list of ChatAdapter: older history is inserted at index 0 and new messages are
     * appended, so index 0 is the oldest message loaded.
     */
    private List<Message> messages = new ArrayList<>();
    private VoiceRecorder voiceRecorder = new VoiceRecorder();
    /**
     * Main-thread handler used only to post titleUpdater after a typing notice.
     */
    private Handler handler = new Handler();
    /**
     * Saved when a C2C title is set, so titleUpdater can restore it after the "typing" text.
     */
    private String chatTitle;
    private ImmersionBar immersionBar;
    //记录@user
    private Map<String, String> atUsers = new HashMap<>();

    /**
     * Creates the input fragment tied to its edit text and to the list as its panel view, then
     * adds it to the frame; commit() is asynchronous, so the field is set at once but the
     * fragment's views appear later.
     */
    private void initEmotionFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_to_edittext", true);
        emotionFragment = (EmotionMainFragment) BaseFragment.createFragment(EmotionMainFragment.class, bundle);
        emotionFragment.setPanelView(listView);
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.add(R.id.flEmotionview_main, emotionFragment);
        mFragmentTransaction.commit();
    }

    /**
     * Stops a recording without sending anything, unlike endSendVoice.
     */
    @Override
    public void cancelSendVoice() {
        voiceSendingView.stopAnimation();
        voiceSendingView.setVisibility(View.GONE);
        voiceRecorder.stopRecording();
    }

    @Override
    public void clearAllMessage() {
        messages.clear();
    }

    /**
     * Sends the recording only when getDuration() is between 1 and 60 inclusive: 0 shows "too
     * short", 61 shows "too long", and 60 is sent as a VoiceMessage.
     */
    @Override
    public void endSendVoice() {
        voiceSendingView.stopAnimation();
        voiceSendingView.setVisibility(View.GONE);
        voiceRecorder.stopRecording();

        if(voiceRecorder.getDuration() < 1){
            Toast.makeText(this, getResources().getString(R.string.message_too_short), Toast.LENGTH_SHORT).show();
        }else if(voiceRecorder.getDuration() > 60){
            Toast.makeText(this, getResources().getString(R.string.message_too_long), Toast.LENGTH_SHORT).show();
        }else{
            Message message = new VoiceMessage(voiceRecorder.getDuration(), voiceRecorder.getFilePath());
            chatPresenter.sendMessage(message.getMessage());
        }
    }

    /**
     * Hides the soft keyboard before the window goes away, so it does not stay on screen after
     * leaving.
     */
    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    /**
     * The chosen user comes back in the PICK_AT_USER_REQ case of onActivityResult.
     */
    public void startPickAtUser() {
        Intent intent1 = new Intent(this, PickAtUserActivity.class);
        intent1.putExtra("identify", conversationId);
        startActivityForResult(intent1, PICK_AT_USER_REQ);
    }

    /**
     * Must run before initView, which uses emotionFragment and chatPresenter.
     */
    public void initData() {
        initEmotionFragment();
        SoftKeyboardAdjuster.attach(this);
        //防止非正常途径弹出键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        conversationId = getIntent().getStringExtra("identify");
        conversationType = (TIMConversationType) getIntent().getSerializableExtra("type");
        // The presenter receives this activity as its ChatView and receives the conversation id
        // and type read just above.
        chatPresenter= new ChatPresenter(this, conversationId, conversationType);
    }

    /**
     * Sets a transparent status bar with dark icons; the ImmersionBar instance is released in
     * onDestroy.
     */
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true,0.2f).transparentStatusBar().init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result carrying a non-empty "title" extra renames the title bar, whichever
        // request it answers.
        if(resultCode == RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("title"))){
            title.titleText.setText(data.getStringExtra("title"));
        }
        switch (requestCode){
            case PICK_AT_USER_REQ:
                //@用户后的操作
                if(data != null) {
                    // Inserts the mention into the input text and records it in atUsers, which
                    // sendText later serializes.
                    MentionHelper.insertAtUser(this,data, atUsers,emotionFragment.getInputEditText());
                }
                break;
            case IMAGE_PICK_REQ_CODE:
                // The picked content URI is turned into a file path; openImagePreview ignores a
                // null path, so an unresolvable pick does nothing.
                if(resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    String photoPath = FileUtil.getFilePath(this, uri);
                    openImagePreview(photoPath);
                }
                break;
            case TAKE_PHOTO_REQ_CODE:
                // The camera result data is not read; the image is in the file whose URI sendPhoto
                // stored in photoUri.
                if (resultCode == RESULT_OK && photoUri != null) {
                    openImagePreview(photoUri.getPath());
                }
                break;
            case SEND_FILE_REQ_CODE:
                if(resultCode == RESULT_OK){
                    Uri fileUri = data.getData();
                    String filePath = FileUtil.getFilePath(this, fileUri);
                    // sendFileMessage returns early when the path is null.
                    sendFileMessage(filePath);
                }
                break;
            case IMAGE_PREVIEW_REQ_CODE:
                if(resultCode == RESULT_OK){
                    // The preview returns the image path and whether to send the original image
                    // ("isOri").
                    boolean isOri = data.getBooleanExtra("isOri", false);
                    String path = data.getStringExtra("path");

                    File file = new File(path);
                    if(file.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes only the image header to fill outWidth and outHeight, without
                        // loading pixels.
                        options.inJustDecodeBounds = true;
                        // 此时返回bm为空
                        BitmapFactory.decodeFile(path, options);
                        // Rejects the image only when the file is zero bytes and no width could be
                        // read from it.
                        if (file.length() == 0 && options.outWidth == 0) {
                            Toast.makeText(this, getString(R.string.file_load_fail), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //限制大小
                        if (file.length() > (10 * 1024 * 1024)) {
                            // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a file of exactly
                            // that size is still sent.
                            Toast.makeText(this, getString(R.string.image_not_exceed_10M), Toast.LENGTH_SHORT).show();
                        } else {
                            Message message = new ImageMessage(path, isOri);
                            chatPresenter.sendMessage(message.getMessage());
                        }
                    }else{
                        Toast.makeText(this, getString(R.string.file_load_fail), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case VIDEO_RECORD_REQ_CODE:
                if(resultCode == RESULT_OK){
                    String videoPath = data.getStringExtra("videoPath");
                    String coverPath = data.getStringExtra("coverPath");
                    // A missing "duration" extra defaults to 0.
                    long duration =  data.getLongExtra("duration", 0);
                    Message message = new RecordedVideoMessage(videoPath, coverPath, duration);
                    chatPresenter.sendMessage(message.getMessage());
                }
                break;
            case LOCATION_REQ_CODE:
                if(resultCode == RESULT_OK){
                    sendLocationMessage(data);
                }
                break;
            case SEND_CARD_REQ_CODE:
                if(resultCode == RESULT_OK){
                    sendCardMessage(data);
                }
                break;
            default:break;
        }

    }


    //发送名片消息
    private void sendCardMessage(Intent data) {
        // Builds a JSON payload from the extras returned by the contact picker and sends it as a
        // CARD custom message; on a JSONException it only logs the error and sends nothing.
        try {
            if (data != null) {
                JSONObject object = new JSONObject();
                object.put("userAction", 15);
                object.put("id", data.getStringExtra("identify")) ;
                object.put("avatar", data.getStringExtra("avatar"));
                object.put("nick", data.getStringExtra("nick"));
                object.put("phone", data.getStringExtra("phone"));
                object.put("friendType", data.getStringExtra("friendType"));
                Message message = new CustomMessage(CustomMessage.Type.CARD, object.toString());
                chatPresenter.sendMessage(message.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //发送文件消息
    private void sendFileMessage(String path) {
        // A null path is dropped without any toast.
        if(path == null){
            return;
        }
        File file = new File(path);
        if(file.exists()){

            //限制大小
            if(file.length() > (10 * 1024 * 1024)){
                Toast.makeText(this, getString(R.string.image_not_exceed_10M), Toast.LENGTH_SHORT).show();
            }else{
                Message message = new FileMessage(path);
                chatPresenter.sendMessage(message.getMessage());
            }
        }else{
            Toast.makeText(this, getString(R.string.file_load_fail), Toast.LENGTH_SHORT).show();
        }
    }

    //发送位置消息
    private void sendLocationMessage(Intent data) {
        if(data != null){
            // Missing coordinates default to 0.
            double latitude = data.getDoubleExtra("latitude", 0);
            double longitude = data.getDoubleExtra("longitude", 0);
            String address = data.getStringExtra("address");
            Message message = new LocationMessage(latitude, longitude, address);
            chatPresenter.sendMessage(message.getMessage());
        }

    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen when isEmoticonShown() returns false; otherwise the press is
        // consumed.
        if (!emotionFragment.isEmoticonShown()) {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu position indexes messages directly because the adapter is built over that same
        // list.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Message message = messages.get(menuInfo.position);
        switch (item.getItemId()) {
            case MSG_DELETE:
                // Removes the message through Message.remove() first, then drops it from the list
                // and redraws.
                message.remove();
                messages.remove(menuInfo.position);
                chatAdapter.notifyDataSetChanged();
                break;
            case MSG_RESEND:
                // The failed entry is dropped without a redraw; a successful resend comes back
                // through onSendMessageSuccess, which appends it at the bottom.
                messages.remove(message);
                chatPresenter.sendMessage(message.getMessage());
                break;
            case MSG_COPY:
                message.share();
                break;
            case MSG_REVOKE:
                // The result of a revoke is reported later through showRevokeMessage.
                chatPresenter.revokeMessage(message.getMessage());
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initImmersionBar();
        initData();
        initView();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Message message = messages.get(info.position);
        menu.add(Menu.NONE, MSG_DELETE, Menu.NONE, getString(R.string.action_delete));
        if(message.isSendFail()){
            menu.add(Menu.NONE, MSG_RESEND, Menu.NONE, getString(R.string.action_resend));
        }else if(message.getMessage().isSelf()){
            //仅对自己发送的消息可撤回
            menu.add(Menu.NONE, MSG_REVOKE, Menu.NONE, getString(R.string.action_revoke));
        }
        //只有图片和文件可转发
        if(message instanceof ImageMessage || message instanceof FileMessage) {
            menu.add(Menu.NONE, MSG_COPY, Menu.NONE, getString(R.string.action_share));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(immersionBar != null) {
            immersionBar.destroy();
        }
        OkGo.getInstance().cancelTag(this);
        chatPresenter.stop();
    }

    @Override
    protected void onPause() {
        // Each pause saves the input as a draft, or clears it with null, then triggers a refresh,
        // marks the conversation read and stops any voice playback.
        super.onPause();
        //保存草稿
        if(emotionFragment.getInputText().length() > 0){
            Message message = new TextMessage(emotionFragment.getInputText());
            chatPresenter.saveDraft(message.getMessage());
        }else{
            chatPresenter.saveDraft(null);
        }
        RefreshEvent.getInstance().onRefresh();
        chatPresenter.readMessages();
        //关闭语音播放
        AudioPlayer.getInstance().stop();
    }

    /**
     * Sticky, so a remark event posted before registration in onStart is still delivered and
     * renames the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRemark(Event.Remark messageEvent) {
        title.titleText.setText(messageEvent.getMsg());
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        long id = message.getMsgUniqueId();
        for(Message msg : messages){
            if(msg.getMessage().getMsgUniqueId() == id){
                if(code == 80001){
                    msg.setDesc(getString(R.string.send_fail_by_blacklist));
                    chatAdapter.notifyDataSetChanged();
                }
            }
        }
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        showMessage(message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        chatPresenter.showDraft();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called after initData; sets up the list and title bar, and for C2C may finish the activity
     * before the presenter starts.
     */
    public void initView() {
        emotionFragment.setChatView(this);
        title.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        chatAdapter = new ChatAdapter(this, R.layout.item_message, messages);
        listView.setAdapter(chatAdapter);
        // The list scrolls to new rows only when it is already at the bottom, so reading history
        // is not interrupted.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the emoji and extra panels on touch; returning false lets the list still
                // scroll and handle long presses.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    emotionFragment.getEmotionHelper().hideAllPanels();
                }
                return false;
            }
        });
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Caches the value from onScroll, since onScrollStateChanged does not receive it.
            private int firstVisibleItem;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    // When scrolling stops at the top, asks for history older than the first
                    // loaded message, or passes null when the list is empty; results arrive in
                    // showMessage(List).
                    if(firstVisibleItem == 0){
                        chatPresenter.getMessage(messages.size() > 0 ? messages.get(0).getMessage() : null);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
            }
        });

        //获取会话扩展信息
        switch (conversationType){
            case C2C:
                chatInfo = ConversationManager.getInstance().getChatInfo(conversationId);
                // Without chat info the screen closes, and returning here also skips
                // chatPresenter.start().
                if(chatInfo == null) {
                    finish();
                    return;
                }

                if(!TextUtils.isEmpty(chatInfo.getType())){
                    // Type "0" restricts the input panel and any other non-empty type unrestricts
                    // it; an empty type leaves the fragment's default.
                    if(chatInfo.getType().equals("0")){
                        emotionFragment.setRestricted(true);
                    }else{
                        emotionFragment.setRestricted(false);
                    }
                }
                title.rightImage.setImageResource(R.mipmap.ic_default);
                title.setRightImageListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        startActivity(new Intent(ChatActivity.this, DetailsActivity.class)
                                .putExtra("identify",conversationId)
                                .putExtra("type",chatInfo.getType())
                                .putExtra("TSUserID",chatInfo.getUserId())
                                .putExtra("isFriend","1"));
                    }
                });
                // chatInfo is non-null here, so the title is always its name, which is also kept
                // in chatTitle.
                title.titleText.setText(chatTitle = chatInfo == null ? conversationId : chatInfo.getName());
                break;
            case Group:
                // Group chats are always restricted; chatTitle is not set in this branch.
                emotionFragment.setRestricted(true);
                title.rightImage.setImageResource(R.mipmap.ic_default);
                title.setRightImageListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        //进入讨论组信息界面
                        startActivity(new Intent(ChatActivity.this, GroupDetailsActivity.class)
                                .putExtra("identify",conversationId)
                                .putExtra("groupName", title.titleText.getText().toString())
                        );
                    }
                });

                // A non-empty "title" extra on the launching intent wins over the stored group
                // name.
                if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    title.titleText.setText(getIntent().getStringExtra("title"));
                }else{
                    title.titleText.setText(ChatManager.getInstance().getGroupName(conversationId));
                }
                break;
            default:break;
        }
        chatPresenter.start();
    }

    @Override
    public void planWork() {
        startActivity(new Intent(this, DispatchActivity.class)
                .putExtra("WorkUserID",chatInfo.getUserId())
                .putExtra("name",chatInfo.getName())
                .putExtra("flag","fromChat")
        );
    }

    @Override
    public void sendCard() {
        Intent intent = new Intent(this, ContactsActivity.class);
        intent.putExtra("flag", "sendCard");
        startActivityForResult(intent, SEND_CARD_REQ_CODE);
    }

    @Override
    public void sendFile() {
        // Accepts any MIME type; the result is handled in the SEND_FILE_REQ_CODE case.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, SEND_FILE_REQ_CODE);
    }

    @Override
    public void sendImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_PICK_REQ_CODE);
    }

    @Override
    public void sendLocation() {
        startActivityForResult(new Intent(this, BaiduMapActivity.class), LOCATION_REQ_CODE);
    }

    @Override
    public void sendPhoto() {
        // check if camera in available
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Only proceeds when some app can handle the capture intent.
        if(intent.resolveActivity(getPackageManager())!=null){
            //创建拍照存储的图片文件
            File outputImage = FileUtil.createFile(FileUtil.FileType.IMG);
            // If no file could be created, the camera still opens but without EXTRA_OUTPUT, and
            // photoUri keeps its previous value.
            if(outputImage != null) {
                photoUri = Uri.fromFile(outputImage);
                // The camera writes the full image to the file (handed over through the app's file
                // provider), and onActivityResult reads photoUri back as its path.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getFileUri(this, outputImage));
            }
            startActivityForResult(intent, TAKE_PHOTO_REQ_CODE);
        }
    }

    @Override
    public void sendText() {
        Message message = new TextMessage(emotionFragment.getInputText());
        List<String> atUserList = MentionHelper.getAtUsers(emotionFragment.getInputEditText(),atUsers);
        if(atUserList.size() != 0){
            TIMCustomElem customElem = new TIMCustomElem();
            String msg = new Gson().toJson(atUsers);
            customElem.setData(msg.getBytes());
            message.getMessage().addElement(customElem);
        }
        chatPresenter.sendMessage(message.getMessage());
        emotionFragment.getInputEditText().setText("");
        atUsers.clear();

    }

    @Override
    public void sendVideo(String path) {
        Message message = new VideoMessage(path);
        chatPresenter.sendMessage(message.getMessage());
    }

    @Override
    public void sending() {
        // A typing notice is sent only in C2C chats, as an online message.
        if(conversationType == TIMConversationType.C2C) {
            Message message = new CustomMessage(CustomMessage.Type.TYPING);
            chatPresenter.sendOnlineMessage(message.getMessage());
        }
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        emotionFragment.insertDraft(draft);
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {
        int velocity = 0;
        for(int i = 0; i < messages.size(); i++){
            Message message = MessageFactory.createMessage(messages.get(i));
            if(message == null || messages.get(i).status() == TIMMessageStatus.HasDeleted){
                continue;
            }
            if(message instanceof CustomMessage){
                CustomMessage.Type type = ((CustomMessage) message).getType();
                if( ((CustomMessage) message).getType()== CustomMessage.Type.TYPING || type == CustomMessage.Type.INVALID){
                    continue;
                }
            }

            velocity++;

            if (i != messages.size() - 1) {
                message.setPrevious(messages.get(i + 1));
                this.messages.add(0, message);
            } else {
                message.setPrevious(null);
                this.messages.add(0, message);
            }
        }

        chatAdapter.notifyDataSetChanged();
        listView.setSelection(velocity);
    }

    @Override
    public void showMessage(TIMMessage message) {
        if(message == null){
            chatAdapter.notifyDataSetChanged();
            return;
        }
        Message mMessage = MessageFactory.createMessage(message);
        if(mMessage == null){
            return;
        }
        if(mMessage instanceof CustomMessage){
            CustomMessage.Type type = ((CustomMessage) mMessage).getType();
            switch (type){
                case TYPING:
                    title.titleText.setText(getString(R.string.typing));
                    handler.removeCallbacks(titleUpdater);
                    handler.postDelayed(titleUpdater, 3000);
                    break;
                case CARD:
                    if(messages.size() == 0){
                        mMessage.setPrevious(null);
                    }else{
                        mMessage.setPrevious(messages.get(messages.size()-1).getMessage());
                    }
                    //名片消息显示
                    this.messages.add(mMessage);
                    chatAdapter.notifyDataSetChanged();
                    listView.setSelection(chatAdapter.getCount() - 1);
                    break;
                default:
                    break;
            }
            return;
        }
        if(messages.size() == 0){
            mMessage.setPrevious(null);
        }else{
            mMessage.setPrevious(messages.get(messages.size()-1).getMessage());
        }
        this.messages.add(mMessage);
        chatAdapter.notifyDataSetChanged();
        listView.setSelection(chatAdapter.getCount() - 1);
    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {
        for( Message message : messages){
            TIMMessageExt ext = new TIMMessageExt(message.getMessage());
            if(ext.checkEquals(locator)){
                //FIXME:消息撤回显示
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showTask() {
        startActivity(new Intent(this, TaskListActivity.class)
                .putExtra("WorkUserID",chatInfo.getUserId())
                .putExtra("flag","fromChat")
        );
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startSendVoice() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showSending();
        voiceRecorder.startRecording();
    }

    /**
     * Restores the saved title after the typing notice's delay.
     */
    private Runnable titleUpdater = new Runnable() {
        @Override
        public void run() {
            title.titleText.setText(chatTitle);
        }
    };

    /**
     * The preview result returns in the IMAGE_PREVIEW_REQ_CODE case, which checks the file and
     * sends it.
     */
    private void openImagePreview(String path){
        if(path == null){
            return;
        }
        Intent intent = new Intent(ChatActivity.this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, IMAGE_PREVIEW_REQ_CODE);
    }

    public void hideKeyboard() {
        // peekDecorView returns null when the window has no decor view yet, so nothing is created
        // just to hide the keyboard.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * true calls showSent() and false calls showSending() on the recording view.
     */
    public void setVoiceRecording(boolean voiceRecording){
        if(voiceRecording){
            voiceSendingView.showSent();
        }else{
            voiceSendingView.showSending();
        }
    }

}
