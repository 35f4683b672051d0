/*
 * Holds one hot-list entry: the post fields HotAdapter displays and passes on, plus hotType, which
 * HotAdapter returns as the RecyclerView view type. hotType defaults to CONTENT, so entries built
 * from data appear as posts unless set to EMPTY or LOADING.
 */
package com.edu.eduapp.adapter;

/**
 * 热点、服务号实体
 */

public class HotContent {

    /**
     * Distinct negative markers, so each one maps to a single view type.
     */
    public static final int CONTENT = -1000;
    public static final int HEADER = -2000;
    public static final int FOOTER = -3000;
    public static final int EMPTY = -4000;
    public static final int LOADING = -5000;

    private int hotType = CONTENT;

    private String mpId;
    private String sub;
    /**
     * mpType picks the account badge in HotAdapter (3, 5, or the shared drawable for anything
     * else) and is copied into SeeMoreBean on tap.
     */
    private int mpType;
    private int type;
    /**
     * timeSend is passed to TimeUtil.getNoticeTime for display and copied unchanged into
     * SeeMoreBean.
     */
    private long timeSend;
    private String img;
    private String mpNme;
    private String title;
    private String url;

    public int getHotType() {
        return hotType;
    }

    public void setHotType(int hotType) {
        this.hotType = hotType;
    }

    public String getMpId() {
        return mpId;
    }

    public void setMpId(String mpId) {
        this.mpId = mpId;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public int getMpType() {
        return mpType;
    }

    public void setMpType(int mpType) {
        this.mpType = mpType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
