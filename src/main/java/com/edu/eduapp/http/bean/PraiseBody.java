/*
 * Like request that pairs a post id with the acting user, both as Strings.
 */
package com.edu.eduapp.http.bean;

/**
 * 老校友-动态点赞（请求体）
 */
public class PraiseBody {
    private String actionId;
    private String userId;

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
