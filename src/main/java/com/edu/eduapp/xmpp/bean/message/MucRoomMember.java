/*
 * Serializable model of one room member from the server. It is used both in MucRoom's member list
 * and as the current user's own entry in MucRoom.member. It holds data only, with no logic.
 */
package com.edu.eduapp.xmpp.bean.message;

import java.io.Serializable;

/**
 * 群成员（服务器返回）。role：1 群主，2 管理员，3 普通成员。
 */
public class MucRoomMember implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickName;
    /**
     * Stored as sent; nothing here rejects values outside 1 to 3.
     */
    private int role;
    // 禁言截止时间（秒）
    private long talkTime;
    // 消息免打扰
    private int offlineNoPushMsg;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(long talkTime) {
        this.talkTime = talkTime;
    }

    public int getOfflineNoPushMsg() {
        return offlineNoPushMsg;
    }

    public void setOfflineNoPushMsg(int offlineNoPushMsg) {
        this.offlineNoPushMsg = offlineNoPushMsg;
    }
}
