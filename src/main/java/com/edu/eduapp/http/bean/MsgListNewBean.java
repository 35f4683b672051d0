/*
 * Plain holder for one message-list entry, tying a message to a related item by acctionID and to a
 * user, with that item's text, image and deletion flag copied in for display. It has only private
 * fields with getters and setters and no logic, and unlike CommentList it is not Serializable.
 */
package com.edu.eduapp.http.bean;

public class MsgListNewBean {

    private String content;
    private long userId;
    /**
     * Long id of the related item, while parentId and fatherIds carry their ids as strings.
     */
    private long acctionID;
    private long msgId;
    private String parentId;
    /**
     * msgType and actionType are raw ints with no checks or named constants here.
     */
    private int msgType;
    private int actionType;
    /**
     * isDeleted and acctionIsDeleted are separate ints, so each deletion state is set and read on
     * its own; both read 0 when unset.
     */
    private int isDeleted;
    private String createTime;
    private String msgTitle;
    private int acctionIsDeleted;
    /**
     * An unset value reads as the primitive default 0, which falls into the 0 case of the comment
     * on this field.
     */
    private int currenctType;//-1不显示，0显示已记录，1代表 已记录且已读
    private String nickname;//昵称
    /**
     * Stored as one string; nothing here splits it into separate ids.
     */
    private String fatherIds;//关联的评论ID,或者消息ID
    /**
     * 用户头像
     */
    private String photo;

    private String acctionContent;//动态内容
    private String acctionImg;//动态图片

    /**
     * Carried as a raw int; no values are checked here.
     */
    private int mpType;

    public String getAcctionImg() {
        return acctionImg;
    }

    public void setAcctionImg(String acctionImg) {
        this.acctionImg = acctionImg;
    }

    public String getAcctionContent() {
        return acctionContent;
    }

    public void setAcctionContent(String acctionContent) {
        this.acctionContent = acctionContent;
    }

    public int getCurrenctType() {
        return currenctType;
    }

    public void setCurrenctType(int currenctType) {
        this.currenctType = currenctType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Numeric creation time declared apart from the other fields, next to its accessors; nothing
     * keeps it in step with createTime.
     */
    private long createDateTemp;

    public long getCreateDateTemp() {
        return createDateTemp;
    }

    public void setCreateDateTemp(long createDateTemp) {
        this.createDateTemp = createDateTemp;
    }

    public long getAcctionID() {
        return acctionID;
    }

    public void setAcctionID(long acctionID) {
        this.acctionID = acctionID;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFatherIds() {
        return fatherIds;
    }

    public void setFatherIds(String fatherIds) {
        this.fatherIds = fatherIds;
    }

    public int getAcctionIsDeleted() {
        return acctionIsDeleted;
    }

    public void setAcctionIsDeleted(int acctionIsDeleted) {
        this.acctionIsDeleted = acctionIsDeleted;
    }

    public int getMpType() {
        return mpType;
    }

    public void setMpType(int mpType) {
        this.mpType = mpType;
    }
}
