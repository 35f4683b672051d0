/*
 * Keeps one row per logged-in owner and other user in the new-friend table, holding the latest
 * greeting or acceptance message, its state and an unread count. createOrUpdateNewFriend reads any
 * existing row through getNewFriend, then inserts a new row or overwrites the old one while
 * carrying its unread count forward. ascensionNewFriend builds on that and also writes the friend
 * table through FriendDao. Every read goes through query, which returns rows newest first, and
 * every full write is built by toValues. The class is a lazily created singleton that fetches its
 * database handle from SQLiteHelper on each call.
 */
package com.edu.eduapp.xmpp.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.message.NewFriendMessage;
import com.edu.eduapp.xmpp.db.DbUtils;
import com.edu.eduapp.xmpp.db.SQLiteHelper;
import com.edu.eduapp.xmpp.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友表（new_friend）：登录用户（ownerId）与每个对方（userId）一行，记最后一条打招呼 / 同意消息、
 * 状态（见 {@link NewFriendMessage}）和未读数。不带 ownerId 参数的方法作用于当前登录用户。
 */
public class NewFriendDao {
    private static final String TABLE = SQLiteHelper.TABLE_NEW_FRIEND;

    private static NewFriendDao sInstance;

    /**
     * Synchronized so that two threads calling this for the first time at once still share one
     * instance.
     */
    public static synchronized NewFriendDao getInstance() {
        if (sInstance == null) {
            sInstance = new NewFriendDao();
        }
        return sInstance;
    }

    private NewFriendDao() {
    }

    private static SQLiteDatabase db() {
        return SQLiteHelper.db();
    }

    /**
     * 保存一条新朋友消息（每个对方只留最新一条）。state 为 0 时按类型和方向得出；
     * 对方发来的消息未读数加 1。
     */
    public boolean createOrUpdateNewFriend(NewFriendMessage message) {
        if (message == null || TextUtils.isEmpty(message.getOwnerId()) || TextUtils.isEmpty(message.getUserId())) {
            return false;
        }
        // A zero state counts as unset, so it is derived from type and direction before saving;
        // the caller's message object is changed as well.
        if (message.getState() == 0) {
            message.setState(NewFriendMessage.stateOf(message.getType(), message.isMySend()));
        }
        NewFriendMessage old = getNewFriend(message.getOwnerId(), message.getUserId());
        ContentValues values = toValues(message);
        if (old == null) {
            values.put("unRead", message.isMySend() ? 0 : 1);
            return db().insert(TABLE, null, values) != -1;
        }
        values.put("unRead", message.isMySend() ? old.getUnRead() : old.getUnRead() + 1);
        // An empty nickname is dropped from the update, so a name saved earlier survives.
        if (TextUtils.isEmpty(message.getNickName())) {
            values.remove("nickName");
        }
        // Returns true only when at least one row changed.
        return db().update(TABLE, values, "ownerId = ? AND userId = ?",
                new String[]{message.getOwnerId(), message.getUserId()}) > 0;
    }

    /**
     * 同意加好友后：记下这条消息，并把对方作为好友（friendStatus，通常为 2）写入好友表。
     */
    public void ascensionNewFriend(NewFriendMessage message, int friendStatus) {
        if (message == null || TextUtils.isEmpty(message.getOwnerId()) || TextUtils.isEmpty(message.getUserId())) {
            return;
        }
        // Saves the message first, which also fills in its state if it was zero; the friend write
        // below runs whatever this returns.
        createOrUpdateNewFriend(message);
        Friend friend = FriendDao.getInstance().getFriend(message.getOwnerId(), message.getUserId());
        if (friend == null) {
            friend = new Friend();
            friend.setOwnerId(message.getOwnerId());
            friend.setUserId(message.getUserId());
            // Falls back to the user id as the display name when the message carries no nickname.
            friend.setNickName(TextUtils.isEmpty(message.getNickName()) ? message.getUserId() : message.getNickName());
            friend.setRoomFlag(0);
            friend.setTimeCreate(TimeUtils.sk_time_current_time());
            friend.setStatus(friendStatus);
            FriendDao.getInstance().createOrUpdateFriend(friend);
        } else {
            // For an existing friend only the status column changes, and every other field is left
            // as it was.
            FriendDao.getInstance().updateFriendStatus(message.getOwnerId(), message.getUserId(), friendStatus);
        }
    }

