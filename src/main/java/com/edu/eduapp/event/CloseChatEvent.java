/*
 * Immutable event carrying one int target, fixed in the constructor, which subscribers compare
 * before closing.
 */
package com.edu.eduapp.event;

/**
 * 关闭聊天页：closeWho 为 0 时聊天页收到后关闭。
 */
public class CloseChatEvent {
    private int closeWho;

    public CloseChatEvent(int closeWho) {
        this.closeWho = closeWho;
    }

    public int getCloseWho() {
        return closeWho;
    }
}
