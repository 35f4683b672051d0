package com.edu.eduapp.http.bean;

/**
 * 老校友-动态转发列表项
 */
public class DetailsForward {
    private long userId;
    private String nickname;
    private String photo;
    private String content;
    private long createTimeStemp;
    private int mpType;

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTimeStemp() {
        return createTimeStemp;
    }

    public int getMpType() {
        return mpType;
    }
}
