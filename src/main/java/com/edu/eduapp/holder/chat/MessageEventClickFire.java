/*
 * Immutable event pairing an action with a message's packedId, both set once in the constructor.
 */
package com.edu.eduapp.holder.chat;

/**
 * 阅后即焚消息的操作事件：action（如 "delete"）和消息的 packetId。
 */
public class MessageEventClickFire {
    public final String action;
    public final String packedId;

    public MessageEventClickFire(String action, String packedId) {
        this.action = action;
        this.packedId = packedId;
    }
}
