/*
 * Immutable event carrying the message type, target id, content and call length that its handler
 * turns into an outgoing message. The fields are final and set only in the constructor.
 */
package com.edu.eduapp.xmpp.call;

/**
 * 取消或挂断通话，由 MainActivity 转成对应类型的消息发给对方（或群组）
 */
public class MessageEventCancelOrHangUp {
    public final int type;
    public final String toUserId;
    public final String content;
    public final int callTimeLen;

    public MessageEventCancelOrHangUp(int type, String toUserId, String content, int callTimeLen) {
        this.type = type;
        this.toUserId = toUserId;
        this.content = content;
        this.callTimeLen = callTimeLen;
    }
}
