/*
 * Turns a TIMMessage into the chat row class that draws it. It looks only at the first element.
 * Each known element type maps to one Message subclass, and anything else gives null, so callers
 * must skip null results.
 */
package com.hyphenate.menchuangmaster.chat;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideoElem;

/** The chat row for a TIMMessage, by the kind of its first element. */
public class MessageFactory {

    private MessageFactory() {
    }

    /** null for a message that is not a chat message (notices, unknown elements). */
    public static Message createMessage(TIMMessage message) {
        // A null message, or one with no elements, has nothing to draw.
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        // Only element 0 decides the class. A text message that also carries a custom mention
        // element after its text is still a TextMessage.
        TIMElem elem = message.getElement(0);
        if (elem instanceof TIMTextElem) {
            return new TextMessage(message);
        } else if (elem instanceof TIMCustomElem) {
            return new CustomMessage(message);
        } else if (elem instanceof TIMSoundElem) {
            return new VoiceMessage(message);
        } else if (elem instanceof TIMImageElem) {
            return new ImageMessage(message);
        } else if (elem instanceof TIMFileElem) {
            return new FileMessage(message);
        } else if (elem instanceof TIMLocationElem) {
            return new LocationMessage(message);
        } else if (elem instanceof TIMVideoElem) {
            return new VideoMessage(message);
        }
        // Element types not listed above give no row.
        return null;
    }
}
