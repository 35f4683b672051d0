/*
 * Stores and reads typed values in one private preferences file. put chooses the typed setter from
 * the runtime type of the value. get chooses the typed getter from the runtime type of the
 * default, so callers must pass a default of the type they stored, for example an Integer default
 * for a value stored as an Integer.
 */
package net.belterio.facefingerprint.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 自己的数据存储（sdkAccessToken、userToken、人脸/指纹绑定状态等），与 App 的配置分开保存。
 * 按默认值/存入值的类型读写。
 */
public class SPUtils {
    private static final String FILE_NAME = "cas_sdk_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Storing null deletes the key, so a later get returns the default.
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            editor.putString(key, object.toString());
        }
        // apply writes to disk in the background, but the new value is visible to get immediately.
        editor.apply();
    }

    /**
     * @param defaultObject 默认值，同时决定读取的类型；为 null 时按字符串读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        try {
            if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else {
                return sp.getString(key, (String) defaultObject);
            }
        } catch (ClassCastException e) {
            // 存入的类型与默认值不同时按默认值处理
            return defaultObject;
        }
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
