/*
 * Keeps the app's settings and session values in one private SharedPreferences file, one key per
 * value, behind a process-wide singleton. init(Context) must run before getInstance(), which
 * throws until then. Later init calls leave the first store in place. The static preferences and
 * editor are set once by the constructor and shared by every accessor. Each preference setter
 * commits synchronously, so the value is on disk when it returns. Getters give a fixed default for
 * an unset key, clear() wipes the file, and only flag lives in memory.
 */
package com.hyphenate.menchuangmaster.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PreferenceStore {

    /**
     * Held only in memory and never written to the preferences file, so it starts as false in each
     * new process and clear() leaves it as it is.
     */
    private static Boolean flag = false;

    private static PreferenceStore instance = null;
    /**
     * Both are set by the private constructor, so they stay null until init has run. Every getter
     * reads preferences, and every preference setter writes through the one shared editor.
     */
    private static SharedPreferences preferences;
    /**
     * One editor serves all setters. Each put is committed at once, so no change waits for a later
     * call.
     */
    private static SharedPreferences.Editor editor;

    private PreferenceStore(Context context) {
        // MODE_PRIVATE keeps the "privateInfo" file readable only by this app. The context is used
        // only here and is not kept in a field.
        preferences = context.getSharedPreferences("privateInfo", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Synchronized on the class like init, so the instance written by init is visible here.
     */
    public static synchronized PreferenceStore getInstance() {
        if(instance == null) {
            // Fails fast with a RuntimeException instead of returning null, so any use before init
            // stops at this call.
            throw new RuntimeException("please init first!");
        } else {
            return instance;
        }
    }

    public String getSex() {
        // Unset reads as an empty string, like most string keys here.
        return preferences.getString("SEX","");
    }

    public void setTsFactoryAccountType(String tsFactoryAccountType) {
        editor.putString("TSFactoryAccountType",tsFactoryAccountType).commit();
    }

    public void setTsFactoryId(String tsFactoryID) {
        editor.putString("TSFactoryID", tsFactoryID).commit();
    }

    public void setTsUserRoleId(String tsUserRoleID) {
        editor.putString("TSUserRoleID", tsUserRoleID).commit();
    }

    public void setTaskRemind(String value) {
        editor.putString("TaskRemind", value).commit();
    }

    public void setUserId(String value) {
        editor.putString("UserID", value).commit();
    }

    public String getTaskRemind() {
        // Unset reads as "5", not as an empty string.
        return preferences.getString("TaskRemind", "5");
    }

    public long getUnreadMsg() {
        // Stored as a long by setUnreadMsg and reads as 0 until it is first set.
        return preferences.getLong("unread_msg", 0);
    }

    public String getUserId() {
        return preferences.getString("UserID", "");
    }

    public String getUserName() {
        return preferences.getString("UserName","");
    }

    public String getUserSig() {
        // Unset also reads as "5" rather than empty.
        return preferences.getString("UserSig", "5");
    }

    public String getUserTel() {
        return preferences.getString("UserTel", "");
    }

    /**
     * Reads the four values written by setWarehouseMap, in the same order. An empty or unset value
     * gives an empty map. Trailing empty parts are kept, so "u1,2,," reads back with empty
     * strings for warehouseNCode and locationNCode. A value containing a comma shifts
     * later fields.
     */
    public Map<String, String> getWarehouseMap() {
        Map<String, String> warehouseMap = new HashMap<>();
        String map = preferences.getString("WarehouseMap", "");
        // The check is needed because "".split(",", -1) gives one empty part, and strings[1] would
        // then throw.
        if (!map.equals("")) {
            // Fewer than four parts makes strings[2] or strings[3] throw
            // ArrayIndexOutOfBoundsException, for example a stored "a,b". setWarehouseMap always
            // writes exactly three commas, so its own output splits into at least four parts.
            // Parts beyond the fourth are ignored.
            String[] strings = map.split(",", -1);
            warehouseMap.put("userID", strings[0]);
            warehouseMap.put("bdBillClassID", strings[1]);
            warehouseMap.put("warehouseNCode", strings[2]);
            warehouseMap.put("locationNCode", strings[3]);
        }
        return warehouseMap;
    }

    public boolean isNotNet() {
        return preferences.getBoolean("IsNotNET", false);
    }

    public void setNotNet(boolean isNotNet) {
        editor.putBoolean("IsNotNET", isNotNet).commit();
    }

    public void setUnreadMsg(long value) {
        editor.putLong("unread_msg", value).commit();
    }

    public String getAppMemberId() {
        return preferences.getString("AppMemberID", "");
    }

    public String getAppSoftType() {
        return preferences.getString("AppSoftType","");
    }

    public String getAppType() {
        // Unset app type reads as "0".
        return preferences.getString("APP_TYPE", "0");
    }

    public String getErpFactory() {
        return preferences.getString("erpFactory", "");
    }

    public void setFactoryScreen(String factoryScreen) {
        editor.putString("FactoryScreen", factoryScreen).commit();
    }

    public String getFactoryUrl() {
        return preferences.getString("FactoryUrl", "");
    }

    public String getImage() {
        return preferences.getString("IMAGE", "");
    }

    public String getImId() {
        return preferences.getString("IMID", "");
    }

    public void setIsNotCus(String value) {
        editor.putString("isNotCus", value).commit();
    }

    public void setLocalIp(String value) {
        editor.putString("LocalIP", value).commit();
    }

    public String getLocalIp() {
        return preferences.getString("LocalIP", "");
    }

    public void setM3Password(String password) {
        editor.putString("M3PassWord", password).commit();
    }

    public String getM3Password() {
        return preferences.getString("M3PassWord","");
    }

    public String getMesInnerUrl() {
        return preferences.getString("MESInnerURL", "");
    }

    public String getMesName() {
        return preferences.getString("MESName", "");
    }

    public String getMesPassword() {
        return preferences.getString("MESPassword", "");
    }

    public String getMesToken() {
        return preferences.getString("MESToken", "");
    }

    public String getMesUrl() {
        return preferences.getString("MESURL", "");
    }

    public String getMtPushNumber() {
        return preferences.getString("MTPushNumber", "");
    }

    public String getNotifyContent() {
        // Unset reads as a placeholder text meaning there is no message yet, not as an empty
        // string.
        return preferences.getString("notifyContent", "暂无消息");
    }

    public long getNotifyRead() {
        // A long key like unread_msg, and 0 until setNotifyRead writes it.
        return preferences.getLong("notifyRead", 0);
    }

    public void setOffLineLocalIp(String value) {
        editor.putString("OffLineLocalIP",value).commit();
    }

    public String getOffLineLocalIp() {
        // A separate key from LocalIP, so setting one leaves the other unchanged.
        return preferences.getString("OffLineLocalIP", "");
    }

    public String getOffLineLoginType() {
        return preferences.getString("OffLineLoginType", "");
    }

    public void setSaasUserNumber(String UserNumber) {
        editor.putString("SaasUserNumber",UserNumber).commit();
    }

    public Boolean isSaasLoginType() {
        // Returns a boxed Boolean read from a primitive boolean key, so the result is never null.
        return preferences.getBoolean("SaasLoginType", false);
    }

    public String getSaasUserNumber() {
        return preferences.getString("SaasUserNumber", "");
    }

    public String getTsFactoryAccountType() {
        return preferences.getString("TSFactoryAccountType", "");
    }

    public String getTsFactoryId() {
        // Unset factory ID reads as "0", not as an empty string.
        return preferences.getString("TSFactoryID", "0");
    }

    public String getTsUserRoleId() {
        return preferences.getString("TSUserRoleID", "");
    }

    public void setUserName(String value) {
        editor.putString("UserName", value).commit();
    }

    public void setUserSig(String value) {
        editor.putString("UserSig", value).commit();
    }

    public void setUserTel(String value) {
        editor.putString("UserTel", value).commit();
    }

    public void setWebSessionId(String value) {
        // Written under the key "WebSessiongID" exactly as spelled here, so any reader must use
        // the same spelling.
        editor.putString("WebSessiongID", value).commit();
    }

    public void setNotifyRead(long value) {
        editor.putLong("notifyRead", value).commit();
    }

    public void setSaasLoginType(Boolean value) {
        // The value is auto-unboxed for putBoolean, so passing null throws NullPointerException.
        editor.putBoolean("SaasLoginType", value).commit();
    }

    public void setAppMemberId(String value) {
        editor.putString("AppMemberID", value).commit();
    }

    public void setAppSoftType(String value) {
        editor.putString("AppSoftType", value).commit();
    }

    public void setAppType(String value) {
        editor.putString("APP_TYPE", value).commit();
    }

    public void setErpFactory(String errFactory) {
        editor.putString("erpFactory", errFactory).commit();
    }

    public String getFactoryScreen() {
        return preferences.getString("FactoryScreen", "");
    }

    public void setFactoryUrl(String value) {
        editor.putString("FactoryUrl", value).commit();
    }

    public void setImage(String value) {
        editor.putString("IMAGE", value).commit();
    }

    public void setImId(String value) {
        editor.putString("IMID", value).commit();
    }

    public Boolean getFlag() {
        // Returns the in-memory flag, which all callers in the process share through the static
        // field.
        return flag;
    }

    public String getIsNotCus() {
        // Unset reads as "0".
        return preferences.getString("isNotCus", "0");
    }

    public void setM3Name(String value) {
        editor.putString("M3Name", value).commit();
    }

    public String getM3Name() {
        // Unset name reads as "admin" rather than empty.
        return preferences.getString("M3Name","admin");
    }

    public void setM3PushTag(String value) {
        editor.putString("M3PushTag", value).commit();
    }

    public void setMesInnerUrl(String value) {
        editor.putString("MESInnerURL", value).commit();
    }

    public void setMesName(String value) {
        editor.putString("MESName", value).commit();
    }

    public void setMesPassword(String value) {
        editor.putString("MESPassword", value).commit();
    }

    public void setMesToken(String value) {
        editor.putString("MESToken", value).commit();
    }

    public void setMesUrl(String value) {
        editor.putString("MESURL", value).commit();
    }

    public void setMtPushNumber(String value) {
        editor.putString("MTPushNumber", value).commit();
    }

    public void setNotifyContent(String value) {
        editor.putString("notifyContent", value).commit();
    }

    public void setNotifyTime(String value) {
        editor.putString("notifyTime", value).commit();
    }

    public String getNotifyTime() {
        return preferences.getString("notifyTime", "");
    }

    public void setOffLineLoginType(String value) {
        editor.putString("OffLineLoginType",value).commit();
    }

    public void setSex(String value) {
        editor.putString("SEX",value).commit();
    }

    public void setAmName(String amName) {
        editor.putString("AMName", amName).commit();
    }

    /**
     * Chat login state, written by LoginEvent: "1" while the chat login runs, "0" once it has
     * succeeded; "" (unset) before any chat login and after clear().
     */
    public String getLoginState() {
        return preferences.getString("LoginState", "");
    }

    public void setLoginState(String value) {
        editor.putString("LoginState", value).commit();
    }

    public String getAppDeviceType() {
        return preferences.getString("AppDeviceType","");
    }

    public void setFlag(Boolean value) {
        // Writes the static field directly and commits nothing, so the value is lost when the
        // process ends.
        PreferenceStore.flag = value;
    }

    public void setAppDeviceType(String value) {
        editor.putString("AppDeviceType", value).commit();
    }

    public void setWarehouseMap(Map<String, String> map) {
        // An empty map stores "", which getWarehouseMap reads back as an empty map. A null map
        // throws NullPointerException at size().
        if (map.size() != 0) {
            // A missing key concatenates as the text "null". For example, {"userID":"u1"} is
            // stored as "u1,null,null,null" and read back with the string "null" in the other
            // three fields.
            String warehouseMap = map.get("userID") + "," + map.get("bdBillClassID") + "," + map.get("warehouseNCode")
                    + "," + map.get("locationNCode");
            editor.putString("WarehouseMap", warehouseMap).commit();
        } else {
            editor.putString("WarehouseMap", "").commit();
        }
    }

    public static synchronized void init(Context context) {
        // Only the first call builds the store and any later context is ignored, so repeated calls
        // are harmless.
        if(instance == null) {
            instance = new PreferenceStore(context);
        }
    }

    public void clear() {
        // Removes every key in the file, including login and server settings, and commits at once.
        // flag is not touched because it is not stored here.
        editor.clear().commit();
    }
}
