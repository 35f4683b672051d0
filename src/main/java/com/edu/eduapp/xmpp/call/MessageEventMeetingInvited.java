/*
 * Immutable event pairing a received invitation ChatMessage with its call type; the message is
 * held by reference, not copied.
 */
package com.edu.eduapp.xmpp.call;

import com.edu.eduapp.xmpp.bean.message.ChatMessage;

/**
 * 收到会议邀请（type 3 语音、4 视频、5 对讲）
 */
public class MessageEventMeetingInvited {
    public final int type;
    public final ChatMessage message;

    public MessageEventMeetingInvited(int type, ChatMessage message) {
        this.type = type;
        this.message = message;
    }
}
