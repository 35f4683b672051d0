/*
 * Fresh state of one post after a refresh: comment, forward and like counts, the current user's
 * like flag and the comment list.
 */
package com.edu.eduapp.http.bean;

import java.util.List;

/**
 * 老校友-刷新的动态数据
 */
public class RefreshDyBean {
    private int commentNum;
    private int forwardNum;
    private int fabulousNum;
    /**
     * An int flag rather than a boolean, so a payload value of 1 or 0 lands here as is.
     */
    private int isFabulous;
    private List<CommentList> commentList;

    public int getCommentNum() {
        return commentNum;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public int getFabulousNum() {
        return fabulousNum;
    }

    public int getIsFabulous() {
        return isFabulous;
    }

    public List<CommentList> getCommentList() {
        return commentList;
    }
}
