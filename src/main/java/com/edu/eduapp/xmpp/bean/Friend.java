/*
 * Plain data holder for one row of the conversation and friend list. It is changed through getters
 * and setters that do no validation, so any int or long value is stored as given. The only derived
 * value is getShowName, and viewType is the one public field, with no accessor.
 */
package com.edu.eduapp.xmpp.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 会话 / 好友表的一行：单聊好友、公众号或群（roomFlag 为 1，userId 为群 jid）。
 */
public class Friend implements Serializable {
    /**
     * Kept fixed so a serialized Friend can still be read after compatible field changes; changing
     * it makes older serialized copies fail to read.
     */
    private static final long serialVersionUID = 1L;

    /** 列表中的条目类型：1000 为普通会话行，0 和 500 为消息页的头部占位。 */
    public int viewType = 1000;

    // 登录用户的 IM id（这一行属于谁）
    private String ownerId;
    // 好友的 IM id，群为群的 jid
    private String userId;
    /**
     * The fallback display name in getShowName whenever remarkName is null or empty.
     */
    private String nickName;
    // 备注名
    private String remarkName;
    private String description;
    // 群的 id（roomFlag 为 1 时）
    private String roomId;
    // 群主的 IM id
    private String roomCreateUserId;
    // 最后一条消息的内容（草稿带 &8824 标记）
    private String content;
    // 部门名称
    private String depeName;
    // 角色列表的 JSON 数组
    private String roleList;
    // 0 单聊，1 群
    private int roomFlag;
    // -1 已拉黑，1 陌生人/单向，2 好友，8 公众号，100 校友两人群
    private int status;
    // 1 表示自己的其它设备
    private int isDevice;
    // 1 消息免打扰
    private int offlineNoPushMsg;
    // 最后一条消息的类型
    private int type;
    // 未读消息数
    private int unReadNum;
    // 公众号类型 3、4、5
    private int mpType;
    // 0 正常，1 已被移出群，2 群已解散
    private int groupStatus;
    // 最后一条消息的时间（秒）
    private long timeSend;
    // 置顶时间，0 表示未置顶
    private long topTime;
    private long timeCreate;
    // 最后一次同步漫游消息时的消息时间
    private long downloadTime;
    // 全群禁言的截止时间（秒），0 表示未禁言
    private long talkTime;
    // 消息保存天数，-1 或 0 表示永久
    private double chatRecordTimeOut;

    /**
     * 显示名：有备注用备注，否则用昵称。
     */
    public String getShowName() {
        // TextUtils.isEmpty treats null and "" alike. A remarkName of "" with nickName "n1" gives
        // "n1", remarkName "r1" gives "r1", and the result is null when both names are null.
        return TextUtils.isEmpty(remarkName) ? nickName : remarkName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomCreateUserId() {
        return roomCreateUserId;
    }

    public void setRoomCreateUserId(String roomCreateUserId) {
        this.roomCreateUserId = roomCreateUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDepeName() {
        return depeName;
    }

    public void setDepeName(String depeName) {
        this.depeName = depeName;
    }

    public String getRoleList() {
        return roleList;
    }

    public void setRoleList(String roleList) {
        this.roleList = roleList;
    }

    public int getRoomFlag() {
        return roomFlag;
    }

    public void setRoomFlag(int roomFlag) {
        this.roomFlag = roomFlag;
    }

    /**
     * A new Friend starts at 0, which is none of the listed status codes, until setStatus is
     * called.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsDevice() {
        return isDevice;
    }

    public void setIsDevice(int isDevice) {
        this.isDevice = isDevice;
    }

    public int getOfflineNoPushMsg() {
        return offlineNoPushMsg;
    }

    public void setOfflineNoPushMsg(int offlineNoPushMsg) {
        this.offlineNoPushMsg = offlineNoPushMsg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getMpType() {
        return mpType;
    }

    public void setMpType(int mpType) {
        this.mpType = mpType;
    }

    /**
     * Starts at 0, the normal state, so a new group row counts as active until it is set
     * otherwise.
     */
    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public long getTimeCreate() {
        return timeCreate;
    }

    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    /**
     * 0 means no group-wide mute, and that is also the value in a new Friend.
     */
    public long getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(long talkTime) {
        this.talkTime = talkTime;
    }

    /**
     * Both -1 and 0 mean permanent, so a check for permanence must test both values, not just one.
     */
    public double getChatRecordTimeOut() {
        return chatRecordTimeOut;
    }

    public void setChatRecordTimeOut(double chatRecordTimeOut) {
        this.chatRecordTimeOut = chatRecordTimeOut;
    }
}
