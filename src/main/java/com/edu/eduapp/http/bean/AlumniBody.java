/*
 * Write-only query for a page of alumni feed items for the current user, optionally narrowed by
 * label, author or content text; any String filter not set stays null.
 */
package com.edu.eduapp.http.bean;

/**
 * 老校友-动态列表（请求体）
 */
public class AlumniBody {
    private String myUserId;
    private String startActionId;
    private String lableId;
    private String actionUserId;
    private String actionContent;
    /**
     * An int, so it is sent as 0 if setPageSize is never called.
     */
    private int pageSize;

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    /**
     * The only field with a getter, so the caller can read back the starting action id it last
     * sent before setting the next one.
     */
    public String getStartActionId() {
        return startActionId;
    }

    public void setStartActionId(String startActionId) {
        this.startActionId = startActionId;
    }

    public void setLableId(String lableId) {
        this.lableId = lableId;
    }

    public void setActionUserId(String actionUserId) {
        this.actionUserId = actionUserId;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
