/*
 * Write-only body with the user id and the phone number the code is sent to.
 */
package com.edu.eduapp.http.bean;

/**
 * 发送验证码（请求体）
 */
public class CasCodeBody {
    private String userId;
    private String phone;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
