/*
 * Immutable event carrying one status code, set once in the constructor and read by subscribers.
 */
package com.edu.eduapp.event;

/**
 * 校友资料修改后发出：0 重新加载资料（头像），1 名称或签名已修改。
 */
public class ChangeInfoEvent {
    private int status;

    public ChangeInfoEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
