// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk;

/** Size of a copy of a sent picture kept by the chat service. */
public enum TIMImageType {
    Large
}
