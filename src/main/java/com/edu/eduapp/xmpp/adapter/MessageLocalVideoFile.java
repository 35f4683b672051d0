/*
 * Holds one picked local video file as a single final reference.
 */
package com.edu.eduapp.xmpp.adapter;

import java.io.File;

/**
 * 选择的本地视频
 */
public class MessageLocalVideoFile {
    public final File file;

    public MessageLocalVideoFile(File file) {
        this.file = file;
    }
}
