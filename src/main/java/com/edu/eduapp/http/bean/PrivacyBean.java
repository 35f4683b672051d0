/*
 * Privacy statement payload: a version number, whether it must be read again, the text and a
 * reminder. Getter-only.
 */
package com.edu.eduapp.http.bean;

/**
 * 隐私声明
 */
public class PrivacyBean {
    private int version;
    private int isAgainRead;
    private String content;
    private String reminder;

    public int getVersion() {
        return version;
    }

    public int getIsAgainRead() {
        return isAgainRead;
    }

    public String getContent() {
        return content;
    }

    public String getReminder() {
        return reminder;
    }
}
