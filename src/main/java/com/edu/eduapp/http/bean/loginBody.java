/*
 * Request body holding an account and a password, filled only through its two setters and exposing
 * no getters.
 */
package com.edu.eduapp.http.bean;

/**
 * 登录（请求体）
 */
public class loginBody {
    private String account;
    private String password;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
