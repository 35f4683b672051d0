/*
 * Carries a single keyId, set once in the constructor and never changed.
 */
package com.edu.eduapp.http.bean;

/**
 * 根据用户 keyId 查询用户信息（请求体）
 */
public class UserDataBody {
    private String keyId;

    public UserDataBody(String keyId) {
        this.keyId = keyId;
    }
}
