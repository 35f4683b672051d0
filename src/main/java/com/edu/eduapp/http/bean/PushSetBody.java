/*
 * Query for the push switches, keyed only by the IM account given to the constructor.
 */
package com.edu.eduapp.http.bean;

/**
 * 获取推送开关（请求体）
 */
public class PushSetBody {
    private String imAccount;

    public PushSetBody(String imAccount) {
        this.imAccount = imAccount;
    }
}
