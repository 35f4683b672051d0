/*
 * Gson target for the push payload. Every field is a String with a getter and no setter, including
 * timeSend, so callers must parse timeSend to a number themselves. Any key missing from the JSON
 * reads back as null.
 */
package com.edu.eduapp.push;

/**
 * 推送消息附带的 JSON（Gson 解析）。pushType："104" 新朋友，"1031"/"1061" 单聊，"1032"/"1062" 群聊，
 * "105" 校友圈消息，"102" 通知公告。timeSend 是毫秒时间戳的字符串。
 */
public class PushExtra {
    private String pushType;
    private String fromUser;
    private String img;
    /**
     * Spelled mpNme; Gson matches keys by field name here, so the JSON key must use this exact
     * spelling.
     */
    private String mpNme;
    private String msg;
    private String timeSend;
    private String title;
    private String url;

    public String getPushType() {
        return pushType;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getImg() {
        return img;
    }

    public String getMpNme() {
        return mpNme;
    }

    public String getMsg() {
        return msg;
    }

    public String getTimeSend() {
        return timeSend;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
