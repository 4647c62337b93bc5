/*
 * Chat input bar that holds the text box, the hold-to-talk button, the emoticon pager and the grid
 * of extra actions, with exactly one InputMode active at a time. Clicks, focus and the mode
 * toggles go through switchMode. It first undoes the current mode with resetCurrentMode, then sets
 * up the new one through the EmotionKeyboard helper. Send, photo, voice, file, location, card,
 * calendar and task actions are passed to the ChatView supplied by the host. Camera, storage,
 * microphone and location actions check runtime permissions first. The panel view, the
 * customer-service flag and the restriction flag must be set before the view is created, and the
 * ChatView before any input.
 */
package com.hyphenate.menchuangmaster.chat.emoji;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.MApplication;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.chat.TextMessage;
import com.hyphenate.menchuangmaster.ui.ChatActivity;
import com.hyphenate.menchuangmaster.weikefu.WeikefuchatActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.util.ArrayList;
import java.util.List;

public class EmotionMainFragment extends BaseFragment implements View.OnClickListener {

    // 输入模式
    public enum InputMode {
        TEXT,
        VOICE,
        EMOTICON,
        MORE,
        NONE
    }

    private NoHorizontalScrollerViewPager viewPager;
    private EditText inputEditText;
    private TextView voiceButton;
    private ImageView voiceIcon;

    private ImageView moreIcon;
    private ImageView emoticonIcon;

    private View panelView;

    private Button sendButton;

    private LinearLayout emoticonPanel;
    private LinearLayout morePanel;
    private LinearLayout voiceLayout;
    private ImageButton keyboardButton;
    private ChatView chatView;

    private boolean hasText;
    private boolean isRecording = false;
    /**
     * Marks the customer-service host. It hides most extra actions, skips the mention filter and
     * sends voice-cancel hints to WeikefuchatActivity instead of ChatActivity.
     */
    private boolean isWeikefu;
    /**
     * Only initViews reads this, so it must be set before onCreateView to hide the calendar and
     * task buttons.
     */
    public boolean restricted;

    private EmotionKeyboard emotionHelper;

    /**
     * 当前的输入模式
     */
    private InputMode inputMode = InputMode.NONE;

    List<Fragment> fragments = new ArrayList<>();

