/*
 * Read-only feed label with a numeric id, display text and a description, all filled from the
 * response.
 */
package com.edu.eduapp.http.bean;

/**
 * 老校友-动态标签
 */
public class AlumniLabelBean {
    private int id;
    private String content;
    private String labelDescribe;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getLabelDescribe() {
        return labelDescribe;
    }
}
