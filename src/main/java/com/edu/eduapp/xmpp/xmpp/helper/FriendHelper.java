/*
 * Marks a user as a friend in the local store, either by updating the existing record's status or
 * by creating a minimal new record.
 */
package com.edu.eduapp.xmpp.xmpp.helper;

import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.db.dao.FriendDao;

/**
 * 好友关系变化后的本地处理
 */
public class FriendHelper {
    /** 好友 */
    public static final int STATUS_FRIEND = 2;

    /**
     * 成为好友后：本地会话标为好友，没有时新建
     */
    public static void addFriendExtraOperation(String owner, String friendId) {
        Friend friend = FriendDao.getInstance().getFriend(owner, friendId);
        // An existing record keeps its other fields; only its status changes to 2.
        if (friend != null) {
            FriendDao.getInstance().updateFriendStatus(owner, friendId, STATUS_FRIEND);
            return;
        }
        friend = new Friend();
        friend.setOwnerId(owner);
        friend.setUserId(friendId);
        // The new record has no profile data, so its nickname falls back to the friend's user id.
        friend.setNickName(friendId);
        friend.setRoomFlag(0);
        friend.setStatus(STATUS_FRIEND);
        friend.setTimeCreate(System.currentTimeMillis());
        FriendDao.getInstance().createOrUpdateFriend(friend);
    }
}
