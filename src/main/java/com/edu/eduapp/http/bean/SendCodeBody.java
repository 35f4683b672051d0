/*
 * Pre-login code request; the account is fixed by the constructor and cannot be changed
 * afterwards.
 */
package com.edu.eduapp.http.bean;

/**
 * 登录前发送验证码（请求体）
 */
public class SendCodeBody {
    private String account;

    public SendCodeBody(String account) {
        this.account = account;
    }
}
