/*
 * Immutable record of a finished short video recording: duration, file size and path, set once in
 * the constructor.
 */
package com.edu.eduapp.xmpp.adapter;

/**
 * 小视频录制完成：时长、文件大小、路径
 */
public class MessageVideoFile {
    public final int timelen;
    public final long length;
    public final String path;

    public MessageVideoFile(int timelen, long length, String path) {
        this.timelen = timelen;
        this.length = length;
        this.path = path;
    }
}
