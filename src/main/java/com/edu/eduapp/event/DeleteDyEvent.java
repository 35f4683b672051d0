/*
 * Immutable event carrying, as a long, the id of the deleted post.
 */
package com.edu.eduapp.event;

/**
 * 动态被删除后发出，列表收到后移除这条动态。
 */
public class DeleteDyEvent {
    private long dyId;

    public DeleteDyEvent(long dyId) {
        this.dyId = dyId;
    }

    public long getDyId() {
        return dyId;
    }
}
