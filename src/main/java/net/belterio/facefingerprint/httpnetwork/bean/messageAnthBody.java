/*
 * Request body with setters only, pairing the phone number that receives the code with the SDK
 * access token.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

/**
 * 发送短信验证码（请求体）
 */
public class messageAnthBody {
    private String loginPhoneNumber;
    private String sdkAccessToken;

    public void setLoginPhoneNumber(String loginPhoneNumber) {
        this.loginPhoneNumber = loginPhoneNumber;
    }

    public void setSdkAccessToken(String sdkAccessToken) {
        this.sdkAccessToken = sdkAccessToken;
    }
}
