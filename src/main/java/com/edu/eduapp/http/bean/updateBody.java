/*
 * Holds one versionCode string, fixed when the object is constructed.
 */
package com.edu.eduapp.http.bean;

/**
 * 检测升级（请求体）
 */
public class updateBody {
    private String versionCode;

    public updateBody(String versionCode) {
        this.versionCode = versionCode;
    }
}
