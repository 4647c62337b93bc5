/*
 * Coordinates the soft keyboard with two alternative bottom panels, so that the keyboard, the
 * emoji panel or the content panel holds the bottom area in turn. Call create first, then the
 * setters for the edit text, both panels and the resizable content layout, because the listeners
 * and back handling use all of them. To swap, it pins the content layout's height, opens a panel
 * at the measured or saved keyboard height, and restores the layout weight after a delay. Each
 * positive keyboard height measured is saved in preferences.
 */
package com.hyphenate.menchuangmaster.chat.emoji;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EmotionKeyboard {

    private Activity activity;
    private InputMethodManager inputMethodManager;
    private SharedPreferences preferences;
    private EditText editText;
    private View emojiPanel;
    private View contentPanel;
    private View contentLayout;

    /**
     * Private, so instances only come from create, which fills in the activity, input manager and
     * preferences.
     */
    private EmotionKeyboard() {
    }

    /**
     * get bottom height if there is
     * @return height of bottom navigation height
     */
    @TargetApi(17)
    private int getNavigationBarHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        // Example: a 2214 px usable height against a 2340 px real display height gives a 126 px
        // navigation bar.
        int orgH = dm.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int nowH = dm.heightPixels;
        if(nowH > orgH) {
            return nowH - orgH;
        } else {
            return 0;
        }
    }

    /**
     * get height of soft input
     *
     * @return height of soft input
     */
    private int getSoftInputHeight() {
        Rect r = new Rect();
        /**
         * param: This must be an outer container since the bounds here discard system decoration windows.(for full
         * screen mode it still works)
         */
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        // Example: a 2340 px root view whose visible frame ends at 1440 gives 900, less any
        // navigation bar height. With no keyboard up, the result is 0 or negative.
        int heightDifference = screenHeight - r.bottom;
        // for bottom navigation
        if (Build.VERSION.SDK_INT >= 20) {
            heightDifference -= getNavigationBarHeight();
        }

        if (heightDifference < 0) {
            Log.w("keyboard", "EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }
        // Only positive heights are stored, so the saved value is the last height seen while a
        // keyboard was up.
        if (heightDifference > 0) {
            // if the soft is usual height
            preferences.edit().putInt("soft_input_height", heightDifference).apply();
        }
        return heightDifference;
    }

    /**
     * hide input method
     */
    private void hideSoftInput() {
        // Uses the edit text's window token, so setEditText must have run first.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * determine if the soft input is showing
     * @return return true if showing
     */
    private boolean isSoftInputShowing() {
        // Measures afresh on every call, so each check also refreshes the saved height.
        return getSoftInputHeight() > 0;
    }

    void showEmojiPanel() {
        // The height must be measured before hideSoftInput. If it reads 0 or less, the saved height
        // is used, and that defaults to 787.
        int softInputHeight = getSoftInputHeight();
        if (softInputHeight <= 0) {
            softInputHeight = getSavedSoftInputHeight();
        }

        hideSoftInput();// hide the soft input emotion first before preparing for emotion panel
        // Sizing the panel to the keyboard height makes it fill exactly the space the keyboard
        // leaves.
        emojiPanel.getLayoutParams().height = softInputHeight;
        emojiPanel.setVisibility(View.VISIBLE);
    }

    private void showKeyboard() {
        editText.requestFocus();
        // Posted so the show request runs after the focus change has been handled.
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    /**
     * create an instance of EmotionKeyBoard
     */
    public static EmotionKeyboard create(Activity activity) {
        EmotionKeyboard emotionKeyboard = new EmotionKeyboard();
        emotionKeyboard.activity = activity;
        emotionKeyboard.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emotionKeyboard.preferences = activity.getSharedPreferences("EmotionKeyboard", Context.MODE_PRIVATE);
        return emotionKeyboard;
    }

    public EmotionKeyboard bindContentToggle(View contentToggleButton) {
        contentToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases. If this panel is open, close it and bring the keyboard back. If the
                // keyboard is up, replace it with the panel while the content height is pinned.
                // Otherwise, close the emoji panel if it is open and show this panel directly,
                // with no pinning because nothing is resizing.
                if (contentPanel.isShown()) {
                    lockContentHeight();
                    hideContentPanel(true);
                    unlockContentWeight();
                } else {
                    if (isSoftInputShowing()) {
                        lockContentHeight();//update content when soft input is showing
                        showContentPanel();
                        unlockContentWeight();
                    } else {
                        if (emojiPanel.isShown()) {
                            hideEmojiPanel(false);
                        }
                        showContentPanel();
                    }
                }
            }
        });
        return this;
    }

    public EmotionKeyboard bindEmojiToggle(View emojiToggleButton) {
        emojiToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the content toggle, with the roles of the two panels swapped.
                if (emojiPanel.isShown()) {
                    lockContentHeight();
                    hideEmojiPanel(true);
                    unlockContentWeight();
                } else {
                    if (isSoftInputShowing()) {
                        lockContentHeight();//update content when soft input is showing
                        showEmojiPanel();
                        unlockContentWeight();
                    } else {
                        if (contentPanel.isShown()) {
                            hideContentPanel(false);
                        }
                        showEmojiPanel();
                    }
                }
            }
        });
        return this;
    }

    public EmotionKeyboard setContentPanel(View contentPanel) {
        this.contentPanel = contentPanel;
        return this;
    }

    public EmotionKeyboard setEmojiPanel(View emojiPanel) {
        this.emojiPanel = emojiPanel;
        return this;
    }

    void showContentPanel() {

        // Same order as showEmojiPanel: measure before hiding, since the keyboard reads as 0 once
        // it is gone.
        int softInputHeight = getSoftInputHeight();
        if (softInputHeight <= 0) {
            softInputHeight = getSavedSoftInputHeight();
        }
        hideSoftInput();// hide the soft input

        // update the height of content panel and show it
        contentPanel.getLayoutParams().height = softInputHeight;
        contentPanel.setVisibility(View.VISIBLE);
    }

    void unlockContentWeight() {
        // The 200 ms delay lets the keyboard or panel settle before the layout may flex again. The
        // pinned pixel height stays in the params.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).weight = 1.0f;
            }
        }, 200L);
    }

    void hideEmojiPanel(boolean showKeyboard) {
        // isShown also needs every ancestor to be visible, so a panel under a hidden parent counts
        // as closed and is left as is.
        if (emojiPanel.isShown()) {
            emojiPanel.setVisibility(View.GONE);
            if (showKeyboard) {
                showKeyboard();
            }
        }
    }

    void hideContentPanel(boolean showKeyboard) {
        if (contentPanel.isShown()) {
            contentPanel.setVisibility(View.GONE);
            if (showKeyboard) {
                showKeyboard();
            }
        }
    }

    /**
     * hide all panels
     */
    public void hideAllPanels() {
        if (emojiPanel.isShown()) {
            emojiPanel.setVisibility(View.GONE);
        }
        if (contentPanel.isShown()) {
            contentPanel.setVisibility(View.GONE);
        }
        if (isSoftInputShowing()) {
            hideSoftInput();
        }
    }

    /**
     * press back
     */
    public boolean handleBackPress() {
        if (contentPanel.isShown()) {
            hideContentPanel(false);
            return true;
        }
        if (emojiPanel.isShown()) {
            hideEmojiPanel(false);
            return true;
        }
        return false;
    }

    // lock content height
    void lockContentHeight() {
        // Pins the content layout to its current pixel height and drops its weight. Keyboard or
        // panel changes then do not resize it until unlockContentWeight runs.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        params.height = contentLayout.getHeight();
        params.weight = 0.0f;
    }
    public EmotionKeyboard setContentLayout(View resizeLayout) {
        contentLayout = resizeLayout;
        return this;
    }

    public int getSavedSoftInputHeight() {
        // Falls back to 787 px when no height has been saved yet.
        return preferences.getInt("soft_input_height", 787);
    }

    public EmotionKeyboard setEditText(EditText editText) {
        this.editText = editText;
        this.editText.requestFocus();
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up with a panel open, it pins the content, closes whichever panel is
                // shown and asks for the keyboard. unlockContentWeight adds its own 200 ms, so the
                // weight returns after about 400 ms. Returning false lets the edit text still
                // handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (contentPanel.isShown() || emojiPanel.isShown()) {
                        lockContentHeight();
                        hideContentPanel(true);
                        hideEmojiPanel(true);
                        EmotionKeyboard.this.editText.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                unlockContentWeight();
                            }
                        }, 200L);
                    }
                }
                return false;
            }
        });
        return this;
    }

    public EmotionKeyboard adjustForSoftInput() {
        // ADJUST_RESIZE shrinks the window when the keyboard appears, which is the gap
        // getSoftInputHeight measures. STATE_ALWAYS_HIDDEN keeps the keyboard closed when the
        // window gains focus. This calls hideSoftInput, so setEditText must come first.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams
                        .SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }
}
