/*
 * Read-only response payload with two strings, st and href, exposed only through getters.
 */
package net.belterio.facefingerprint.httpnetwork.bean;

/**
 * 第三方页面的 ST 与带 ST 的跳转地址
 */
public class STInfoBean {
    private String st;
    private String href;

    public String getSt() {
        return st;
    }

    public String getHref() {
        return href;
    }
}
