/*
 * Read-only response; the three int flags read 0 when never set, which is not the supported value
 * 1.
 */
package com.edu.eduapp.http.bean;

/**
 * 登录前按账号查询的登录方式（1 支持）
 */
public class CheckLoginBean {
    private int smsLongin;
    private int faceSwiping;
    private int userFaceStatus;
    /**
     * The phone number on record for the account, used alongside smsLongin.
     */
    private String tel;

    public int getSmsLongin() {
        return smsLongin;
    }

    public int getFaceSwiping() {
        return faceSwiping;
    }

    public int getUserFaceStatus() {
        return userFaceStatus;
    }

    public String getTel() {
        return tel;
    }
}
