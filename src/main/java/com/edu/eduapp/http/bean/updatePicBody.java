/*
 * Request body with an image name and a timestamp string (field spelled timeStame), each filled by
 * a setter.
 */
package com.edu.eduapp.http.bean;

/**
 * 检测启动图（请求体）
 */
public class updatePicBody {
    private String imgName;
    private String timeStame;

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public void setTimeStame(String timeStame) {
        this.timeStame = timeStame;
    }
}
