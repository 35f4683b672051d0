/*
 * Holds an int status about room members for whoever receives the event; the class only stores and
 * returns that value.
 */
package com.edu.eduapp.function.chat.info;

/**
 * 群成员列表有变化（status 1：成员被移除，重新加载成员列表）。
 */
public class RoomManageEvent {
    private int status;

    public RoomManageEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
