/*
 * Holds the signed-in user's data in the private SharedPreferences file "login_user". It offers
 * the same typed get and put, remove, clear and Gson object helpers as ConfigUtil, but against its
 * own file. Login state is taken from whether USER_ID holds a non-empty string: notLogin only
 * reports it, while notAllowAccessTo also opens LoginTipsActivity. touristMode is read from
 * ConfigUtil's file instead. clear wipes this file and then calls AlumniCacheUtil.clear.
 */
package com.edu.eduapp.utils.share_data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.function.LoginTipsActivity;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.Map;

public class UserSPUtil {

    public static final String IS_LOGIN = "isLogin";  //用户是否登录
    public static final String USER_ID = "userId";
    public static final String USER_KEY_ID = "keyId";
    public static final String USER_IM = "imAccount";//im的账号
    public static final String TOKEN = "token";
    public static final String USER_NAME = "userName";
    public static final String USER_XQM = "xqm";
    public static final String USER_XBM = "xbm";
    public static final String USER_TEL = "tel";
    public static final String USER_KSH = "ksh";//学生或老师编号
    public static final String USER_YX = "yx";//用户院系代码
    public static final String USER_DWMC = "dwmc";//院系名称
    public static final String USER_BJMC= "bjmc";//学生班级名称
    public static final String USER_IDENTITY= "identity";//用户身份
    public static final String USER_ROLE = "roleList";//用户身份Json字符串
    public static final String USER_ALIAS = "alias";//用户昵称
    public static final String ICON = "icon";//头像
    public static final String SYSTEM_TIME = "systemTime";//注册im分配时间戳
    public static final String REFRESH_TOKEN = "refreshToken";
    public static final String IM_ERROR_MSG = "imErrorMsg";//im错误信息
    public static final String IM_STATUS = "imStatus";//标记im是否初始化
    public static final String IM_LOGIN_RESULT = "imLoginStatus";
    public static final String AUTH_PASSWORD = "authPassword";//修改密码
    public static final String SERVICE_COMBSTR = "combStr";//常用服务版本信息
    public static final String ALUMNI_ADD= "alumniAdd";//校友圈已经添加过的好友
    public static final String MSG_TIME= "msgTime";//时间戳
    public static final String ALUMNI_ICON= "alumniIcon";//校友头像
    public static final String ALUMNI_NANE= "alumniName";//校友名称
    public static final String ALUMNI_SIGN= "alumniSign";//校友签名
    public static final String ALUMNI_MSG= "alumniMsg";//校友消息数量
    public static final String USER_XQ_NAME = "xqName";
    public static final String USER_STATUS = "status";

    public  static final String USER_NEW = "userNew";
    public  static final String USER_OLD = "userOld";

    /**
     * The keys above live only in this file; the same key in ConfigUtil, such as ICON, is a
     * separate entry in "config_user".
     */
    private static final String FILE_NAME = "login_user";


    /**
     * Same apply-or-commit choice as in ConfigUtil: apply is found once by reflection, and commit
     * is used when it is missing or invoking it throws.
     */
    private static class SharedPreferencesCompat {
        private static final Method sApplyMethod = findApplyMethod();
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (Exception e) {
                Log.e("LoginSPUtil", "Method: " +e.getMessage());
            }

            return null;
        }
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if(sApplyMethod !=null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                Log.e("LoginSPUtil", "apply: " +e.getMessage() );
            }
            editor.commit();
        }
    }



    /**
     * With a null context each typed setter does nothing and each typed getter returns its
     * default: "", 0 or false.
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
     * Returns an uncommitted Editor on "login_user"; changes take effect only after the caller
     * applies or commits them.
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

    /**
     * Clears this file first and then calls AlumniCacheUtil.clear with the same context. Context
     * must be non-null, as in remove, contains and getAll.
     */
    public static void clear(Context context) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
        AlumniCacheUtil.clear(context);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return settings.contains(key);
    }

    public static Map<String, ?> getAll(Context context) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return settings.getAll();
    }

    /**
     * True when no IM account is stored; the "imAccount" literal must match USER_IM.
     */
    public static boolean lacksImAccount(){
        return TextUtils.isEmpty(getString(MyApplication.getContext(), "imAccount"));
    }

    /**
     * Reads USER_ID directly. When it is missing or empty, starts LoginTipsActivity and returns
     * true so the caller can stop. The intent carries no new-task flag, so context is expected to
     * be an Activity.
     */
    public static boolean notAllowAccessTo(Context context) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String id = settings.getString(UserSPUtil.USER_ID,"");
        if(TextUtils.isEmpty(id)) {
            Intent intent = new Intent(context, LoginTipsActivity.class);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Reads TOURIST_MODE from ConfigUtil's "config_user" file with default false, so a key that
     * was never written means not in tourist mode.
     */
    public static boolean touristMode(Context context) {
        return ConfigUtil.getBoolean(context, ConfigUtil.TOURIST_MODE);
    }


    /**
     * Same USER_ID test as notAllowAccessTo but launches no screen, e.g. an id of "" or no entry
     * at all returns true.
     */
    public static boolean notLogin(Context context) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String id = settings.getString(UserSPUtil.USER_ID,"");
        return TextUtils.isEmpty(id);
    }

    /**
     * Stores data as Gson JSON under key in this file, calling editor.apply directly rather than
     * SharedPreferencesCompat.
     */
    public static <T> void putData(Context context, String key, T data) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(data));
        editor.apply();
    }

    /**
     * Returns null for an absent or empty key; otherwise the JSON is mapped onto clazz, and
     * malformed text makes fromJson throw.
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

}
