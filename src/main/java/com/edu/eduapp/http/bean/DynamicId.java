/*
 * Request body holding one action id as a String, fixed at construction.
 */
package com.edu.eduapp.http.bean;

/**
 * 按动态 id 查询（请求体）
 */
public class DynamicId {
    private String actionId;

    public DynamicId(String actionId) {
        this.actionId = actionId;
    }
}
