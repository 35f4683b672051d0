/*
 * Current push switches as read from the server, each stored as an int flag. Setting them goes
 * through UpdatePushBody, which takes the same switches as Strings, so a value of 1 read here is
 * sent back as "1".
 */
package com.edu.eduapp.http.bean;

/**
 * 推送开关（1 开）
 */
public class PushSetBean {
    private int isOpenMessage;
    private int isOpenComment;
    private int schoolMessage;
    private int isOpenSystem;
    private int isOpennewFriends;

    public int getIsOpenMessage() {
        return isOpenMessage;
    }

    public int getIsOpenComment() {
        return isOpenComment;
    }

    public int getSchoolMessage() {
        return schoolMessage;
    }

    public int getIsOpenSystem() {
        return isOpenSystem;
    }

    public int getIsOpennewFriends() {
        return isOpennewFriends;
    }
}
