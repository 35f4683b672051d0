package com.edu.eduapp.xmpp.bean;

import java.io.Serializable;

/**
 * IM 登录（USER_LOGIN）的返回：IM 用户 id、昵称和访问令牌。
 * XMPP 登录使用 userId 和登录时提交的密码。
 */
public class LoginRegisterResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickName;
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
