// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk;

import java.util.List;

/** Told of the messages that reach the logged-in user (live, or the ones kept for him until his login). */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
