/*
 * Immutable card choice: id, display name and roles are fixed in the constructor. MucChatActivity
 * sends a card only when it opened the picker itself and both id and name are non-empty; roles are
 * passed on as given.
 */
package com.edu.eduapp.event;

/**
 * 选好名片后发出，聊天页收到后发送名片，名片流程里的页面收到后关闭。
 */
public class SendCardEvent {
    private String userId;
    private String userName;
    private String roles;

    public SendCardEvent(String userId, String userName, String roles) {
        this.userId = userId;
        this.userName = userName;
        this.roles = roles;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoles() {
        return roles;
    }
}
