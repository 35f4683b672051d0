/*
 * Write-only query naming the viewer and the user being viewed; both ids are Strings though
 * AlumniUserBean.userId is a long.
 */
package com.edu.eduapp.http.bean;

/**
 * 获取老校友信息（请求体）
 */
public class AlumniUserBody {
    private String myUserId;
    private String otherUserId;

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }
}
