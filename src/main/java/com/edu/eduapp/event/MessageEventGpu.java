/*
 * Immutable public-field event; MucChatActivity sends the path it carries as an image.
 */
package com.edu.eduapp.event;

/**
 * 拍照完成后发出，event 为照片文件路径。
 */
public class MessageEventGpu {
    public final String event;

    public MessageEventGpu(String event) {
        this.event = event;
    }
}
