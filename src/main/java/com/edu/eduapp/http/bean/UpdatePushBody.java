/*
 * Request to change the push switches for an IM account. It carries the same five switches
 * PushSetBean returns, but as Strings, so each int read there is converted before being set here,
 * with 1 becoming "1". A switch left unset stays null.
 */
package com.edu.eduapp.http.bean;

/**
 * 设置推送开关（请求体）
 */
public class UpdatePushBody {
    private String imAccount;
    private String isOpenMessage;
    private String isOpenComment;
    private String isOpenSystem;
    private String isOpennewFriends;
    private String schoolMessage;

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    public void setIsOpenMessage(String isOpenMessage) {
        this.isOpenMessage = isOpenMessage;
    }

    public void setIsOpenComment(String isOpenComment) {
        this.isOpenComment = isOpenComment;
    }

    public void setIsOpenSystem(String isOpenSystem) {
        this.isOpenSystem = isOpenSystem;
    }

    public void setIsOpennewFriends(String isOpennewFriends) {
        this.isOpennewFriends = isOpennewFriends;
    }

    public void setSchoolMessage(String schoolMessage) {
        this.schoolMessage = schoolMessage;
    }
}
