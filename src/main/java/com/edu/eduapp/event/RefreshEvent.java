/*
 * Immutable event with one status code, fixed in the constructor, that selects what the receiver
 * does.
 */
package com.edu.eduapp.event;

/**
 * 校友圈刷新：0 显示全部并重新加载，1 滚动到顶部。
 */
public class RefreshEvent {
    private int status;

    public RefreshEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
