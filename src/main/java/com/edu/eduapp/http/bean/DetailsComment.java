/*
 * One comment in a feed item's detail view together with its replies, also used as a locally built
 * placeholder row, which is why every field has a setter as well as a getter. Code reading the
 * list checks contentType to tell real comments from the placeholder.
 */
package com.edu.eduapp.http.bean;

import java.util.List;

/**
 * 动态详情里的评论。contentType 0 表示空列表占位，所以默认 1
 */
public class DetailsComment {
    private long id;
    private String commentName;
    private long commentUserId;
    private String content;
    private String photo;
    private long createTimeStemp;
    private int mpType;
    /**
     * An int that reads 0 unless set; content and replies are kept whatever its value.
     */
    private int isDeleted;
    /**
     * Replies use CommentList, the same element type AlumniListBean uses for its comments.
     */
    private List<CommentList> replayList;
    /**
     * Any instance made by the constructor starts as a real comment; a placeholder needs an
     * explicit setContentType(0).
     */
    private int contentType = 1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public long getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(long commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public long getCreateTimeStemp() {
        return createTimeStemp;
    }

    public void setCreateTimeStemp(long createTimeStemp) {
        this.createTimeStemp = createTimeStemp;
    }

    public int getMpType() {
        return mpType;
    }

    public void setMpType(int mpType) {
        this.mpType = mpType;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public List<CommentList> getReplayList() {
        return replayList;
    }

    public void setReplayList(List<CommentList> replayList) {
        this.replayList = replayList;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
