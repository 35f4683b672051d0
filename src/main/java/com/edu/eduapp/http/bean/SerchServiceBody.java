/*
 * Service search request holding the user id and the name text to search for, both setter-only.
 */
package com.edu.eduapp.http.bean;

/**
 * 搜索服务（请求体）
 */
public class SerchServiceBody {
    private String userId;
    private String serviceName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
