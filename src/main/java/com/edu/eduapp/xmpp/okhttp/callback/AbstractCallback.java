package com.edu.eduapp.xmpp.okhttp.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.Call;

/**
 * HttpUtils 请求回调的公共部分：把服务器返回的 JSON 解析成结果对象，
 * onResponse / onError 都在主线程回调。
 */
public abstract class AbstractCallback<R> {
    protected static final Gson GSON = new Gson();

    protected final Class<?> mClazz;

    protected AbstractCallback(Class<?> clazz) {
        this.mClazz = clazz;
    }

    /**
     * 在子线程里解析返回体，解析失败抛出异常后走 onError。
     */
    public abstract R parseResponse(JsonObject json) throws Exception;

    public abstract void onResponse(R result);

    public abstract void onError(Call call, Exception e);

    /**
     * 把 data 中的一个元素解析成 mClazz：Void 为 null，String 时对象和数组保留其 JSON 文本。
     */
    protected Object parseElement(JsonElement element) {
        if (element == null || element.isJsonNull() || mClazz == Void.class) {
            return null;
        }
        if (mClazz == String.class) {
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }
        return GSON.fromJson(element, mClazz);
    }

    protected static int optInt(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    protected static long optLong(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? 0L : e.getAsLong();
    }

    protected static String optString(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
