package com.edu.eduapp.xmpp.okhttp.callback;

import com.edu.eduapp.xmpp.okhttp.result.ArrayResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * data 为数组（List&lt;T&gt;）的请求回调。
 */
public abstract class ListCallback<T> extends AbstractCallback<ArrayResult<T>> {

    public ListCallback(Class<T> clazz) {
        super(clazz);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayResult<T> parseResponse(JsonObject json) {
        ArrayResult<T> result = new ArrayResult<>();
        result.setResultCode(optInt(json, "resultCode"));
        result.setResultMsg(optString(json, "resultMsg"));
        result.setCurrentTime(optLong(json, "currentTime"));
        JsonElement data = json.get("data");
        if (data != null && data.isJsonArray()) {
            JsonArray array = data.getAsJsonArray();
            List<T> list = new ArrayList<>(array.size());
            for (JsonElement element : array) {
                list.add((T) parseElement(element));
            }
            result.setData(list);
        }
        return result;
    }
}
