/*
 * Keeps group membership rows keyed by room id and user id, and stores the room jid alongside so
 * readers can look a group up by either. saveMember writes by updating first and inserting only
 * when nothing matched. All reads go through query, which sorts lower role numbers first and then
 * by insertion order. The class is a lazily created singleton that takes its database from
 * SQLiteHelper on each call.
 */
package com.edu.eduapp.xmpp.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.edu.eduapp.xmpp.bean.RoomMember;
import com.edu.eduapp.xmpp.db.DbUtils;
import com.edu.eduapp.xmpp.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员表（room_member）。每行同时记群 id 和群 jid，查询时 roomKey 用哪一个都可以。
 */
public class RoomMemberDao {
    private static final String TABLE = SQLiteHelper.TABLE_ROOM_MEMBER;
    /**
     * Has two placeholders, so callers bind the same roomKey twice and a row matches on either its
     * id or its jid.
     */
    private static final String BY_ROOM = "(roomId = ? OR roomJid = ?)";

    private static RoomMemberDao sInstance;

    public static synchronized RoomMemberDao getInstance() {
        if (sInstance == null) {
            sInstance = new RoomMemberDao();
        }
        return sInstance;
    }

    private RoomMemberDao() {
    }

    private static SQLiteDatabase db() {
        return SQLiteHelper.db();
    }

    /**
     * 新建或更新一个成员。
     */
    public void saveMember(String roomId, String roomJid, String userId, String userName, int role, long talkTime) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("roomId", roomId);
        values.put("roomJid", roomJid);
        values.put("userId", userId);
        values.put("userName", userName);
        // A role of 0 is stored as 3; for example, saveMember(..., 0, ...) saves role 3.
        values.put("role", role == 0 ? 3 : role);
        values.put("talkTime", talkTime);
        // Matching uses roomId and userId only, so saving the same member again overwrites their
        // row instead of duplicating it, roomJid included.
        int rows = db().update(TABLE, values, "roomId = ? AND userId = ?", new String[]{roomId, userId});
        if (rows == 0) {
            db().insert(TABLE, null, values);
        }
    }

    /**
     * 群（roomKey 为群 id 或 jid）的全部成员：群主、管理员在前。
     */
    public List<RoomMember> getRoomMember(String roomKey) {
        return query(BY_ROOM, new String[]{orEmpty(roomKey), orEmpty(roomKey)});
    }

    public RoomMember getSingleRoomMember(String roomKey, String userId) {
        // Returns null when that user has no row in the room; if several rows match, the lowest
        // role comes first.
        List<RoomMember> list = query(BY_ROOM + " AND userId = ?", new String[]{orEmpty(roomKey), orEmpty(roomKey), orEmpty(userId)});
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteRoomMember(String roomKey, String userId) {
        // Accepts either the room id or the jid, like the reads do.
        db().delete(TABLE, BY_ROOM + " AND userId = ?", new String[]{orEmpty(roomKey), orEmpty(roomKey), orEmpty(userId)});
    }

    private List<RoomMember> query(String selection, String[] args) {
        List<RoomMember> list = new ArrayList<>();
        try (Cursor c = db().query(TABLE, null, selection, args, null, null, "role ASC, _id ASC")) {
            while (c.moveToNext()) {
                RoomMember m = new RoomMember();
                m.setRoomId(DbUtils.getString(c, "roomId"));
                m.setRoomJid(DbUtils.getString(c, "roomJid"));
                m.setUserId(DbUtils.getString(c, "userId"));
                m.setUserName(DbUtils.getString(c, "userName"));
                m.setRole(DbUtils.getInt(c, "role"));
                m.setTalkTime(DbUtils.getLong(c, "talkTime"));
                list.add(m);
            }
        }
        return list;
    }

    /**
     * Android's SQLite bind arguments may not be null, so null keys are passed as "".
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
