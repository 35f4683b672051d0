/*
 * Group-status event. The code and user id are fixed at construction; notice is filled only
 * through setNotice and stays null otherwise. MucChatActivity reads the notice only for 20000 and
 * reloads room data for 10001 and 10002.
 */
package com.edu.eduapp.event;

/**
 * 群状态变化：whichStatus 为 10001（成员变化）、10002（关闭页面）、20000（新公告，带 notice）。
 */
public class EventGroupStatus {
    private int whichStatus;
    private int userId;
    private String notice;

    public EventGroupStatus(int whichStatus, int userId) {
        this.whichStatus = whichStatus;
        this.userId = userId;
    }

    public int getWhichStatus() {
        return whichStatus;
    }

    public int getUserId() {
        return userId;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
