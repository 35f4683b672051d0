/*
 * Three on/off flags stored as ints, with no check that a value is 0 or 1.
 */
package com.edu.eduapp.xmpp.bean;

import java.io.Serializable;

/**
 * 隐私设置：各项 1 为开启，0 为关闭。
 */
public class PrivacySetting implements Serializable {
    private static final long serialVersionUID = 1L;

    // 多点登录
    private int multipleDevices;
    // 消息加密传输
    private int isEncrypt;
    // 发送“正在输入”
    private int isTyping;

    /**
     * A field that is never set reads as 0, which means off.
     */
    public int getMultipleDevices() {
        return multipleDevices;
    }

    public void setMultipleDevices(int multipleDevices) {
        this.multipleDevices = multipleDevices;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public int getIsTyping() {
        return isTyping;
    }

    public void setIsTyping(int isTyping) {
        this.isTyping = isTyping;
    }
}
