/*
 * Event carrying mute-state changes between member lists. Only status is set by the constructor;
 * userId and speakTime stay null and 0 unless their setters are called.
 */
package com.edu.eduapp.function.chat.info;

/**
 * 禁言列表之间同步状态：status 0 禁言（userId，speakTime 为禁言截止时间），1 解除禁言（userId），2 关闭页面（已转让群主）。
 */
public class ProhibitEvent {
    private int status;
    private String userId;
    private long speakTime;

    public ProhibitEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getSpeakTime() {
        return speakTime;
    }

    public void setSpeakTime(long speakTime) {
        this.speakTime = speakTime;
    }
}
