/*
 * Immutable event for one batch of meeting invitations: the list of member ids plus the room and
 * meeting ids used for each invite. meetingList is stored by reference, so later changes to the
 * caller's list show through.
 */
package com.edu.eduapp.xmpp.call;

import java.util.List;

/**
 * 邀请成员加入会议（type 3 语音、4 视频、其他为对讲），MainActivity 给每个成员发邀请消息
 */
public class MessageEventMeetingInvite {
    public final int type;
    public final List<String> meetingList;
    public final String roomId;
    public final String roomJid;
    public final String roomName;
    public final String meetingId;

    public MessageEventMeetingInvite(int type, List<String> meetingList, String roomId, String roomJid,
                                     String roomName, String meetingId) {
        this.type = type;
        this.meetingList = meetingList;
        this.roomId = roomId;
        this.roomJid = roomJid;
        this.roomName = roomName;
        this.meetingId = meetingId;
    }
}
