/*
 * Refresh request for one post, carrying the post id and the viewer's own id as myUserId.
 */
package com.edu.eduapp.http.bean;

/**
 * 老校友-刷新动态（请求体）
 */
public class RefreshDyBody {
    private String actionId;
    private String myUserId;

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }
}
