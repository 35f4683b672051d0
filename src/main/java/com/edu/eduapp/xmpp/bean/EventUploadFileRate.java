/*
 * Immutable event; rate is stored as given, and nothing here limits it to 0-100.
 */
package com.edu.eduapp.xmpp.bean;

/**
 * 聊天文件上传进度（0-100），按消息的 packetId 对应。
 */
public class EventUploadFileRate {
    private final String packetId;
    private final int rate;

    public EventUploadFileRate(String packetId, int rate) {
        this.packetId = packetId;
        this.rate = rate;
    }

    public String getPacketId() {
        return packetId;
    }

    public int getRate() {
        return rate;
    }
}