    private void resetCurrentMode() {

        // Undoes only what the current mode showed; NONE has nothing to undo.
        switch (inputMode) {
            case NONE:
                break;
            case MORE:

                // In the helper, the "emoji" panel is the extra-actions grid (bottom_view) and the
                // "content" panel is the emoticon pager (emoji_panel), as registered in
                // onCreateView.
                emotionHelper.hideEmojiPanel(false);
                break;
            case TEXT:
                // Needs the host to be an Activity; its focused view, if any, supplies the window
                // token.
                View v = ((Activity) getContext()).getCurrentFocus();
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (v != null) {
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                inputEditText.clearFocus();
                break;
            case VOICE:
                // Reverses the VOICE setup in switchMode: the hold-to-talk button and keyboard
                // toggle are hidden, and the text row and voice toggle come back.
                voiceButton.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                voiceIcon.setVisibility(View.VISIBLE);
                keyboardButton.setVisibility(View.GONE);
                break;
            case EMOTICON:

                emotionHelper.hideContentPanel(false);
                break;

        }
    }

    private void initPager() {
        // The pager holds a single emoji page, fetched from the factory with key 1, and uses the
        // activity's fragment manager.
        EmojiFragment emojiFragment = (EmojiFragment) EmojiFragmentFactory.getInstance().getFragment(1);
        fragments.add(emojiFragment);
        EmojiFragmentPagerAdapter emojiFragmentPagerAdapter = new EmojiFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
        viewPager.setAdapter(emojiFragmentPagerAdapter);
    }

    private void updateSendButton() {
        // With text present the send button replaces the more icon, so the two never show
        // together.
        if (hasText) {
            moreIcon.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            moreIcon.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
    }

    private void updateVoiceButton() {
        // Switches the button look and starts or ends voice sending in the ChatView; it is called
        // on press and on a normal release.
        if (isRecording) {
            voiceButton.setText(getResources().getString(R.string.label_btn_voice_pressed));
            voiceButton.setBackground(getResources().getDrawable(R.drawable.bg_voice_btn_press));
            chatView.startSendVoice();
        } else {
            voiceButton.setText(getResources().getString(R.string.label_btn_voice_normal));
            voiceButton.setBackground(getResources().getDrawable(R.drawable.bg_voice_btn));
            chatView.endSendVoice();
        }
        // Installs the same focus rule as setupListeners again, replacing that listener with an
        // equivalent one.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    switchMode(InputMode.TEXT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The host context is cast to Activity. The checks below are separate ifs, but a view id
        // matches only one branch.
        Activity activity = (Activity) getContext();
        int id = v.getId();
        if (id == R.id.send) {
            chatView.sendText();
        }
        if (id == R.id.more) {
            // Tapping the same toggle twice goes back to text mode rather than closing to NONE.
            switchMode(inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
        }
        // When a permission check has to ask, it returns false and the action is skipped. The user
        // must tap again after granting.
        if (id == R.id.btn_take_phone && activity != null) {
            if (checkCameraPermission(activity)) {
                chatView.sendPhoto();
            }
        }
        if (id == R.id.btn_picture && activity != null) {
            if (checkStoragePermission(activity)) {
                chatView.sendImage();
            }
        }
        if (id == R.id.voice && activity != null) {
            if (checkRecordAudioPermission(activity)) {
                switchMode(InputMode.VOICE);
            }
        }
        if (id == R.id.keyboard) {
            switchMode(InputMode.TEXT);
        }
        // The emoticon toggle follows the same back-to-text rule as the more toggle.
        if (id == R.id.face) {
            switchMode(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
        }
        if (id == R.id.btn_file) {
            chatView.sendFile();
        }
        if (id == R.id.btn_dingwei && checkLocationPermission(activity)) {
            chatView.sendLocation();
        }
        if (id == R.id.btn_card) {
            chatView.sendCard();
        }
        if (id == R.id.btn_calendar) {
            chatView.planWork();
        }
        if (id == R.id.btn_task) {
            chatView.showTask();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.emotion_main_fragment, container, false);
        initViews(root);

        // The panels and the edit box are registered before adjustForSoftInput(). emotionHelper is
        // assigned only after it, and listeners are wired after initViews because they use its views.
        EmotionKeyboard emotionKeyboard = EmotionKeyboard.create(getActivity());

        // The emoticon pager is the helper's content panel and the actions grid is its emoji
        // panel; the host's panel view serves as the content layout.
        emotionKeyboard.setContentPanel(root.findViewById(R.id.emoji_panel));
        emotionKeyboard.setEmojiPanel(root.findViewById(R.id.bottom_view));
        emotionKeyboard.setContentLayout(panelView);

        emotionKeyboard.setEditText(inputEditText); // 输入框
        emotionKeyboard.bindContentToggle(emoticonIcon); // 表情按钮
        emotionKeyboard.bindEmojiToggle(moreIcon); // 更多按钮
        emotionKeyboard.adjustForSoftInput();

        emotionHelper = emotionKeyboard;

        setupListeners();

        // Builds the pager only after the helper and listeners are set up.
        initPager();
        EmojiClickHandler clickHandler = EmojiClickHandler.getInstance(getActivity());
        // Emoji picked in the pager are sent into this fragment's edit box.
        clickHandler.setEditText(inputEditText);

        return root;
    }

    private boolean needsRuntimePermission() {
        // Runtime permissions exist from API 23; on older versions, permissions are granted at
        // install time and every check passes.
        return Build.VERSION.SDK_INT >= 23;
    }

    private boolean checkRecordAudioPermission(Activity activity) {
        // Returns true when the permission is granted or not needed. Otherwise it starts the
        // system request with code 100 and returns false, so the caller skips its action.
        if (!needsRuntimePermission()) {
            return true;
        }
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(
                    new String[]{Manifest.permission.RECORD_AUDIO}, 100);
            return false;
        }
        return true;
    }

    private boolean checkCameraPermission(Activity activity) {
        if (!needsRuntimePermission()) {
            return true;
        }
        if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(
                    new String[]{Manifest.permission.CAMERA}, 100);
            return false;
        }
        return true;
    }

    private boolean checkLocationPermission(Activity activity) {
        if (!needsRuntimePermission()) {
            return true;
        }
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
            return false;
        }
        return true;
    }

    private boolean checkStoragePermission(Activity activity) {
        if (!needsRuntimePermission()) {
            return true;
        }
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            return false;
        }
        return true;
    }

