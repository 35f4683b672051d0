/*
 * Serializable holder for one comment entry: private fields with plain getters and setters and no
 * logic, so Java serialization can carry it whole. ReportPopupWindow reads its id and
 * commentUserId to choose between deleting and reporting the comment.
 */
package com.edu.eduapp.http.bean;

import java.io.Serializable;

public class CommentList implements Serializable {
    /**
     * Numeric creation time kept next to the createTime string; nothing here keeps the two in
     * step.
     */
    private long createTimeStemp;
    /**
     * ReportPopupWindow sends this as the action id, in decimal text, for both delete and report
     * requests.
     */
    private long id;

    private String content;
    private String createTime;
    private String commentName;
    /**
     * Compared as decimal text with the stored "userId" (42 matches "42") and as a number with a
     * creator id, to pick delete over report.
     */
    private long commentUserId;
    /**
     * Primitive int, so an entry that never had it set reads as 0.
     */
    private int isReplay;
    private long replayUserId;
    private String replayNickname;
    private String photo;
    private int mpType;


    public long getCreateTimeStemp() {
        return createTimeStemp;
    }

    public void setCreateTimeStemp(long createTimeStemp) {
        this.createTimeStemp = createTimeStemp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public int getIsReplay() {
        return isReplay;
    }

    public void setIsReplay(int isReplay) {
        this.isReplay = isReplay;
    }

    public long getReplayUserId() {
        return replayUserId;
    }

    public void setReplayUserId(long replayUserId) {
        this.replayUserId = replayUserId;
    }

    public String getReplayNickname() {
        return replayNickname;
    }

    public void setReplayNickname(String replayNickname) {
        this.replayNickname = replayNickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getMpType() {
        return mpType;
    }

    public void setMpType(int mpType) {
        this.mpType = mpType;
    }

}
