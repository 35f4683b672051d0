/*
 * Write-only query for one feed item's details, naming the viewer and the item as Strings.
 */
package com.edu.eduapp.http.bean;

/**
 * 老校友-动态详情（请求体）
 */
public class DetailsBody {
    private String myUserId;
    private String actionId;

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }
}
