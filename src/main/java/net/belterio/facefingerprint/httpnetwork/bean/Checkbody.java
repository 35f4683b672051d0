/*
 * Request body that pairs the SDK access token with a login name; with setters only, callers fill
 * it in and nothing reads it back here.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

/**
 * 按登录名查询 / 登录（请求体）
 */
public class Checkbody {
    private String sdkAccessToken;
    private String loginName;

    public void setSdkAccessToken(String sdkAccessToken) {
        this.sdkAccessToken = sdkAccessToken;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
