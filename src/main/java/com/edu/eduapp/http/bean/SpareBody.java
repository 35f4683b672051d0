/*
 * Request to bind a backup number to a user; both values are Strings with setters only.
 */
package com.edu.eduapp.http.bean;

/**
 * 绑定备用号（请求体）
 */
public class SpareBody {
    private String userId;
    private String backupNumber;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBackupNumber(String backupNumber) {
        this.backupNumber = backupNumber;
    }
}
