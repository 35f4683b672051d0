/*
 * Parameter object with setters only. Unlike the string fields, data is a long, and it stays 0
 * when setData is never called.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

/**
 * 账号安全页面参数（编码后作为 combStr）
 */
public class safePageBean {
    private String service;
    private String loginName;
    private String userId;
    private long data;

    public void setService(String service) {
        this.service = service;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setData(long data) {
        this.data = data;
    }
}
