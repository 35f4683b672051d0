/*
 * Request body fixed at construction: both fields are set once and have no setters or getters.
 */
package com.edu.eduapp.http.bean;

/**
 * 按账号查询登录方式（请求体）
 */
public class CheckLoginBody {
    private String account;
    private int checkType;

    public CheckLoginBody(String account, int checkType) {
        this.account = account;
        this.checkType = checkType;
    }
}
