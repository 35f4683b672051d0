/*
 * Serializable record of one follow relationship. It has a plain getter and setter for each field
 * and no logic of its own.
 */
package com.edu.eduapp.xmpp.bean;

import java.io.Serializable;

/**
 * 关注关系：userId 关注了 toUserId。toUserType 为 2 表示对方是公众号；status 为 2 表示已关注。
 */
public class AttentionUser implements Serializable {
    /**
     * Fixed so that Java serialization keeps accepting stored or passed objects as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String toUserId;
    private String toNickName;
    private int toUserType;
    private int mpType;
    private int status;
    private long createTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public int getToUserType() {
        return toUserType;
    }

    public void setToUserType(int toUserType) {
        this.toUserType = toUserType;
    }

    public int getMpType() {
        return mpType;
    }

    public void setMpType(int mpType) {
        this.mpType = mpType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
