// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

/** A user's profile as the logged-in user sees it (his remark for that user included). */
public class TIMUserProfile {
    private final String identifier;
    String nickName = "";
    String faceUrl = "";
    TIMFriendGenderType gender = TIMFriendGenderType.Unknown;
    String remark = "";
    Map<String, byte[]> customInfo = new HashMap<>();

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public TIMFriendGenderType getGender() {
        return gender;
    }

    public String getRemark() {
        return remark;
    }

    /** The custom fields (Tag_Profile_Custom_*) the app's backend set on the account. */
    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    TIMUserProfile copy(String remark) {
        TIMUserProfile copy = new TIMUserProfile(identifier);
        copy.nickName = nickName;
        copy.faceUrl = faceUrl;
        copy.gender = gender;
        copy.remark = remark == null ? "" : remark;
        copy.customInfo = new HashMap<>(customInfo);
        return copy;
    }
}
