/*
 * Typed getters over SPUtils keys. Tokens, names, the user id and the phone number use String
 * defaults, and the two binding statuses use an Integer default of 9999, so each key is read as
 * the type it was stored with.
 */
package net.belterio.facefingerprint.httpnetwork;

import android.content.Context;

import net.belterio.facefingerprint.Utils.SPUtils;

/**
 * 读取 SDK 缓存的令牌和绑定状态（由 InterfaceData 写入）。
 * 人脸/指纹状态 1000 表示已绑定，9999 表示未绑定。
 */
public class InterfaceCode {

    public static String getSdkToken(Context context) {
        return (String) SPUtils.get(context, "sdkAccessToken", "");
    }

    public static String getUserToken(Context context) {
        return (String) SPUtils.get(context, "userToken", "");
    }

    public static String getLoginName(Context context) {
        return (String) SPUtils.get(context, "loginName", "");
    }

    public static String getUserId(Context context) {
        return (String) SPUtils.get(context, "userId", "");
    }

    public static String getCasTel(Context context) {
        return (String) SPUtils.get(context, "casPhone", "");
    }

    /**
     * 是否已绑定人脸
     */
    public static boolean getFaceStatus(Context context) {
        // The Integer default makes SPUtils read an int. If the key holds another type, the
        // default 9999 comes back and the result is false.
        return (int) SPUtils.get(context, "faceStatus", 9999) == 1000;
    }

    /**
     * 是否已绑定指纹
     */
    public static boolean getFingerprintStatus(Context context) {
        return (int) SPUtils.get(context, "fingerprintStatus", 9999) == 1000;
    }
}
