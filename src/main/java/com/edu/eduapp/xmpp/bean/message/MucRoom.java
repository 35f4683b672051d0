/*
 * Serializable model of a group room as the server returns it, with nested Notice announcements
 * and MucRoomMember entries. Setters fill it and readers use the getters. The only logic is in
 * getMembers, which hides a missing member list. The permission and setting fields are ints rather
 * than booleans, so callers compare them with numbers. member and members are separate: member is
 * the current user's own entry and members is the roster.
 */
package com.edu.eduapp.xmpp.bean.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群（服务器返回）。jid 是 MUC 房间名，userId 是群主；category 100 为校友两人群。
 * member 是当前用户在群里的成员信息，不是成员时为 null。
 */
public class MucRoom implements Serializable {
    /**
     * The version id is fixed, so objects serialized earlier can still be read after compatible
     * field changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String jid;
    private String name;
    private String desc;
    // 群主的 IM id
    private String userId;
    /**
     * Stored exactly as received; apart from 100, as noted above, this class gives no value a
     * meaning.
     */
    private int category;
    // 成员数
    private int userSize;
    // 显示已读人数
    private int showRead;
    // 允许成员私聊
    private int allowSendCard;
    // 允许成员发起会议
    private int allowConference;
    // 允许成员发起讲课
    private int allowSpeakCourse;
    // 全群禁言的截止时间（秒），0 表示未禁言
    private long talkTime;
    /**
     * 1：普通成员邀请人进群要群主同意（邀请页据此发 916 申请）
     */
    private int isNeedVerify;
    // 消息保存天数，-1 或 0 表示永久
    private double chatRecordTimeOut;
    private long createTime;
    /**
     * May be null when the server sends no announcements. getNotices doesn't replace a null with
     * an empty list the way getMembers does.
     */
    private List<Notice> notices;
    /**
     * Can stay null, so read it through getMembers, which hides the null.
     */
    private List<MucRoomMember> members;
    /**
     * Null when the current user is not in the room, so check it before reading role or mute time
     * from it.
     */
    private MucRoomMember member;

    /**
     * 群公告。time 为发布时间（秒）。
     */
    public static class Notice implements Serializable {
        /**
         * Notices travel inside the room's serialized form, so Notice needs its own version id and
         * must stay Serializable.
         */
        private static final long serialVersionUID = 1L;

        private String text;
        private long time;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getIsNeedVerify() {
        return isNeedVerify;
    }

    public int getUserSize() {
        return userSize;
    }

    public void setUserSize(int userSize) {
        this.userSize = userSize;
    }

    public int getShowRead() {
        return showRead;
    }

    public void setShowRead(int showRead) {
        this.showRead = showRead;
    }

    public int getAllowSendCard() {
        return allowSendCard;
    }

    public void setAllowSendCard(int allowSendCard) {
        this.allowSendCard = allowSendCard;
    }

    public int getAllowConference() {
        return allowConference;
    }

    public void setAllowConference(int allowConference) {
        this.allowConference = allowConference;
    }

    public int getAllowSpeakCourse() {
        return allowSpeakCourse;
    }

    public void setAllowSpeakCourse(int allowSpeakCourse) {
        this.allowSpeakCourse = allowSpeakCourse;
    }

    public long getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(long talkTime) {
        this.talkTime = talkTime;
    }

    public double getChatRecordTimeOut() {
        return chatRecordTimeOut;
    }

    public void setChatRecordTimeOut(double chatRecordTimeOut) {
        this.chatRecordTimeOut = chatRecordTimeOut;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the stored list as it is, which may be null.
     */
    public List<Notice> getNotices() {
        return notices;
    }

    public void setNotices(List<Notice> notices) {
        this.notices = notices;
    }

    /**
     * 成员列表（服务器没有返回时为空列表）。
     */
    public List<MucRoomMember> getMembers() {
        // While members is null, each call returns a new empty list, so anything added to the
        // result is lost; call setMembers to keep a list. Once members is set, the same list is
        // returned and any change to it is shared with the room.
        return members == null ? new ArrayList<>() : members;
    }

    public void setMembers(List<MucRoomMember> members) {
        this.members = members;
    }

    public MucRoomMember getMember() {
        return member;
    }

    public void setMember(MucRoomMember member) {
        this.member = member;
    }
}
