/*
 * Read-only result of an image check: an int status plus a nested ImgBean that holds the image
 * address, name and timestamp string.
 */
package com.edu.eduapp.http.bean;

/**
 * 启动图检测结果（status 1：有新图）
 */
public class updatePicBean {
    private int status;
    private ImgBean result;

    public int getStatus() {
        return status;
    }

    public ImgBean getResult() {
        return result;
    }

    /**
     * Nested image details; result stays null unless filled from outside, so callers should check
     * it before reading.
     */
    public static class ImgBean {
        private String imgUrl;
        private String imgName;
        private String timeStamp;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getImgName() {
            return imgName;
        }

        public String getTimeStamp() {
            return timeStamp;
        }
    }
}
