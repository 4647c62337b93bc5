/*
 * Turns taps in an emoji grid into edits of one shared EditText. A single lazily created handler
 * holds the target field set by setEditText. Each listener it creates either sends a delete key or
 * splices the tapped tag into the text and re-renders it through EmojiSpanBuilder.
 */
package com.hyphenate.menchuangmaster.chat.emoji;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

public class EmojiClickHandler {
    private static EmojiClickHandler instance;
    private static Context context;
    private EditText editText;

    /**
     * The context is replaced on every call, even when the instance already exists, so spans are
     * built with whichever context asked last. The instance itself is created once, under the
     * class lock.
     */
    public static EmojiClickHandler getInstance(Context ctx) {
        context = ctx;
        if (instance == null) {
            synchronized (EmojiClickHandler.class) {
                if (instance == null) {
                    instance = new EmojiClickHandler();
                }
            }
        }
        return instance;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public AdapterView.OnItemClickListener createEmojiClickListener(final int type) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                if (adapter instanceof EmojiGridAdapter) {
                    EmojiGridAdapter emojiAdapter = (EmojiGridAdapter) adapter;
                    // The grid adapter reports one cell more than it has emojis, so the last
                    // position is the backspace cell and has no tag behind it.
                    if (position == emojiAdapter.getCount() - 1) {
                        // backspace pressed, simulate key handled to delete one character
                        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {
                        String emojiChar = emojiAdapter.getItem(position);
                        // selection region of editText
                        int start = editText.getSelectionStart();
                        // Example: text "ab" with the cursor at 1 and tag "[哭]" becomes "a[哭]b".
                        // The whole text is re-parsed into spans, and the cursor moves to 1 + 3 =
                        // 4, just after the tag.
                        StringBuilder builder = new StringBuilder(editText.getText().toString());
                        builder.insert(start, emojiChar);
                        editText.setText(EmojiSpanBuilder.parseEmojis(type, context, editText, builder.toString()));
                        editText.setSelection(start + emojiChar.length());
                    }
                }
            }
        };
    }
}
