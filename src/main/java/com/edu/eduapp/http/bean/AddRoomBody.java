/*
 * Write-only request body linking a chat room, given by id, jid and name, to two users; every
 * field is a String and stays null unless its setter is called.
 */
package com.edu.eduapp.http.bean;

/**
 * 老校友-添加入住房间信息（请求体）
 */
public class AddRoomBody {
    private String roomId;
    private String roomJid;
    private String userOne;
    private String userTwo;
    private String roomName;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public void setUserOne(String userOne) {
        this.userOne = userOne;
    }

    public void setUserTwo(String userTwo) {
        this.userTwo = userTwo;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
