/*
 * Single-field request body; the user id is fixed at construction and has no setter.
 */
package com.edu.eduapp.http.bean;

/**
 * 按用户 id 查询（请求体）
 */
public class MyCarBdoy {
    private String userId;

    public MyCarBdoy(String userId) {
        this.userId = userId;
    }
}
