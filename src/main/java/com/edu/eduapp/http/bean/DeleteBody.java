/*
 * Request body holding only an id, set once in the constructor.
 */
package com.edu.eduapp.http.bean;

/**
 * 按 id 删除（请求体）
 */
public class DeleteBody {
    private String id;

    public DeleteBody(String id) {
        this.id = id;
    }
}
