/*
 * Holds the result code of an add-friend or follow request, with a plain getter and setter.
 */
package com.edu.eduapp.xmpp.bean;

/**
 * 加好友 / 关注的结果：type 1、3 已发送打招呼，2、4 已经是好友或已关注，5 失败。
 */
public class AddAttentionResult {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
