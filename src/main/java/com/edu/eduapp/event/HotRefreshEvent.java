/*
 * Immutable event carrying a single int status, set once when it is constructed.
 */
package com.edu.eduapp.event;

/**
 * 服务页下拉刷新完成后发出，热点页收到后重新加载。
 */
public class HotRefreshEvent {
    private int status;

    public HotRefreshEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
