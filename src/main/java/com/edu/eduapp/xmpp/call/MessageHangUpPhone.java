package com.edu.eduapp.xmpp.call;

import com.edu.eduapp.xmpp.bean.message.ChatMessage;

/**
 * 对方在接通前取消了通话，来电界面收到后关闭
 */
public class MessageHangUpPhone {
    public final ChatMessage chatMessage;

    public MessageHangUpPhone(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }
}
