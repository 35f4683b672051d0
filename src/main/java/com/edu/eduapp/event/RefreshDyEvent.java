/*
 * Immutable event carrying, as a long, the id of the post to re-read.
 */
package com.edu.eduapp.event;

/**
 * 动态有变化后发出，列表收到后重新读取这条动态。
 */
public class RefreshDyEvent {
    private long dyId;

    public RefreshDyEvent(long dyId) {
        this.dyId = dyId;
    }

    public long getDyId() {
        return dyId;
    }
}
