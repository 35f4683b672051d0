/*
 * One account message in a subscription list, with title, summary, image, link, account name and
 * id, and send time. All fields except viewType are getter-only.
 */
package com.edu.eduapp.http.bean;

/**
 * 公众号消息。viewType 只在本地列表用
 */
public class SubMsgListBean {
    private String title;
    private String sub;
    private String img;
    private String url;
    private String mpNme;
    private String mpId;
    private long timeSend;
    /**
     * Public with no initializer, so it is 0 until code assigns it. Unlike MpMessageBean's
     * viewType it is not transient.
     */
    public int viewType;

    public String getTitle() {
        return title;
    }

    public String getSub() {
        return sub;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getMpNme() {
        return mpNme;
    }

    public String getMpId() {
        return mpId;
    }

    public long getTimeSend() {
        return timeSend;
    }
}
