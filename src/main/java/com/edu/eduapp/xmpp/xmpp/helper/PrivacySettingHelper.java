/*
 * Saves and loads the current user's privacy settings as JSON in SharedPreferences, under a key
 * built from that user's id.
 */
package com.edu.eduapp.xmpp.xmpp.helper;

import android.content.Context;
import android.text.TextUtils;

import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.PrivacySetting;
import com.edu.eduapp.xmpp.bean.User;
import com.google.gson.Gson;

/**
 * 当前用户的隐私设置（多点登录、加密传输、正在输入提示），按用户保存（IM 登录时取自服务器）；未设置时各项关闭
 */
public class PrivacySettingHelper {
    private static final String SP_NAME = "privacy_settings";

    public static PrivacySetting getPrivacySettings(Context context) {
        String json = context.getApplicationContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString(key(context), null);
        // A missing value, an unparsable value or one that parses to null all fall back to a new
        // PrivacySetting, so callers never get null.
        if (!TextUtils.isEmpty(json)) {
            try {
                PrivacySetting setting = new Gson().fromJson(json, PrivacySetting.class);
                if (setting != null) {
                    return setting;
                }
            } catch (Exception ignored) {
            }
        }
        return new PrivacySetting();
    }

    /**
     * 保存当前用户（CoreManager.getSelf）的隐私设置
     */
    public static void setPrivacySettings(Context context, PrivacySetting setting) {
        // apply() changes the in-memory preferences at once and writes them to disk in the
        // background.
        context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(key(context), new Gson().toJson(setting)).apply();
    }

    private static String key(Context context) {
        // Reading and writing both use this key, so settings saved for one user id are only read
        // back while that same user is current.
        User self = CoreManager.getSelf(context);
        return "privacy_" + (self == null ? "" : self.getUserId());
    }
}
