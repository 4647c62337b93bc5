// Stand-in for the chat SDK's presentation layer (com.tencent.qcloud.presentation), which cannot be had:
// written over the in-process chat service of stubs/com/tencent/imsdk, with only the members the app uses.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;

import java.util.List;

/** Friend requests (listing, reading, sending, accepting) and deleting friends. */
public class FriendshipManagerPresenter {
    private FriendshipMessageView messageView;
    private FriendshipManageView manageView;

    public FriendshipManagerPresenter(FriendshipMessageView view) {
        this.messageView = view;
    }

    public FriendshipManagerPresenter(FriendshipManageView view) {
        this.manageView = view;
    }

    /** The newest request received and how many are unread; nothing when there is none. */
    public void getFriendshipLastMessage() {
        TIMFriendshipManager.getInstance().getFutureFriends(new TIMValueCallBack<List<TIMFriendFutureItem>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMFriendFutureItem> items) {
                if (messageView != null && !items.isEmpty()) {
                    messageView.onGetFriendshipLastMessage(items.get(0), TIMFriendshipManager.getInstance().getFutureUnreadNum());
                }
            }
        });
    }

    /** All requests received, newest first. */
    public void getFriendshipMessage() {
        TIMFriendshipManager.getInstance().getFutureFriends(new TIMValueCallBack<List<TIMFriendFutureItem>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMFriendFutureItem> items) {
                if (messageView != null) {
                    messageView.onGetFriendshipMessage(items);
                }
            }
        });
    }

    /** Marks the requests up to timestamp (seconds) read. */
    public void readFriendshipMessage(long timestamp) {
        TIMFriendshipManager.getInstance().pendencyReport(timestamp, null);
    }

    public void addFriend(String identify, String remark, String addWording) {
        TIMFriendshipManager.getInstance().addFriend(identify, remark, addWording, new TIMValueCallBack<TIMFriendStatus>() {
            @Override
            public void onError(int code, String desc) {
                if (manageView != null) manageView.onAddFriend(TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN);
            }

            @Override
            public void onSuccess(TIMFriendStatus status) {
                if (manageView != null) manageView.onAddFriend(status);
            }
        });
    }

    /** Deletes the friend; the view gets position back as given. */
    public void delFriend(String identify, final int position) {
        TIMFriendshipManager.getInstance().delFriend(identify, new TIMValueCallBack<TIMFriendStatus>() {
            @Override
            public void onError(int code, String desc) {
                if (manageView != null) manageView.onDelFriend(TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN, position);
            }

            @Override
            public void onSuccess(TIMFriendStatus status) {
                if (manageView != null) manageView.onDelFriend(status, position);
            }
        });
    }

    /** Accepts identify's request: both are friends afterwards. */
    public static void acceptFriendRequest(String identify, TIMValueCallBack<TIMFriendResult> callBack) {
        TIMFriendshipManager.getInstance().acceptFriend(identify, callBack);
    }
}
