/*
 * Request body for calls that need both tokens; service is optional and stays null when a call
 * does not set it.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

/**
 * 带 SDK 令牌和用户认证码的请求体（service 仅获取 ST 时使用）
 */
public class userTokenBody {
    private String sdkAccessToken;
    private String userAccessToken;
    private String service;

    public void setSdkAccessToken(String sdkAccessToken) {
        this.sdkAccessToken = sdkAccessToken;
    }

    public void setUserAccessToken(String userAccessToken) {
        this.userAccessToken = userAccessToken;
    }

    public void setService(String service) {
        this.service = service;
    }
}
