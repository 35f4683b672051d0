/*
 * Plain holder for one IM user, with the follow relation nested as an AttentionUser; nothing here
 * validates fields or derives values.
 */
package com.edu.eduapp.xmpp.bean;

import java.io.Serializable;

/**
 * IM 用户（自己或公众号）。公众号的 mpType 为 3、4、5，friends 是当前用户与它的关注关系。
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickName;
    private String password;
    private String telephone;
    private String description;
    /**
     * Starts at 0, outside the public-account values 3 to 5, so a User that is never marked
     * otherwise reads as an ordinary user.
     */
    private int mpType;
    private String accountSubject;
    /**
     * Null until set, so a User without follow information has no AttentionUser at all.
     */
    private AttentionUser friends;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMpType() {
        return mpType;
    }

    public void setMpType(int mpType) {
        this.mpType = mpType;
    }

    public String getAccountSubject() {
        return accountSubject;
    }

    public void setAccountSubject(String accountSubject) {
        this.accountSubject = accountSubject;
    }

    /**
     * Returns the stored object itself, so changes made through it show in this User.
     */
    public AttentionUser getFriends() {
        return friends;
    }

    public void setFriends(AttentionUser friends) {
        this.friends = friends;
    }
}
