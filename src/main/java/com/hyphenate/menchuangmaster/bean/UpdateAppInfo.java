/*
 * Holds app update information as three strings: the APK address, its new-feature text and a
 * version number. Each getter returns "" for null, so an unset version reads as "" and compares
 * unequal to any real version text.
 */
package com.hyphenate.menchuangmaster.bean;

public class UpdateAppInfo {

    private String ApkNewFeatures;
    private String ApkAddress;
    private String VersionNum;

    public String getApkAddress() {
        return ApkAddress == null ? "" : ApkAddress;
    }

    public String getApkNewFeatures() {
        return ApkNewFeatures == null ? "" : ApkNewFeatures;
    }

    public String getVersionNum() {
        return VersionNum == null ? "" : VersionNum;
    }

    public void setApkAddress(String ApkAddress) {
        this.ApkAddress = ApkAddress;
    }

    public void setApkNewFeatures(String ApkNewFeatures) {
        this.ApkNewFeatures = ApkNewFeatures;
    }

    public void setVersionNum(String VersionNum) {
        this.VersionNum = VersionNum;
    }
}
