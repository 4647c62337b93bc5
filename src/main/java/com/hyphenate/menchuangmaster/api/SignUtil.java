/*
 * Builds the form fields that sign each server request. buildSignedParams makes a fresh timestamp
 * and nonce, plus a SHA-1 signature over the salt, the timestamp and the nonce. buildRequestParams
 * adds the saved user's identity from PreferenceStore, chosen by app type, while getBaseParams
 * returns the signed fields alone. Each call makes a new map, so callers may add their own fields
 * to it.
 */
package com.hyphenate.menchuangmaster.api;

import android.util.Base64;

import com.hyphenate.menchuangmaster.app.PreferenceStore;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 签名工具
 */


public class SignUtil {
    public static String signSalt = "YOUR_SIGN_SECRET";

    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Field names depend on app type: "0" sends the TS user, member, role and factory fields, and
     * any other type sends only the work user's ID and phone. A missing stored value is sent as an
     * empty string rather than left out.
     */
    public static Map<String, String> buildRequestParams() {
        Map<String, String> params = buildSignedParams();
        if (PreferenceStore.getInstance().getAppType().equals("0")) {
            params.put("TSUserID", PreferenceStore.getInstance().getUserId()==null?"":PreferenceStore.getInstance().getUserId());
            params.put("TSUserTel", PreferenceStore.getInstance().getUserTel()==null?"":PreferenceStore.getInstance().getUserTel());

            params.put("AppMemberID", PreferenceStore.getInstance().getAppMemberId() == null ? "" : PreferenceStore.getInstance().getAppMemberId());
            params.put("TSUserRoleID", PreferenceStore.getInstance().getTsUserRoleId() == null ? "" : PreferenceStore.getInstance().getTsUserRoleId());
            params.put("TSFactoryID", PreferenceStore.getInstance().getTsFactoryId() == null ? "" : PreferenceStore.getInstance().getTsFactoryId());
            params.put("TSFactoryAccountType", PreferenceStore.getInstance().getTsFactoryAccountType() == null ? "" : PreferenceStore.getInstance().getTsFactoryAccountType());


        } else {
            params.put("WorkUserID",PreferenceStore.getInstance().getUserId()==null?"":PreferenceStore.getInstance().getUserId());
            params.put("WorkUserTel",PreferenceStore.getInstance().getUserTel()==null?"":PreferenceStore.getInstance().getUserTel());
        }
        return params;
    }

    /**
     * The fields every request before login carries: the signed fields alone, no identity yet.
     */
    public static Map<String, String> getBaseParams() {
        return buildSignedParams();
    }

    public static Map<String, String> buildSignedParams() {
        String timeStamp = currentTimestamp();
        String random = randomNonce();
        Map<String, String> params = new HashMap<>();
        // The same timestamp and nonce go both into the fields and into the hashed text, so the
        // signature matches the values sent.
        params.put("TimeStamp", timeStamp);
        params.put("Random", random);

        String text = SignUtil.signSalt + timeStamp + random;
        String signature = null;
        try {
            byte[] bytes = text.getBytes("UTF-8");

            // The 20-byte SHA-1 digest encodes to 28 Base64 characters plus a newline, 29 in all,
            // which the trim below cuts back to 28.
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(bytes);
            byte[] digest = sha1.digest();
            digest = Base64.encode(digest, Base64.DEFAULT);
            signature = new String(digest);
            // Base64.DEFAULT appends a trailing newline
            signature = signature.substring(0, signature.length() - 1);
            params.put("Signature", signature);
        } catch (Exception e) {
            e.printStackTrace();
            // Any encoding or digest failure yields null rather than a map without a Signature.
            return null;
        }
        return params;
    }


    public static String currentTimestamp() {
        Date date = new Date();
        // Local time as 14 digits, year to second on a 24-hour clock; a new formatter on each call
        // avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date);
    }

    public static String randomNonce() {
        // A value from 0 to 2147483646, sent as up to 10 decimal digits.
        return String.valueOf(NONCE_RANDOM.nextInt(Integer.MAX_VALUE));
    }

}
