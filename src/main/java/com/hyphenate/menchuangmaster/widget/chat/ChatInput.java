/*
 * Chat composer bar that switches among typing, hold-to-record voice, an emoticon grid and an
 * extras panel, and passes user actions on to a ChatView. Every button and panel click goes
 * through onClick, which either calls a ChatView method or calls switchMode. switchMode hides the
 * views of the current mode through hideCurrentMode before showing the new one, and both read the
 * shared inputMode field. Text edits arrive through the TextWatcher callbacks, which swap the more
 * and send buttons. setChatView must be called before the user interacts, since clicks, text
 * changes and voice touches all call into chatView.
 */
package com.hyphenate.menchuangmaster.widget.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.io.IOException;
import java.io.InputStream;

public class ChatInput extends RelativeLayout implements TextWatcher, View.OnClickListener {

    public enum InputMode {
        TEXT,
        VOICE,
        EMOTICON,
        MORE,
        VIDEO,
        NONE
    }

    /**
     * Starts at NONE, so the first switchMode to any other mode has nothing to hide;
     * hideCurrentMode does nothing for NONE and VIDEO.
     */
    private InputMode inputMode = InputMode.NONE;

    private ImageButton textButton;
    private ImageButton emoticonButton;
    private ImageButton voiceButton;
    private ImageButton moreButton;
    private ImageButton sendButton;
    private LinearLayout voiceLayout;
    private LinearLayout emoticonLayout;
    private LinearLayout moreLayout;
    private EditText editText;
    private TextView voiceTextView;
    /**
     * True while the editor holds at least one character; it decides which of the more and send
     * buttons is visible.
     */
    private boolean hasText;
    /**
     * Set once loadEmoticons has filled the grid, so entering EMOTICON mode again does not add the
     * rows a second time.
     */
    private boolean emoticonsLoaded;
    /**
     * True from a press on the record label until its release or cancel.
     */
    private boolean recording;

    private ChatView chatView;
    /**
     * Read by initViews and written by setIsTSUser; when initViews runs from the constructor it is
     * still false, so only the app type decides the first visibility of the plan-work and task
     * entries.
     */
    public boolean tsUser;

