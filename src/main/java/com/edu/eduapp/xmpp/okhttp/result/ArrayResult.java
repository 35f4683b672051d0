package com.edu.eduapp.xmpp.okhttp.result;

import java.util.List;

/**
 * data 为数组的返回结果。
 */
public class ArrayResult<T> extends Result {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
