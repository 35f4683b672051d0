/*
 * One row of chat-history search results. It holds who the chat is with, a room flag, a status,
 * the record timeout and the send time, plus viewType for the row layout. Every field has a getter
 * and setter, so rows are easy to build locally.
 */
package com.edu.eduapp.http.bean;

/**
 * 聊天记录搜索结果（viewType：10 消息行，20 标题）
 */
public class SearchAllBean {
    private String userId;
    private String nickName;
    /**
     * roomFlag and status are plain ints with no fixed values in this class.
     */
    private int roomFlag;
    private int status;
    /**
     * Both times are doubles rather than longs, matching FriendListBean's chatRecordTimeOut. A
     * double holds exact integers only up to 2^53, so convert with care.
     */
    private double chatRecordTimeOut;
    private double doubleTimeSend;
    /**
     * Set locally through setViewType and 0 until then.
     */
    private int viewType;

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

    public int getRoomFlag() {
        return roomFlag;
    }

    public void setRoomFlag(int roomFlag) {
        this.roomFlag = roomFlag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getChatRecordTimeOut() {
        return chatRecordTimeOut;
    }

    public void setChatRecordTimeOut(double chatRecordTimeOut) {
        this.chatRecordTimeOut = chatRecordTimeOut;
    }

    public double getDoubleTimeSend() {
        return doubleTimeSend;
    }

    public void setDoubleTimeSend(double doubleTimeSend) {
        this.doubleTimeSend = doubleTimeSend;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
