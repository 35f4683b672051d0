/*
 * Detail of one account message: title, the account's name, IM id and type, time, link, body and
 * picture. Every field is a String, int or long, so Java serialization carries the whole object.
 * Each field has a getter and setter, so an instance can be built locally from another message
 * bean before being passed on.
 */
package com.edu.eduapp.http.bean;

import java.io.Serializable;

/**
 * 公众号消息详情（经 Intent "infoBean" 传递）
 */
public class SeeMoreBean implements Serializable {
    private String infoTitle;
    private String subscribeName;
    private String subscribeIM;
    /**
     * An int copied as is; this class gives its values no meaning.
     */
    private int subscribeType;
    /**
     * A long, the same type as timeSend in NoticeBean, SubMsgListBean and MpMessageBean, so those
     * values copy across without conversion.
     */
    private long infoTime;
    private String infoUrl;
    private String infoContent;
    private String infoPicture;

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getSubscribeName() {
        return subscribeName;
    }

    public void setSubscribeName(String subscribeName) {
        this.subscribeName = subscribeName;
    }

    public String getSubscribeIM() {
        return subscribeIM;
    }

    public void setSubscribeIM(String subscribeIM) {
        this.subscribeIM = subscribeIM;
    }

    public int getSubscribeType() {
        return subscribeType;
    }

    public void setSubscribeType(int subscribeType) {
        this.subscribeType = subscribeType;
    }

    public long getInfoTime() {
        return infoTime;
    }

    public void setInfoTime(long infoTime) {
        this.infoTime = infoTime;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public String getInfoPicture() {
        return infoPicture;
    }

    public void setInfoPicture(String infoPicture) {
        this.infoPicture = infoPicture;
    }
}
