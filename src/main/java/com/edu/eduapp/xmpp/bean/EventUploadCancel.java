/*
 * Immutable event whose only content is the packetId naming the message.
 */
package com.edu.eduapp.xmpp.bean;

/**
 * 取消了某条消息的文件上传。
 */
public class EventUploadCancel {
    private final String packetId;

    public EventUploadCancel(String packetId) {
        this.packetId = packetId;
    }

    public String getPacketId() {
        return packetId;
    }
}
