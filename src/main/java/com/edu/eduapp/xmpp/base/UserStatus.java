/*
 * Holds the IM access token, which CoreManager saves to and restores from preferences.
 */
package com.edu.eduapp.xmpp.base;

/**
 * IM 登录状态：IM 服务器登录接口返回的 access_token，调用 IM 接口时作为参数
 */
public class UserStatus {
    public String accessToken;

    public UserStatus() {
    }

    public UserStatus(String accessToken) {
        this.accessToken = accessToken;
    }
}
