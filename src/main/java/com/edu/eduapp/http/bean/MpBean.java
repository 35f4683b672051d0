/*
 * A followed official account as shown in lists. Its fields are only Strings and an int, so a list
 * of them can be passed in an Intent extra through Java serialization.
 */
package com.edu.eduapp.http.bean;

import java.io.Serializable;

/**
 * 关注的公众号（列表经 Intent 传递）
 */
public class MpBean implements Serializable {
    private String mpName;
    private String avatar;
    private int mpType;
    /**
     * mpImId has a getter but no setter, so it is set only by deserialization; a copy built
     * through the setters leaves it null.
     */
    private String mpImId;

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getMpType() {
        return mpType;
    }

    public void setMpType(int mpType) {
        this.mpType = mpType;
    }

    public String getMpImId() {
        return mpImId;
    }
}
