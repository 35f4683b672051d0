/*
 * Read-only row for a user in a feed item's praise list, and the base of DetailsForward; userId
 * and createTimeStemp are longs and mpType reads 0 when never set.
 */
package com.edu.eduapp.http.bean;

/**
 * 老校友-动态点赞列表项
 */
public class DetailsPraise {
    private long userId;
    private String nickname;
    private String photo;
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

    public long getCreateTimeStemp() {
        return createTimeStemp;
    }

    public int getMpType() {
        return mpType;
    }
}
