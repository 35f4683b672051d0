/*
 * One campus notice, holding the source account name, title, summary, image, link and read state.
 * It is Serializable with only String, long and int fields.
 */
package com.edu.eduapp.http.bean;

import java.io.Serializable;

/**
 * 校内通知
 */
public class NoticeBean implements Serializable {
    private String mpNme;
    private String title;
    /**
     * A long timestamp; this class does not fix its unit.
     */
    private long timeSend;
    private String sub;
    private String img;
    /**
     * url can be set but has no getter, so only reflection-based serialization reads it back.
     */
    private String url;
    /**
     * isRead has a getter but no setter, so its value comes only from the payload and is 0 when
     * the field is absent.
     */
    private int isRead;

    public String getMpNme() {
        return mpNme;
    }

    public void setMpNme(String mpNme) {
        this.mpNme = mpNme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsRead() {
        return isRead;
    }
}
