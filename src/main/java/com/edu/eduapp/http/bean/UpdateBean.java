/*
 * Result of an app update check: update kind, release notes, download URL and an app id.
 * Read-only.
 */
package com.edu.eduapp.http.bean;

/**
 * 版本更新（updateType：1 强制，2 可选）
 */
public class UpdateBean {
    /**
     * Values other than 1 or 2 are stored as is; this class does not validate them.
     */
    private int updateType;
    private String remark;
    private String url;
    private String WXAppid;

    public int getUpdateType() {
        return updateType;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }

    public String getWXAppid() {
        return WXAppid;
    }
}
