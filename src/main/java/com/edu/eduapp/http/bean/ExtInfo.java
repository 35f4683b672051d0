/*
 * Read-only view of a service's extension settings, grouped by field prefix into WXMP, WXAPP,
 * APPAndroid and WBAndroid sets. With no setters and no constructor, the fields are only filled
 * reflectively when the JSON is parsed. Any key missing from it leaves a null String or, for
 * WXAPPType, 0.
 */
package com.edu.eduapp.http.bean;

/**
 * 服务的扩展信息（ServiceInfoBean.extInfo 的 JSON）
 */
public class ExtInfo {
    private String WXMPTop;
    private String WXMPBottom;
    private String WXMPImg;
    private String WXAPPId;
    private String WXAPPURL;
    /**
     * The only non-String field, so it is read as an int and defaults to 0.
     */
    private int WXAPPType;
    private String APPAndroidPackageName;
    private String APPAndroidPageUrl;
    private String APPAndroidAppUrl;
    private String APPAndroidPageParams;
    private String WBAndroidSchema;
    private String WBAndroidUserId;
    private String WBAndroidUrl;

    public String getWXMPTop() {
        return WXMPTop;
    }

    public String getWXMPBottom() {
        return WXMPBottom;
    }

    public String getWXMPImg() {
        return WXMPImg;
    }

    public String getWXAPPId() {
        return WXAPPId;
    }

    public String getWXAPPURL() {
        return WXAPPURL;
    }

    public int getWXAPPType() {
        return WXAPPType;
    }

    public String getAPPAndroidPackageName() {
        return APPAndroidPackageName;
    }

    public String getAPPAndroidPageUrl() {
        return APPAndroidPageUrl;
    }

    public String getAPPAndroidAppUrl() {
        return APPAndroidAppUrl;
    }

    public String getAPPAndroidPageParams() {
        return APPAndroidPageParams;
    }

    public String getWBAndroidSchema() {
        return WBAndroidSchema;
    }

    public String getWBAndroidUserId() {
        return WBAndroidUserId;
    }

    public String getWBAndroidUrl() {
        return WBAndroidUrl;
    }
}
