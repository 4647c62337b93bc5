package com.hyphenate.menchuangmaster.chat;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.presentation.business.LoginBusiness;

import org.robolectric.shadows.ShadowLooper;

/**
 * The second user of a test, on the chat service as a second device would be: logs in as the peer, acts,
 * and logs the app's user back in.
 */
public final class Peer {
    private final String id;

    public Peer(String id, String nickName) {
        this.id = id;
        String me = TIMManager.getInstance().getLoginUser();
        LoginBusiness.loginIm(id, "sig", null);
        TIMFriendshipManager.getInstance().setNickName(nickName, null);
        LoginBusiness.loginIm(me, "sig", null);
        ShadowLooper.idleMainLooper();
    }

    /** A user the chat service knows already (his nickname stays). */
    public static Peer as(String id) {
        return new Peer(id);
    }

    private Peer(String id) {
        this.id = id;
    }

    /** Sends a text in the peer's conversation (C2C with a user, or a group) and comes back. */
    public TIMMessage sendText(TIMConversationType type, String to, String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return send(type, to, message);
    }

    /** The latest messages of the peer's conversation, newest first, as his device would show them. */
    public java.util.List<TIMMessage> lastMessages(TIMConversationType type, String with, int count) {
        String me = TIMManager.getInstance().getLoginUser();
        LoginBusiness.loginIm(id, "sig", null);
        java.util.List<TIMMessage> last = TIMManager.getInstance().getConversation(type, with).getLastMsgs(count);
        LoginBusiness.loginIm(me, "sig", null);
        ShadowLooper.idleMainLooper();
        return last;
    }

    /** An online-only message (such as "typing"), as the peer's chat screen sends it. */
    public void sendOnline(TIMConversationType type, String to, TIMMessage message) {
        String me = TIMManager.getInstance().getLoginUser();
        LoginBusiness.loginIm(id, "sig", null);
        TIMManager.getInstance().getConversation(type, to).sendOnlineMessage(message, null);
        LoginBusiness.loginIm(me, "sig", null);
        ShadowLooper.idleMainLooper();
    }

    public TIMMessage send(TIMConversationType type, String to, TIMMessage message) {
        String me = TIMManager.getInstance().getLoginUser();
        LoginBusiness.loginIm(id, "sig", null);
        TIMManager.getInstance().getConversation(type, to).sendMessage(message, null);
        LoginBusiness.loginIm(me, "sig", null);
        ShadowLooper.idleMainLooper();
        return message;
    }
}
