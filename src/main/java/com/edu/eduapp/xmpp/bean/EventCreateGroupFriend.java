/*
 * Immutable event: the room is fixed at construction and afterwards only read through getMucRoom.
 */
package com.edu.eduapp.xmpp.bean;

import com.edu.eduapp.xmpp.bean.message.MucRoom;

/**
 * 创建或加入了一个群，MainActivity 收到后把群存入好友表并加入 MUC 房间。
 */
public class EventCreateGroupFriend {
    private final MucRoom mucRoom;

    public EventCreateGroupFriend(MucRoom mucRoom) {
        this.mucRoom = mucRoom;
    }

    public MucRoom getMucRoom() {
        return mucRoom;
    }
}
