package com.edu.eduapp.xmpp.call;

import com.edu.eduapp.xmpp.bean.message.ChatMessage;

/**
 * 通话信令：100/110 来电，103/113 对方取消，102/112/132 预览
 */
public class MessageEventSipEVent {
    public final int number;
    public final String touserid;
    public final ChatMessage message;

    public MessageEventSipEVent(int number, String touserid, ChatMessage message) {
        this.number = number;
        this.touserid = touserid;
        this.message = message;
    }
}
