package com.edu.eduapp.xmpp.okhttp.callback;

import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.google.gson.JsonObject;

/**
 * data 为单个对象（T）的请求回调。
 */
public abstract class BaseCallback<T> extends AbstractCallback<ObjectResult<T>> {

    public BaseCallback(Class<T> clazz) {
        super(clazz);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ObjectResult<T> parseResponse(JsonObject json) {
        ObjectResult<T> result = new ObjectResult<>();
        result.setResultCode(optInt(json, "resultCode"));
        result.setResultMsg(optString(json, "resultMsg"));
        result.setCurrentTime(optLong(json, "currentTime"));
        result.setData((T) parseElement(json.get("data")));
        return result;
    }
}
