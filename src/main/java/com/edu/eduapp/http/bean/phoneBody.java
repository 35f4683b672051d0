/*
 * Request body with a user id, new phone number and code, each set through its own setter; it has
 * no getters.
 */
package com.edu.eduapp.http.bean;

/**
 * 修改绑定手机号（请求体）
 */
public class phoneBody {
    private String userId;
    private String phone;
    private String code;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
