/*
 * Request body with a user id and an int status, each filled by its own setter; if the status is
 * never set, it stays 0.
 */
package com.edu.eduapp.http.bean;

/**
 * 保存生物信息状态（请求体）
 */
public class UserFaceBody {
    private String userId;
    private int usestatusrId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsestatusrId(int usestatusrId) {
        this.usestatusrId = usestatusrId;
    }
}
