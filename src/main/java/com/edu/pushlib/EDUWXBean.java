/*
 * Holds three WeChat binding strings that are sent along when registering for push.
 */
package com.edu.pushlib;

/**
 * 注册推送时附带的微信公众号绑定信息：WX_IP 是公众号 appId。
 */
public class EDUWXBean {
    private String WX_IP = "";
    private String WX_SECRET = "";
    private String WX_OPENID = "";

    public String getWX_IP() {
        return WX_IP;
    }

    public void setWX_IP(String WX_IP) {
        // Every setter turns null into an empty string, and the fields start empty, so the getters
        // never return null.
        this.WX_IP = WX_IP == null ? "" : WX_IP;
    }

    public String getWX_SECRET() {
        return WX_SECRET;
    }

    public void setWX_SECRET(String WX_SECRET) {
        this.WX_SECRET = WX_SECRET == null ? "" : WX_SECRET;
    }

    public String getWX_OPENID() {
        return WX_OPENID;
    }

    public void setWX_OPENID(String WX_OPENID) {
        this.WX_OPENID = WX_OPENID == null ? "" : WX_OPENID;
    }
}
