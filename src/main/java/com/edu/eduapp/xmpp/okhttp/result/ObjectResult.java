package com.edu.eduapp.xmpp.okhttp.result;

/**
 * data 为单个对象的返回结果。
 */
public class ObjectResult<T> extends Result {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
