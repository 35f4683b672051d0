/*
 * Login request body that serves both login modes. Which fields matter depends on type: a password
 * login fills loginName and password, and a phone login fills loginPhoneNumber and messageCode.
 * Fields left unset stay null, and type stays 0 if setType is never called.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

/**
 * 登录（请求体）：type 1000 账号密码，2000 手机号+短信验证码
 */
public class loginBody {
    private String loginName;
    private String password;
    private String loginPhoneNumber;
    private String messageCode;
    private int type;
    private String sdkAccessToken;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginPhoneNumber(String loginPhoneNumber) {
        this.loginPhoneNumber = loginPhoneNumber;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSdkAccessToken(String sdkAccessToken) {
        this.sdkAccessToken = sdkAccessToken;
    }
}
