/*
 * Parses scanned text into a JSONObject; malformed or null input yields an empty object, so
 * callers never handle parse exceptions here.
 */
package com.edu.eduapp.function.homepage.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码结果的 JSON 解析。
 */
public class JsonChange {

    /**
     * 不是 JSON 对象时返回空对象（之后的 getString 会抛异常，由调用方按“其他内容”处理）。
     */
    public static JSONObject toJson(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }
}
