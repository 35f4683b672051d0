/*
 * Write-only query asking whether a user may use a service from a given device type; all three
 * fields stay null unless set.
 */
package com.edu.eduapp.http.bean;

/**
 * 判断是否有服务权限（请求体）
 */
public class CheckBody {
    private String userId;
    private String serviceId;
    private String deviceType;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
