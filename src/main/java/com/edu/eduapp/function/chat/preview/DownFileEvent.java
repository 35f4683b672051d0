/*
 * Immutable event that pairs a chat message with an int download status, both fixed in the
 * constructor.
 */
package com.edu.eduapp.function.chat.preview;

import com.edu.eduapp.xmpp.bean.message.ChatMessage;

/**
 * 预览页里图片 / 视频下载的进展，发给各页面；status 2 为下载完成（message 里已有本地路径）。
 */
public class DownFileEvent {
    private final ChatMessage message;
    private final int status;

    public DownFileEvent(ChatMessage message, int status) {
        this.message = message;
        this.status = status;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
