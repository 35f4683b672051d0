/*
 * Adds the forward's own text to the fields inherited from DetailsPraise; read-only.
 */
package com.edu.eduapp.http.bean;

/**
 * 老校友-动态转发列表项：点赞列表项加上转发时写的话
 */
public class DetailsForward extends DetailsPraise {
    private String content;

    public String getContent() {
        return content;
    }
}