    /**
     * 修改当前登录用户与 userId 的新朋友状态（12 已同意，19 被对方拉黑……），没有记录时新建一条。
     */
    public void changeNewFriendState(String userId, int state) {
        String ownerId = DbUtils.loginUserId();
        if (TextUtils.isEmpty(ownerId) || TextUtils.isEmpty(userId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Update first, insert only when no row matched. The inserted row carries just the ids,
        // the state and the current time, so its other columns keep the table defaults.
        int rows = db().update(TABLE, values, "ownerId = ? AND userId = ?", new String[]{ownerId, userId});
        if (rows == 0) {
            values.put("ownerId", ownerId);
            values.put("userId", userId);
            values.put("timeSend", TimeUtils.sk_time_current_time_double());
            db().insert(TABLE, null, values);
        }
    }

    /**
     * 当前登录用户的新朋友记录中，把我拉黑了的（state 19）。
     */
    public List<NewFriendMessage> getBlackList() {
        return query("ownerId = ? AND state = ?",
                new String[]{DbUtils.loginUserId(), String.valueOf(NewFriendMessage.STATE_BLACKED_BY_THEM)});
    }

    /**
     * 删除当前登录用户与 userId 的新朋友记录。
     */
    public void deleteNewFriend(String userId) {
        // A null userId becomes "" because Android's SQLite bind arguments may not be null.
        db().delete(TABLE, "ownerId = ? AND userId = ?", new String[]{DbUtils.loginUserId(), userId == null ? "" : userId});
    }

    public int getAllFriendUnRead(String ownerId) {
        // SUM over no matching rows is NULL, which getInt reads as 0. An owner with no rows
        // therefore gets 0.
        try (Cursor c = db().rawQuery("SELECT SUM(unRead) FROM " + TABLE + " WHERE ownerId = ?",
                new String[]{ownerId == null ? "" : ownerId})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * 全部新朋友记录，最新的在前。
     */
    public List<NewFriendMessage> getAllNewFriendMsg(String ownerId) {
        // The newest-first order comes from query.
        return query("ownerId = ?", new String[]{ownerId == null ? "" : ownerId});
    }

    public void resetAllNewFriendUnRead(String ownerId) {
        ContentValues values = new ContentValues();
        values.put("unRead", 0);
        // Clears the unread count on every row of this owner in one statement.
        db().update(TABLE, values, "ownerId = ?", new String[]{ownerId == null ? "" : ownerId});
    }

    private NewFriendMessage getNewFriend(String ownerId, String userId) {
        List<NewFriendMessage> list = query("ownerId = ? AND userId = ?", new String[]{ownerId, userId});
        // Writes go through update-before-insert, so one row per pair is expected. If duplicates
        // exist, the newest one is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    private List<NewFriendMessage> query(String selection, String[] args) {
        List<NewFriendMessage> list = new ArrayList<>();
        // A null column list selects all columns. Rows with equal timeSend are ordered by _id, so
        // the later insert comes first.
        try (Cursor c = db().query(TABLE, null, selection, args, null, null, "timeSend DESC, _id DESC")) {
            while (c.moveToNext()) {
                NewFriendMessage m = new NewFriendMessage();
                m.setOwnerId(DbUtils.getString(c, "ownerId"));
                m.setUserId(DbUtils.getString(c, "userId"));
                m.setNickName(DbUtils.getString(c, "nickName"));
                m.setFromUserId(DbUtils.getString(c, "fromUserId"));
                m.setFromUserName(DbUtils.getString(c, "fromUserName"));
                m.setToUserId(DbUtils.getString(c, "toUserId"));
                m.setContent(DbUtils.getString(c, "content"));
                m.setType(DbUtils.getInt(c, "type"));
                m.setPacketId(DbUtils.getString(c, "packetId"));
                m.setDoubleTimeSend(DbUtils.getDouble(c, "timeSend"));
                m.setState(DbUtils.getInt(c, "state"));
                m.setUnRead(DbUtils.getInt(c, "unRead"));
                // mySend is stored as 1 or 0 by toValues.
                m.setMySend(DbUtils.getBoolean(c, "mySend"));
                list.add(m);
            }
        }
        return list;
    }

    /**
     * Leaves unRead out on purpose: createOrUpdateNewFriend adds it according to the insert or
     * update path.
     */
    private static ContentValues toValues(NewFriendMessage m) {
        ContentValues v = new ContentValues();
        v.put("ownerId", m.getOwnerId());
        v.put("userId", m.getUserId());
        v.put("nickName", m.getNickName());
        v.put("fromUserId", m.getFromUserId());
        v.put("fromUserName", m.getFromUserName());
        v.put("toUserId", m.getToUserId());
        v.put("content", m.getContent());
        v.put("type", m.getType());
        v.put("packetId", m.getPacketId());
        v.put("timeSend", m.getDoubleTimeSend());
        v.put("state", m.getState());
        v.put("mySend", m.isMySend() ? 1 : 0);
        return v;
    }
}
