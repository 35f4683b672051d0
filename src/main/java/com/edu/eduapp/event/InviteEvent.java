/*
 * Mutable event: inviteStatus starts at 0 and changes only through setInviteStatus.
 */
package com.edu.eduapp.event;

/**
 * 邀请入群完成后发出，邀请流程里的页面收到后关闭。
 */
public class InviteEvent {
    private int inviteStatus;

    public int getInviteStatus() {
        return inviteStatus;
    }

    public void setInviteStatus(int inviteStatus) {
        this.inviteStatus = inviteStatus;
    }
}