    /**
     * Inflates the chat_input layout into this view before initViews, because initViews finds
     * every child by id and would get null without it.
     */
    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        initViews();
    }

    /**
     * Undoes whatever the mode in inputMode put on screen, so it must run before switchMode
     * overwrites inputMode. TEXT hides the soft keyboard for the focused view and drops the
     * editor's focus; VOICE hides the record label and brings back the text row and voice button;
     * MORE and EMOTICON only hide their panels.
     */
    private void hideCurrentMode() {

        switch (inputMode) {
            case MORE:
                moreLayout.setVisibility(GONE);
                break;
            case TEXT:
                // Assumes the context is an Activity; the cast throws for any other context.
                View focusView = ((Activity) getContext()).getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (focusView != null) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
                editText.clearFocus();
                break;
            case VOICE:
                voiceTextView.setVisibility(GONE);
                voiceLayout.setVisibility(VISIBLE);
                voiceButton.setVisibility(VISIBLE);
                textButton.setVisibility(GONE);
                break;
            case EMOTICON:
                emoticonLayout.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a 5 by 7 grid of clickable emoticons from assets, and the index i * 7 + j names the
     * file, so indices run from 0 to 34; row 2, column 3 loads emoticon/17.gif. Each image is
     * scaled 3.5 times, so a 20 by 20 pixel gif shows as 70 by 70. An asset that fails to open is
     * skipped by the empty catch, which leaves that row one cell shorter.
     */
    private void loadEmoticons() {

        // Returns without setting emoticonsLoaded when the layout has no emoticon container.
        if (emoticonLayout == null) return;

        final int ROW_COUNT = 5, COL_COUNT = 7;

        for (int i = 0; i < ROW_COUNT; i++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f));
            for (int j = 0; j < COL_COUNT; j++) {
                try {
                    AssetManager am = getContext().getAssets();
                    final int index = i * COL_COUNT + j;
                    final InputStream is = am.open(String.format("emoticon/%d.gif", index));
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    Matrix matrix = new Matrix();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    float scale = 3.5f;
                    matrix.postScale(scale, scale);
                    // Filtered scaling keeps the enlarged bitmap smooth; the click handler reuses
                    // this same scaled bitmap for the inline span.
                    final Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageBitmap(scaled);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1.0f));
                    row.addView(imageView);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Appends the index digits as text covered by an image span, so
                            // picking emoticon 17 adds the characters "17" to the editor content,
                            // drawn as the picture. The span is exclusive at both ends, so typing
                            // next to it does not stretch the image over new text.
                            String key = String.valueOf(index);
                            SpannableString spannable = new SpannableString(String.valueOf(index));
                            ImageSpan span = new ImageSpan(getContext(), scaled, ImageSpan.ALIGN_BASELINE);
                            spannable.setSpan(span, 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            editText.append(spannable);
                        }
                    });
                    is.close();
                } catch (IOException e) {
                }
            }
            emoticonLayout.addView(row);
        }

        emoticonsLoaded = true;
    }

    /**
     * Shows send when there is text and more when there is none, so exactly one of the two is
     * visible.
     */
    private void updateSendButton() {

        if (hasText) {
            moreButton.setVisibility(GONE);
            sendButton.setVisibility(VISIBLE);
        } else {
            moreButton.setVisibility(VISIBLE);
            sendButton.setVisibility(GONE);
        }
    }

    /**
     * Shows the recording flag on the record label and tells chatView to start or end a voice
     * message; each press and each release calls it once.
     */
    private void updateVoiceButton() {

        if (recording) {
            voiceTextView.setText(getResources().getString(R.string.chat_voice_release));
            voiceTextView.setBackground(getResources().getDrawable(R.drawable.chat_press_recording_button_bg));
            chatView.startSendVoice();
        } else {
            voiceTextView.setText(getResources().getString(R.string.chat_voice_press));
            voiceTextView.setBackground(getResources().getDrawable(R.drawable.chat_recoder_idle_normal));
            chatView.endSendVoice();
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    /**
     * Dispatches on the view id. The checks are separate ifs, but a view has a single id, so at
     * most one branch runs. The more and emoticon buttons toggle their panel against TEXT mode.
     */
    @Override
    public void onClick(View v) {

        Activity activity = (Activity) getContext();
        int id = v.getId();

        if (id == R.id.btn_send) {
            chatView.sendText();
        }

        if (id == R.id.btn_more) {
            switchMode(inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
        }

        //拍照
        if (id == R.id.btn_take_photo && activity != null && checkCameraPermission(activity)) {
            // A permission that is not yet granted is requested and the check returns false, so
            // the action is skipped and the user must tap again after granting it.
            chatView.sendPhoto();
        }

        //图片
        if (id == R.id.btn_pick_photo && activity != null && checkStoragePermission(activity)) {
            chatView.sendImage();
        }

        //语音
        if (id == R.id.btn_set_voice && activity != null && checkRecordAudioPermission(activity)) {
            switchMode(InputMode.VOICE);
        }

        if (id == R.id.btn_set_text) {
            switchMode(InputMode.TEXT);
        }

        if (id == R.id.btn_emoticon) {
            switchMode(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
        }

        //文件
        if (id == R.id.btn_file) {
            chatView.sendFile();
        }

        //地址位置
        if (id == R.id.btn_location && checkLocationPermission(activity)) {
            chatView.sendLocation();
        }

        if (id == R.id.btn_card) {
            chatView.sendCard();
        }

        if (id == R.id.btn_plan_work) {
            chatView.planWork();
        }

        if (id == R.id.btn_task) {
            chatView.showTask();
        }
    }

    /**
     * Recomputes hasText from the whole new text, so deleting the last character brings the more
     * button back; chatView.sending is called on every change that leaves text, not only on the
     * first.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        hasText = s != null && s.length() > 0;
        updateSendButton();
        if (hasText) {
            chatView.sending();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    /**
     * Public way into switchMode; asking for the current mode does nothing.
     */
    public void setInputMode(InputMode mode) {
        switchMode(mode);
    }

    /**
     * Applies the plan-work and task visibility again now that the user flag is known: both are
     * hidden when the stored app type is "1" or the flag is true, and shown otherwise.
     */
    public void setIsTSUser(boolean tsUser) {
        this.tsUser = tsUser;
        boolean enterpriseUser = PreferenceStore.getInstance().getAppType().equals("1");
        int visibility = (enterpriseUser || tsUser) ? GONE : VISIBLE;
        findViewById(R.id.btn_plan_work).setVisibility(visibility);
        findViewById(R.id.btn_task).setVisibility(visibility);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Finds every child view, sends all button clicks to onClick and sets the starting state.
     * updateSendButton runs while hasText is still false, so the more button shows first.
     */
    private void initViews() {

        voiceLayout = findViewById(R.id.ll_record);

        moreButton = findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);

        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        voiceButton = findViewById(R.id.btn_set_voice);
        voiceButton.setOnClickListener(this);

        emoticonButton = findViewById(R.id.btn_emoticon);
        emoticonButton.setOnClickListener(this);

        moreLayout = findViewById(R.id.ll_more);

        ((LinearLayout) findViewById(R.id.btn_take_photo)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btn_pick_photo)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btn_location)).setOnClickListener(this);
        LinearLayout btnPlanWork = findViewById(R.id.btn_plan_work);
        btnPlanWork.setOnClickListener(this);

        ((LinearLayout) findViewById(R.id.btn_card)).setOnClickListener(this);
        LinearLayout btnTasks = findViewById(R.id.btn_task);
        btnTasks.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btn_file)).setOnClickListener(this);

        // App type "1" hides the plan-work and task entries; tsUser is still false here, and
        // setIsTSUser checks again later.
        boolean enterpriseUser = PreferenceStore.getInstance().getAppType().equals("1");
        if (enterpriseUser || tsUser) {
            btnPlanWork.setVisibility(GONE);
            btnTasks.setVisibility(GONE);
        } else {
            btnPlanWork.setVisibility(VISIBLE);
            btnTasks.setVisibility(VISIBLE);
        }

        updateSendButton();

        textButton = findViewById(R.id.btn_set_text);
        textButton.setOnClickListener(this);

        voiceTextView = findViewById(R.id.tv_record);
        // Returning true consumes every touch, so the label also receives the release.
        // ACTION_CANCEL, for example when a parent takes over the gesture, ends recording just as
        // lifting the finger does.
        voiceTextView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        recording = true;
                        updateVoiceButton();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        recording = false;
                        updateVoiceButton();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        editText = findViewById(R.id.et_content);
        editText.addTextChangedListener(this);
        // Tapping into the editor enters TEXT mode. When switchMode itself asks for focus, this
        // listener calls switchMode again, which returns at once because inputMode is already
        // TEXT.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    switchMode(InputMode.TEXT);
                }
            }
        });
        // Set after updateSendButton has already run, so text already in the layout does not
        // change the button until the next edit.
        hasText = editText.getText().length() != 0;

        emoticonLayout = findViewById(R.id.ll_emoticon);
    }

    /**
     * Central mode change: it returns early for the same mode, hides the old mode's views, records
     * the new mode, then shows the new one. inputMode is assigned before requestFocus because the
     * editor's focus listener re-enters this method.
     */
    private void switchMode(InputMode mode) {

        if (mode == inputMode) return;

        hideCurrentMode();
        inputMode = mode;

        switch (mode) {
            case MORE:
                moreLayout.setVisibility(VISIBLE);
                break;
            case TEXT:
                // The keyboard is requested only when the editor actually takes focus;
                // SHOW_IMPLICIT lets the system decline.
                if (editText.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            case VOICE:
                voiceTextView.setVisibility(VISIBLE);
                voiceLayout.setVisibility(GONE);
                voiceButton.setVisibility(GONE);
                textButton.setVisibility(VISIBLE);
                break;
            case EMOTICON:
                // The grid is built on first use only; after that it is just shown.
                if (!emoticonsLoaded) {
                    loadEmoticons();
                }
                emoticonLayout.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the permission is already held or the platform has no runtime permissions;
     * otherwise it starts a request and returns false so the caller skips the action. All four
     * checks use request code 100, so a result handler cannot tell them apart by code.
     */
    private boolean checkLocationPermission(Activity activity) {

        if (isPermissionRequired() && activity.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
            return false;
        }

        return true;
    }

    private boolean checkRecordAudioPermission(Activity activity) {

        if (isPermissionRequired() && activity.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 100);
            return false;
        }

        return true;
    }

    private boolean checkStoragePermission(Activity activity) {

        if (isPermissionRequired() && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            return false;
        }

        return true;
    }

    /**
     * Runtime permission checks apply from API 23 on; below that every check passes.
     */
    private boolean isPermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private boolean checkCameraPermission(Activity activity) {

        if (isPermissionRequired() && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
            return false;
        }

        return true;
    }
}
