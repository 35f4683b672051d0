/*
 * isOpen is a String, so compare it as text with "1", not as a number.
 */
package com.edu.eduapp.http.bean;

/**
 * 老校友功能是否开启（isOpen "1" 开启）
 */
public class AlumniStatusBean {
    private String isOpen;
    private String closeMsg;

    public String getIsOpen() {
        return isOpen;
    }

    public String getCloseMsg() {
        return closeMsg;
    }
}
