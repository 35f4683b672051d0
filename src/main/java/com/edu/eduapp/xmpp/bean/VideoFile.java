/*
 * Plain holder for one saved video row: where the file is, who owns it, and its size and length.
 */
package com.edu.eduapp.xmpp.bean;

import java.io.Serializable;

/**
 * 本地录制或选择的视频（video_file 表）。fileLength 为时长（秒），fileSize 为字节数。
 */
public class VideoFile implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 until a value is assigned.
     */
    private int _id;
    private String ownerId;
    private String filePath;
    /**
     * A long, so sizes over 2 GB fit, while fileLength is an int count of seconds.
     */
    private long fileSize;
    private int fileLength;
    // yyyy-MM-dd HH:mm:ss
    private String createTime;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    /**
     * Kept as text. The fixed-width, zero-padded format means that string order matches time
     * order.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
