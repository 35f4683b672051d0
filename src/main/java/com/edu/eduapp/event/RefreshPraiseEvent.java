/*
 * Immutable event carrying a single int status, set once at construction.
 */
package com.edu.eduapp.event;

/**
 * 点赞状态变化后发出，点赞列表收到后重新加载。
 */
public class RefreshPraiseEvent {
    private int status;

    public RefreshPraiseEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
