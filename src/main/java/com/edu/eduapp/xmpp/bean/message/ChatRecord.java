/*
 * Plain serializable holder for one chat record returned by the server, with no logic beyond its
 * getters and setters. Callers must undo any quote escaping in body before they parse it as JSON.
 */
package com.edu.eduapp.xmpp.bean.message;

import java.io.Serializable;

/**
 * 服务器上的一条聊天记录：body 是消息的 JSON（引号可能转义为 &amp;quot;），isRead 大于 0 表示对方已读。
 */
public class ChatRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String messageId;
    private String body;
    /**
     * Zero, the default, means unread, and any positive value counts as read.
     */
    private int isRead;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
