/*
 * Paged request for campus notices or hot items, scoped by user and by an official account's IM
 * id.
 */
package com.edu.eduapp.http.bean;

/**
 * 校内通知/热点（请求体）
 */
public class NoticeBody {
    private String userId;
    private String mpImid;
    /**
     * pageIndex and pageSize are sent as given, with no range check.
     */
    private int pageIndex;
    private int pageSize;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMpImid(String mpImid) {
        this.mpImid = mpImid;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
