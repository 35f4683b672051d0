/*
 * Reports the device model and OS release straight from Build, and produces a device identifier.
 * The identifier is ANDROID_ID when readable; otherwise a generated id is persisted through
 * ConfigUtil so later calls return the same value.
 */
package com.edu.eduapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.edu.eduapp.utils.share_data.ConfigUtil;

import java.util.UUID;

/**
 * 设备信息。
 */
public class DeviceInfoUtil {

    /**
     * Key under which the fallback id is stored in ConfigUtil.
     */
    private static final String DEVICE_ID = "deviceId";

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备标识。系统不再给普通应用 IMEI，这里用 ANDROID_ID；取不到时生成一个并保存，之后一直用它。
     */
    @SuppressLint("HardwareIds")
    public static String getIMEI(Context context) {
        String id = null;
        // Any failure reading the setting is swallowed and treated as an empty id.
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = ConfigUtil.getString(context, DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            // Hyphens are removed, leaving a 32-character hex string.
            id = UUID.randomUUID().toString().replace("-", "");
            ConfigUtil.putString(context, DEVICE_ID, id);
        }
        return id;
    }
}
