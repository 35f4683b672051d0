/*
 * Banner sizes computed on the device and read back when laying out the banner; nothing here comes
 * from the server.
 */
package com.edu.eduapp.http.bean;

/**
 * banner 的尺寸（本地计算）
 */
public class BannerData {
    /**
     * width, height and marginLeft are doubles so fractional results are kept as they were
     * computed.
     */
    private double width;
    private double height;
    private double marginLeft;
    /**
     * A whole int, unlike the three doubles above, and 0 until setAllWidth is called.
     */
    private int allWidth;

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(double marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getAllWidth() {
        return allWidth;
    }

    public void setAllWidth(int allWidth) {
        this.allWidth = allWidth;
    }
}
