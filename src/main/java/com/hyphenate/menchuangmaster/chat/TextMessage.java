package com.hyphenate.menchuangmaster.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.ChatAdapter;
import com.hyphenate.menchuangmaster.chat.emoji.EmojiSpanBuilder;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.Charset;
import java.util.List;

/**
 * A text message. Emoji travel as their "[name]" text and are drawn as pictures; a message with
 * @-mentions also carries a custom element holding the JSON map of the mentioned ids.
 */
public class TextMessage extends Message {

    /** The emoji set of the chat input (EmojiMap type 1). */
    private static final int EMOJI_TYPE = 1;

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(CharSequence text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text.toString());
        message.addElement(elem);
    }

    /** The text of the elements, with the emoji drawn for the given edit box. */
    public static CharSequence getString(List<TIMElem> elems, Context context, EditText editText) {
        StringBuilder text = new StringBuilder();
        for (TIMElem elem : elems) {
            if (elem instanceof TIMTextElem) {
                text.append(((TIMTextElem) elem).getText());
            }
        }
        return EmojiSpanBuilder.parseEmojis(EMOJI_TYPE, context, editText, text.toString());
    }

    /** True when the message carries the @-mention map. */
    public boolean isAtMessage() {
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i) instanceof TIMCustomElem) {
                try {
                    String data = new String(((TIMCustomElem) message.getElement(i)).getData(), Charset.forName("UTF-8"));
                    if (new JsonParser().parse(data).isJsonObject()) {
                        return true;
                    }
                } catch (RuntimeException e) {
                    // not a mention map
                }
            }
        }
        return false;
    }

    @Override
    public void bindView(ChatAdapter.ChatViewHolder viewHolder, Context context) {
        if (checkRevoke(viewHolder)) return;
        clearView(viewHolder);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        textView.setText(EmojiSpanBuilder.parseEmojis(EMOJI_TYPE, context, textView, getText()));
        getBubbleView(viewHolder).addView(textView);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String revoked = getRevokeSummary();
        return revoked != null ? revoked : getText();
    }

    private String getText() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i) instanceof TIMTextElem) {
                text.append(((TIMTextElem) message.getElement(i)).getText());
            }
        }
        return text.toString();
    }
}
