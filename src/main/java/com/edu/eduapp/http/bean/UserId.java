/*
 * Wraps one user id string, fixed when the object is built.
 */
package com.edu.eduapp.http.bean;

/**
 * 按用户 id 查询（请求体）
 */
public class UserId {
    private String userId;

    public UserId(String userId) {
        this.userId = userId;
    }
}
