/*
 * Plain holder for the login response; nothing here checks that userId or accessToken is present.
 */
package com.edu.eduapp.xmpp.bean;

import java.io.Serializable;

/**
 * IM 登录（USER_LOGIN）的返回：IM 用户 id、昵称、访问令牌和该用户的隐私设置。
 * XMPP 登录使用 userId 和登录时提交的密码。
 */
public class LoginRegisterResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickName;
    /**
     * Returned as received; this class neither formats nor checks the token.
     */
    private String accessToken;
    private PrivacySetting settings;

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

    /**
     * 服务器保存的隐私设置（多点登录、加密、正在输入），可能为 null
     */
    public PrivacySetting getSettings() {
        return settings;
    }

    /**
     * Stores the given object itself, so later changes to that object are visible through
     * getSettings.
     */
    public void setSettings(PrivacySetting settings) {
        this.settings = settings;
    }
}
