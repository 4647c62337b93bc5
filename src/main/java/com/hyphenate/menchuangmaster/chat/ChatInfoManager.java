/*
 * Passes the user's own nickname, avatar address and gender, and his remark for a friend, to the
 * chat service's friendship manager, along with the caller's callback. One shared instance is
 * created lazily under the class lock.
 */
package com.hyphenate.menchuangmaster.chat;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendGenderType;
import com.tencent.imsdk.TIMFriendshipManager;

/** Hands the user's profile changes (and his remarks for friends) to the chat service. */
public class ChatInfoManager {

    private static ChatInfoManager instance;

    public static synchronized ChatInfoManager getInstance() {
        if (instance == null) {
            instance = new ChatInfoManager();
        }
        return instance;
    }

    public void setSelfNickName(String nickName, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().setNickName(nickName, callBack);
    }

    public void setAvatar(String url, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().setFaceUrl(url, callBack);
    }

    public void setGender(TIMFriendGenderType gender, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().setGender(gender, callBack);
    }

    /** The friend's chats show the remark from now on. */
    public void setFriendRemark(final String identify, final String remark, final TIMCallBack callBack) {
        // On success, the friend's cached ChatInfo takes the remark as its name before the
        // caller's callback runs; getChatInfo creates that ChatInfo if it is absent. Both outcomes
        // allow a null callback.
        TIMFriendshipManager.getInstance().setFriendRemark(identify, remark, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) callBack.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                ChatInfo info = ConversationManager.getInstance().getChatInfo(identify);
                if (info != null) {
                    info.setName(remark);
                }
                if (callBack != null) callBack.onSuccess();
            }
        });
    }
}
