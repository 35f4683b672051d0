/*
 * Plain holder for one member row, keyed by both the group id and the group jid, with no checks on
 * role or talkTime.
 */
package com.edu.eduapp.xmpp.bean;

import java.io.Serializable;

/**
 * 群成员（本地 room_member 表）。role：1 群主，2 管理员，3 普通成员。
 */
public class RoomMember implements Serializable {
    private static final long serialVersionUID = 1L;

    // 群 id
    private String roomId;
    // 群 jid
    private String roomJid;
    private String userId;
    private String userName;
    /**
     * A new RoomMember has role 0, which is none of the three listed roles, until setRole is
     * called.
     */
    private int role;
    // 禁言截止时间（秒），0 表示未禁言
    private long talkTime;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * A new member starts at 0, which the field note defines as not muted.
     */
    public long getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(long talkTime) {
        this.talkTime = talkTime;
    }
}
