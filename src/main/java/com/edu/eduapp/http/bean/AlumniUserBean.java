/*
 * Profile shown in the alumni personal center: ids, display fields, int flags and counters, and
 * the user's chat room. Only isFrends, dynamicNumber, roomId and roomJid have setters, so they are
 * the fields callers can change in place after loading, for example bumping dynamicNumber after a
 * post or storing a room after it is made; roomName has only a getter. Every field is a primitive
 * or String, so the object serializes as it stands.
 */
package com.edu.eduapp.http.bean;

import java.io.Serializable;

/**
 * 老校友-用户信息（个人中心头部）
 */
public class AlumniUserBean implements Serializable {
    /**
     * userId is a long while imId is a String; request bodies such as AlumniUserBody take user ids
     * as Strings.
     */
    private long userId;
    private String imId;
    private String photo;
    private String nickName;
    private String sign;
    private int userType;
    /**
     * mpType, isAddFrends and isMessage are int flags that read 0 when never set.
     */
    private int mpType;
    private int isAddFrends;
    private int isMessage;
    private int isFrends; //0 未关注
    private int dynamicNumber;
    private String roomId;
    private String roomJid;
    private String roomName;

    public long getUserId() {
        return userId;
    }

    public String getImId() {
        return imId;
    }

    public String getPhoto() {
        return photo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSign() {
        return sign;
    }

    public int getUserType() {
        return userType;
    }

    public int getMpType() {
        return mpType;
    }

    public int getIsAddFrends() {
        return isAddFrends;
    }

    public int getIsMessage() {
        return isMessage;
    }

    public int getIsFrends() {
        return isFrends;
    }

    public void setIsFrends(int isFrends) {
        this.isFrends = isFrends;
    }

    public int getDynamicNumber() {
        return dynamicNumber;
    }

    public void setDynamicNumber(int dynamicNumber) {
        this.dynamicNumber = dynamicNumber;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getRoomName() {
        return roomName;
    }
}
