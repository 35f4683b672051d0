/*
 * Builds the request for posting a comment on a feed item, optionally as a reply to another user.
 * Getters on the action, parent, reply and position fields let the caller read those values back
 * after the response arrives, while userId, content and userType are write-only.
 */
package com.edu.eduapp.http.bean;

/**
 * 老校友-动态评论（请求体）。position 只在本地用
 */
public class CommentBody {
    private String actionId;
    private String parentId;
    private String userId;
    private String content;
    private String replayNickname;
    /**
     * A long that stays 0 when no reply target is set, while replayNickname stays null.
     */
    private long replayUserId;
    private int userType;
    /**
     * The transient modifier keeps this local index out of Java serialization and out of
     * serializers that honour the modifier.
     */
    private transient int position;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplayNickname() {
        return replayNickname;
    }

    public void setReplayNickname(String replayNickname) {
        this.replayNickname = replayNickname;
    }

    public long getReplayUserId() {
        return replayUserId;
    }

    public void setReplayUserId(long replayUserId) {
        this.replayUserId = replayUserId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
