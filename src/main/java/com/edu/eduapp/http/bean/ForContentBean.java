/*
 * Read-only pair; both fields stay null when never filled.
 */
package com.edu.eduapp.http.bean;

/**
 * 动态的转发链上的用户和内容
 */
public class ForContentBean {
    private String nickname;
    private String content;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
