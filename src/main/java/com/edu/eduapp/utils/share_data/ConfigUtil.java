/*
 * Stores app-wide settings in the private SharedPreferences file "config_user", keyed by the
 * constants below. Typed getters and setters for strings, ints, booleans and longs return a fixed
 * default when the context is null or the key is absent. Their writes go through
 * SharedPreferencesCompat, which prefers apply and falls back to commit. putData, getData and the
 * list pair turn objects into Gson JSON strings, so a value written by putData reads back as raw
 * JSON through getString or as an object through getData. Every method opens the same file afresh,
 * and the class keeps no state of its own.
 */
package com.edu.eduapp.utils.share_data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigUtil {

    /**
     * Name of the preferences file that every method here reads and writes, so these keys never
     * collide with entries in UserSPUtil's "login_user" file.
     */
    private static final String FILE_NAME = "config_user";//配置信息
    public static final String WX_APP_ID = "wxAppId";
    public static final String LOGIN_ACCOUNT = "loginAccount";//账号和密码
    public static final String CALLIING = "calling";
    public static final String NET_WORK = "net_work";
    public static final String VOICE = "voice";
    public static final String VIBRATION = "vibration";
    public static final String IMGNAME = "imgName";//验证码
    public static final String TIME_STAMPS = "timeStamp";//时间戳
    public static final String IS_SUP_FACE = "isSupportFace";//是否支持人脸识别
    public static final String IS_SUP_SMS = "isSupportSms";//是否支持人短信验证
    public static final String IS_OPEN_FACE = "isOpenFace";//是否开启人脸识别
    public static final String LANGUAGE_TYPE = "languageType";
    public static final String HOME_TIME = "homeTime";
    public static final String LOGIN_TYPE = "loginType";//登录类型
    public static final String SERVICE_CONFIG = "service_config";
    public static final String TOURIST_MODE = "touristMode";
    public static final String ACCOUNT = "account";//用于账号登录输入账号
    public static final String PASSWROD = "password";//用于密码登录输入密码
    public static final String ICON = "icon";//用户头像
    public static final String ACCOUNT_TIPS = "account_tips";//账号是否提示激活
    public static final String CAS_INFO = "cas_info";//用户CAS信息
    public static final String CHECK_TEL= "checkTel";//是否对比号码
    public static final String PRIVACY_VERSION = "privacy_version";//隐私协议版本
    public static final String LOGIN_WAYS = "loginWays";//登录方式

    public static final String LOGIN_SERVICE_INFO = "login_service_info";
    public static final String LOGIN_SERVICE_MY = "login_service_my";
    public static final String LOGIN_SERVICE_HOT_CONTENT = "login_service_hot_content";
    public static final String LOGIN_SERVICE_NOTICE = "login_service_notice";
    public static final String CITY = "city";//交互的城市名称

    private static final String TAG = "ConfigUtil";

    /**
     * Chooses how an edit is persisted. The apply method is looked up once by reflection, when
     * this class is first used, and cached in sApplyMethod; if the lookup fails it stays null.
     */
    private static class SharedPreferencesCompat {
        private static final Method sApplyMethod = findApplyMethod();
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (Exception e) {
                Log.e(TAG, "Method: " +e.getMessage());
            }

            return null;
        }
        /**
         * Invokes apply when it was found, which updates memory at once and writes to disk in the
         * background. If it is null or invoking it throws, control falls through to commit, which
         * writes synchronously and whose boolean result is dropped here.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if(sApplyMethod !=null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "apply: " +e.getMessage() );
            }
            editor.commit();
        }
    }



    /**
     * A null context makes this and every other typed setter a silent no-op, and the matching
     * getter then returns its default rather than throwing.
     */
    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Returns "" both for a null context and for a missing key, so an empty result alone does not
     * show whether the key was ever set; contains tells that.
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static int getInt(Context context, String key) {
        if (context == null) {
            return 0;
        }
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return settings.getInt(key, 0);
    }
    /**
     * Same as getInt but with default 1 instead of 0, e.g. an absent key reads as 1 here and as 0
     * through getInt.
     */
    public static int getLagInt(Context context, String key) {
        if (context == null) {
            return 1;
        }
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return settings.getInt(key, 1);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean getBoolean(Context context, String key) {
        if (context == null) {
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    /**
     * Like getBoolean but defaults to true, so a switch that was never written reads as on; once
     * putBoolean stores false, both getters return false.
     */
    public static boolean getDeBoolean(Context context, String key) {
        if (context == null) {
            return true;
        }
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return settings.getBoolean(key, true);
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Reads a primitive long with default 0 and boxes it into the returned Long, so the result is
     * never null.
     */
    public static Long getLong(Context context, String key) {
        if (context == null) {
            return 0L;
        }
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return settings.getLong(key, 0);
    }

    /**
     * Returns a fresh Editor on the config file; nothing is saved until the caller calls apply or
     * commit on it. There is no null check, so context must be non-null, as in every method below.
     */
    public static SharedPreferences.Editor getShare(Context context) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return settings.edit();
    }



    public static void remove(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    public static void clear(Context context) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * True once the key has been written, even with a value equal to a getter's default, which the
     * getters alone cannot reveal.
     */
    public static boolean contains(Context context,String key) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return settings.contains(key);
    }

    /**
     * Values come back as their stored types, so entries written by putData or putListData appear
     * as JSON strings.
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return settings.getAll();
    }

    /**
     * Serializes data with a new Gson and stores the JSON text under key, calling editor.apply
     * directly instead of going through SharedPreferencesCompat.
     */
    public static <T>void putData(Context context, String key, T data) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(data));
        editor.apply();
    }

    /**
     * Returns null when the key is absent or holds an empty string. Otherwise Gson maps the stored
     * JSON onto clazz, and text that is not valid JSON makes fromJson throw JsonSyntaxException.
     */
    public static <T> T getData(Context context, String key,Class<T> clazz) {
        T dataBean = null;
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        String json = settings.getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            Gson gson = new Gson();
             dataBean = gson.fromJson(json, clazz);
        }
        return dataBean;
    }

    /**
     * Stores the whole list as one JSON array string. A null list is written as the text null,
     * which getListData cannot read as an array.
     */
    public static <T>void putListData(Context context, String key, List<T> datas) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(datas));
        editor.apply();
    }


    /**
     * Elements are decoded one at a time against clazz because a List class token carries no
     * element type. Returns null for an absent key and an empty list for "[]". getAsJsonArray
     * throws IllegalStateException if the stored value is not an array, for example one written by
     * putData.
     */
    public static <T> List<T> getListData(Context context, String key, Class<T> clazz) {
        List<T> datas = null;
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        String json = settings.getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            datas = new ArrayList<>();
            Gson gson = new Gson();

            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (final JsonElement elem : array) {
                datas.add(gson.fromJson(elem, clazz));
            }
        }
        return datas;
    }


}
