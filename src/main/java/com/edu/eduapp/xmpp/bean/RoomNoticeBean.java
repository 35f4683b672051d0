/*
 * Plain holder for one group notice plus a display-only row type; the data fields and viewType are
 * set and read independently.
 */
package com.edu.eduapp.xmpp.bean;

import java.io.Serializable;

/**
 * 群公告。time 为发布时间（秒），viewType 只用于列表的行类型。
 */
public class RoomNoticeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String roomId;
    private String text;
    private String nickname;
    // 发布人的 IM id（数字）
    private long userId;
    private long time;
    /**
     * Defaults to 0 and is not part of the notice itself, so set it before handing the bean to a
     * list that switches on it.
     */
    private int viewType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns a long, unlike the String user ids in the other beans, so comparing it with one of
     * those needs a conversion such as Long.toString.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
