package com.edu.eduapp.xmpp.call;

import com.edu.eduapp.xmpp.bean.Friend;

/**
 * 通话预览（200 语音、201 视频、202 对讲）
 */
public class MessageEventSipPreview {
    public final int number;
    public final String toUserId;
    public final boolean isAudio;
    public final Friend friend;

    public MessageEventSipPreview(int number, String toUserId, boolean isAudio, Friend friend) {
        this.number = number;
        this.toUserId = toUserId;
        this.isAudio = isAudio;
        this.friend = friend;
    }
}
