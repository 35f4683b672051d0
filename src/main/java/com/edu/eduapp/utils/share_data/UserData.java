/*
 * Keeps user-related objects and lists as Gson JSON strings in SharedPreferences files whose name
 * is supplied on each call, so one instance serves several files. Most methods take their context
 * from MyApplication.getContext(), while clear takes one from the caller. Data written by putData
 * or putListData is read back with getData or getListData using the same name and key.
 */
package com.edu.eduapp.utils.share_data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.edu.eduapp.base.MyApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

//关于用户的sp
public class UserData {

    private static UserData cacheData = null;

    /**
     * Lazily creates the single instance with double-checked locking, so the lock is taken only
     * while cacheData is still null.
     */
    public static UserData getInstance(){
        if(cacheData == null){
            synchronized (UserData.class){
                if(cacheData == null){
                   cacheData = new UserData();
                }
            }
        }
        return cacheData;
    }

    public static final String SERVICE_INFO = "service_info";
    public static final String SERVICE_MY = "service_my";
    public static final String SERVICE_NOTICE = "service_notice";
    public static final String SERVICE_HOT_CONTENT = "service_hot_content";
//  通讯录存储
    public static final String USER_CONTACTS = "user_contacts";//个人通讯录
    public static final String USER_INFO = "user_info";//用户基本信息
    public static final String USER_INVOICE = "user_invoice";//发票信息库
    public static final String USER_ABOUT_APP = "user_about_app";//用户欢迎页
    public static final String CONTACT_ORGANIZE = "contact_organize";//学校部门
    public static final String CONTACT_BLACKLIST = "contact_blacklist";//黑名单

    public static final String CONFIG_INFO = "config_info";


    /**
     * Used by toJson and getData; getListData builds its own Gson instead.
     */
    private Gson gson = new Gson();

    /**
     * Writes to the file named by name rather than a fixed one, so reads must pass the same name
     * and key.
     */
    public <T> void putListData(String name,String key, List<T> datas) {
        SharedPreferences settings = getContext().getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key,toJson(datas));
        editor.apply();
    }


    /**
     * Returns null when nothing is stored. Otherwise the text is parsed as a JSON array and each
     * element is mapped to clazz, so a single object saved with putData under this key makes
     * getAsJsonArray throw.
     */
    public <T> List<T> getListData(String name,String key, Class<T> clazz) {
        List<T> datas = null;
        SharedPreferences settings = getContext().getSharedPreferences(name,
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


    public void remove(String name,String key) {
        SharedPreferences settings = getContext().getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.apply();
    }

    public <T> void putData(String name,String key,T data) {
        SharedPreferences settings = getContext().getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, toJson(data));
        editor.apply();
    }

    /**
     * Returns null for an absent or empty key; otherwise converts the whole JSON text to clazz
     * with the shared gson.
     */
    public <T> T getData(String name, String key, Class<T> clazz) {
        SharedPreferences settings = getContext().getSharedPreferences(name,
                Context.MODE_PRIVATE);
        String json = settings.getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return gson.fromJson(json, clazz);
        }
    }

    private Context getContext() {
        return MyApplication.getContext();
    }

    private String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * Clears every key in the named file using the caller's context rather than getContext().
     */
    public void clear(Context context,String name){
        SharedPreferences settings = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.apply();
    }
}
