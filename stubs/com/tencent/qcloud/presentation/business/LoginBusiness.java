// Stand-in for the chat SDK's presentation layer (com.tencent.qcloud.presentation), which cannot be had:
// written over the in-process chat service of stubs/com/tencent/imsdk, with only the members the app uses.
package com.tencent.qcloud.presentation.business;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/** Logs the chat service in and out. */
public class LoginBusiness {

    private LoginBusiness() {
    }

    /** TIMManager.getLoginUser() is identify afterwards; the callback comes on the main looper. */
    public static void loginIm(String identify, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identify, userSig, callBack);
    }

    public static void logoutIM(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
