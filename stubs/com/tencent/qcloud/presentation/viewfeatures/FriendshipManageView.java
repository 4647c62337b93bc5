// Stand-in for the chat SDK's presentation layer (com.tencent.qcloud.presentation), which cannot be had:
// written over the in-process chat service of stubs/com/tencent/imsdk, with only the members the app uses.
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.ext.sns.TIMFriendStatus;

/** A screen that adds or deletes friends. */
public interface FriendshipManageView {

    void onAddFriend(TIMFriendStatus status);

    /** position is the one given to the presenter, handed back unchanged. */
    void onDelFriend(TIMFriendStatus status, int position);

    void onChangeGroup(TIMFriendStatus status, String groupName);
}
