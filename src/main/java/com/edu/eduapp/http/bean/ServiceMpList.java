/*
 * An official account listed in a service configuration, given as IM id and name with getters and
 * setters.
 */
package com.edu.eduapp.http.bean;

/**
 * 服务配置里的公众号
 */
public class ServiceMpList {
    private String imId;
    private String mpName;

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }
}