    public Editable getInputText(){
        return inputEditText.getText();
    }

    /** Asks for the microphone permission when it is not granted yet. */
    public void requestRecordPermission(Activity activity) {
        checkRecordAudioPermission(activity);
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    protected void setupListeners() {

        // The hold-to-talk gesture: press starts recording, and dragging up past the cancel line
        // changes the host's hint. Releasing above that line discards the recording; releasing
        // elsewhere sends it.
        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String str = "";
                // Logs the Y coordinate of every touch event relative to the button.
                Log.d("getY",str + event.getY());
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        isRecording = true;
                        updateVoiceButton();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Y is measured from the button's top, so a value below -400 means the
                        // finger slid more than 400 pixels above it. The host then shows its
                        // cancel hint; otherwise it hides it.
                        if(event.getY() < -400) {
                            if (isWeikefu)
                                ((WeikefuchatActivity)getActivity()).showVoiceView(true);
                            else ((ChatActivity)getActivity()).setVoiceRecording(true);
                        } else {
                            if (isWeikefu)
                                ((WeikefuchatActivity)getActivity()).showVoiceView(false);
                            else ((ChatActivity)getActivity()).setVoiceRecording(false);
                        }

                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isRecording = false;
                        // A release in the cancel zone resets the button by hand and discards the
                        // recording. It skips updateVoiceButton, so endSendVoice is not called.
                        if (event.getY() < -400) {
                            voiceButton.setText(getResources().getString(R.string.label_btn_voice_normal));
                            voiceButton.setBackground(getResources().getDrawable(R.drawable.bg_voice_btn));
                            chatView.cancelSendVoice();
                        } else {
                            updateVoiceButton();
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the move and up events of the gesture coming to this
                // button.
                return true;
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit; any non-empty text also calls chatView.sending().
                hasText = s != null && s.length() > 0;
                updateSendButton();
                if (hasText)
                    chatView.sending();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Focusing the box by touch switches to text mode, which closes open panels
                    // and raises the keyboard.
                    switchMode(InputMode.TEXT);
                }
            }
        });
        if (!isWeikefu) {
            // The mention filter is installed only in the chat screen, whose host it casts to ChatActivity.
            inputEditText.setFilters(new InputFilter[]{new MentionInputFilter()});
        }
    }

    public boolean isEmoticonShown() {
        // The result comes from the helper's handleBackPress; this works only after onCreateView
        // has assigned the helper.
        return emotionHelper.handleBackPress();
    }

    public EmotionKeyboard getEmotionHelper() {
        return emotionHelper;
    }

    public void setPanelView(View panelView) {
        // Passed to the helper as its content layout in onCreateView, so it must be set before
        // that.
        this.panelView = panelView;
    }

    public void setWeikefu(boolean weikefu) {
        this.isWeikefu = weikefu;
    }

    public void insertDraft(TIMMessageDraft draft) {
        // Draft elements are turned into text by TextMessage.getString and appended after whatever
        // is already typed.
        CharSequence str = TextMessage.getString(draft.getElems(), MApplication.getInstance(), inputEditText);
        inputEditText.append(str);
    }

    /**
     * Resolves views and wires clicks; emoticonIcon gets no click listener here, because the
     * helper binds it as the content toggle.
     */
    protected void initViews(View root) {
        viewPager = root.findViewById(R.id.vp_contains);
        inputEditText = root.findViewById(R.id.edit_text);
        voiceButton = root.findViewById(R.id.voice_sender);
        voiceIcon = root.findViewById(R.id.voice);
        moreIcon = root.findViewById(R.id.more);
        emoticonIcon = root.findViewById(R.id.face);
        sendButton = root.findViewById(R.id.send);
        voiceLayout = root.findViewById(R.id.voice_board);
        keyboardButton = root.findViewById(R.id.keyboard);
        morePanel = root.findViewById(R.id.bottom_view);
        emoticonPanel = root.findViewById(R.id.emoji_panel);

        keyboardButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);

        LinearLayout btnTakePhoto = root.findViewById(R.id.btn_take_phone);
        btnTakePhoto.setOnClickListener(this);
        LinearLayout btnPicture = root.findViewById(R.id.btn_picture);
        btnPicture.setOnClickListener(this);
        LinearLayout btnLocation = root.findViewById(R.id.btn_dingwei);
        btnLocation.setOnClickListener(this);
        LinearLayout btnPlanWork = root.findViewById(R.id.btn_calendar);
        btnPlanWork.setOnClickListener(this);
        LinearLayout btnCard = root.findViewById(R.id.btn_card);
        btnCard.setOnClickListener(this);
        LinearLayout btnTask = root.findViewById(R.id.btn_task);
        btnTask.setOnClickListener(this);
        LinearLayout btnFile = root.findViewById(R.id.btn_file);
        btnFile.setOnClickListener(this);

        // App type "1" or a restricted chat hides the calendar and task actions.
        String type = PreferenceStore.getInstance().getAppType();
        if(type.equals("1") || restricted) {
            btnPlanWork.setVisibility(View.GONE);
            btnTask.setVisibility(View.GONE);
        } else {
            btnPlanWork.setVisibility(View.VISIBLE);
            btnTask.setVisibility(View.VISIBLE);
        }

        // Customer-service mode then hides five actions, overriding the branch above.
        if (isWeikefu) {
            btnPlanWork.setVisibility(View.GONE);
            btnTask.setVisibility(View.GONE);
            btnLocation.setVisibility(View.GONE);
            btnCard.setVisibility(View.GONE);
            btnFile.setVisibility(View.GONE);
        }
        // Seeds hasText from text already in the box; the send button changes only on the next
        // text change.
        hasText = inputEditText.getText().length() != 0;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public class MentionInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Matches only a single typed ASCII or full-width at sign; longer pasted text that
            // contains one does not match.
            if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")) {
                ChatActivity activity = (ChatActivity) getActivity();
                // Only group conversations open the member picker; the character is kept either
                // way.
                if (activity.conversationType == TIMConversationType.Group) {
                    activity.startPickAtUser();
                }
            }
            return source;
        }
    }
    /*
     * 切换到某种输入模式
     * 切换模式前先重置当前模式
     */
    private void switchMode(InputMode mode) {
        // Returning on the current mode also stops recursion. requestFocus in TEXT fires the focus
        // listener, which asks for TEXT again and stops here.
        if (mode == inputMode) return;
        resetCurrentMode();
        inputMode = mode;
        switch (mode) {
            case NONE:
                emotionHelper.hideAllPanels();
                break;
            case MORE: // 更多功能 按钮控制
                // 下面布局
                emotionHelper.showEmojiPanel();
                break;
            case TEXT:
                // Each visible panel is hidden between lockContentHeight and unlockContentWeight
                // calls on the helper.
                if (emoticonPanel.isShown()) {
                    emotionHelper.lockContentHeight();
                    emotionHelper.hideContentPanel(true);
                    emotionHelper.unlockContentWeight();
                }
                if (morePanel.isShown()) {
                    emotionHelper.lockContentHeight();
                    emotionHelper.hideEmojiPanel(true);
                    emotionHelper.unlockContentWeight();
                }

                // The keyboard is requested only when the box actually takes focus.
                if (inputEditText.requestFocus()) {
                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
                }

                break;
            case VOICE: // 录音 按钮控制
                // Swaps the text row for the hold-to-talk button and closes any open panel.
                voiceButton.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.GONE);
                voiceIcon.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.VISIBLE);
                emotionHelper.hideAllPanels();
                break;
            case EMOTICON: // 表情 按钮控制
            	emotionHelper.showContentPanel();
            	emotionHelper.hideAllPanels();
            	break;
        }
    }

    public void setChatView(ChatView chatView) {
        // Must be set before any click, text change or voice touch, since they all call it without
        // a null check.
        this.chatView = chatView;
    }

}
