/*
 * Read-only banner data holding an image address, footer colour, title and detail link; drawable
 * is the only field that can be set after creation.
 */
package com.edu.eduapp.http.bean;

/**
 * 首页 banner（drawable 为本地默认图）
 */
public class bannerBean {
    private String imgUrl;
    /**
     * An int resource id that stays 0 until setDrawable is called.
     */
    private int drawable;
    private String footColor;
    private String title;
    private String detailUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public int getDrawable() {
        return drawable;
    }

    /**
     * The only setter, so a caller can attach a local image while the other fields stay as
     * received.
     */
    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getFootColor() {
        return footColor;
    }

    public String getTitle() {
        return title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
