/*
 * Immutable event carrying one status code, fixed by the constructor.
 */
package com.edu.eduapp.event;

/**
 * 登录页发出的登录事件。
 */
public class LoginEvent {
    private int status;

    public LoginEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
