// Stand-in for the chat SDK's presentation layer (com.tencent.qcloud.presentation), which cannot be had:
// written over the in-process chat service of stubs/com/tencent/imsdk, with only the members the app uses.
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/** A chat screen: what the ChatPresenter tells it, and what its input panel asks of it. */
public interface ChatView {

    /** A new message of this conversation; null only asks for a redraw. */
    void showMessage(TIMMessage message);

    /** A page of history, newest first. */
    void showMessage(List<TIMMessage> messages);

    void showDraft(TIMMessageDraft draft);

    void showRevokeMessage(TIMMessageLocator locator);

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void clearAllMessage();

    void showToast(String msg);

    void sendText();

    void sendImage();

    void sendPhoto();

    void sendFile();

    void sendVideo(String fileName);

    void sendLocation();

    void sendCard();

    void planWork();

    void showTask();

    /** The user is typing. */
    void sending();

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();
}
