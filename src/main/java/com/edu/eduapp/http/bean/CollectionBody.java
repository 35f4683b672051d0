/*
 * Write-only body that adds or removes one service from a user's collection.
 */
package com.edu.eduapp.http.bean;

/**
 * 收藏服务（请求体）：type 1 收藏，2 取消收藏
 */
public class CollectionBody {
    private String userId;
    private String serviceId;
    /**
     * Left at 0 if setType is never called, which is neither of the two values listed above.
     */
    private int type;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
