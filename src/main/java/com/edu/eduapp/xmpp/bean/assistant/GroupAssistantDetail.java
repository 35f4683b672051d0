/*
 * Plain holder for one assistant entry. roomId ties it to a group and url is the page it opens,
 * both stored without checks.
 */
package com.edu.eduapp.xmpp.bean.assistant;

import java.io.Serializable;

/**
 * 群助手：群里添加的一个助手应用，点击后打开 url。
 */
public class GroupAssistantDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String roomId;
    private String name;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returned as stored, with no check that it is a valid address.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
