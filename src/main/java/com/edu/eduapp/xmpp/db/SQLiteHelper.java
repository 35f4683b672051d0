package com.edu.eduapp.xmpp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.edu.eduapp.base.MyApplication;

/**
 * IM 的本地数据库：会话/好友、聊天消息、新朋友、群成员、本地视频、用户、登录设备。
 * 所有 DAO 共用这一个连接。
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "eduapp_im.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_FRIEND = "friend";
    public static final String TABLE_CHAT_MESSAGE = "chat_message";
    public static final String TABLE_NEW_FRIEND = "new_friend";
    public static final String TABLE_ROOM_MEMBER = "room_member";
    public static final String TABLE_VIDEO_FILE = "video_file";
    public static final String TABLE_USER = "user";
    public static final String TABLE_MACHINE = "machine";

    private static SQLiteHelper sInstance;

    public static synchronized SQLiteHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SQLiteHelper(MyApplication.getContext());
        }
        return sInstance;
    }

    private SQLiteHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static SQLiteDatabase db() {
        return getInstance().getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FRIEND + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ownerId TEXT NOT NULL,"
                + "userId TEXT NOT NULL,"
                + "nickName TEXT,"
                + "remarkName TEXT,"
                + "description TEXT,"
                + "roomId TEXT,"
                + "roomCreateUserId TEXT,"
                + "content TEXT,"
                + "depeName TEXT,"
                + "roleList TEXT,"
                + "roomFlag INTEGER NOT NULL DEFAULT 0,"
                + "status INTEGER NOT NULL DEFAULT 0,"
                + "isDevice INTEGER NOT NULL DEFAULT 0,"
                + "offlineNoPushMsg INTEGER NOT NULL DEFAULT 0,"
                + "type INTEGER NOT NULL DEFAULT 0,"
                + "unReadNum INTEGER NOT NULL DEFAULT 0,"
                + "mpType INTEGER NOT NULL DEFAULT 0,"
                + "groupStatus INTEGER NOT NULL DEFAULT 0,"
                + "timeSend INTEGER NOT NULL DEFAULT 0,"
                + "topTime INTEGER NOT NULL DEFAULT 0,"
                + "timeCreate INTEGER NOT NULL DEFAULT 0,"
                + "downloadTime INTEGER NOT NULL DEFAULT 0,"
                + "talkTime INTEGER NOT NULL DEFAULT 0,"
                + "chatRecordTimeOut REAL NOT NULL DEFAULT 0,"
                + "UNIQUE (ownerId, userId))");

        db.execSQL("CREATE TABLE " + TABLE_CHAT_MESSAGE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ownerId TEXT NOT NULL,"
                + "friendId TEXT NOT NULL,"
                + "packetId TEXT NOT NULL,"
                + "type INTEGER NOT NULL DEFAULT 0,"
                + "fromUserId TEXT,"
                + "fromUserName TEXT,"
                + "toUserId TEXT,"
                + "fromId TEXT,"
                + "toId TEXT,"
                + "content TEXT,"
                + "objectId TEXT,"
                + "filePath TEXT,"
                + "fileSize INTEGER NOT NULL DEFAULT 0,"
                + "timeLen INTEGER NOT NULL DEFAULT 0,"
                + "location_x TEXT,"
                + "location_y TEXT,"
                + "geographicStr TEXT,"
                + "fileTypeName TEXT,"
                + "timeSend REAL NOT NULL DEFAULT 0,"
                + "deleteTime INTEGER NOT NULL DEFAULT 0,"
                + "isReadDel INTEGER NOT NULL DEFAULT 0,"
                + "isEncrypt INTEGER NOT NULL DEFAULT 0,"
                + "reSendCount INTEGER NOT NULL DEFAULT 0,"
                + "messageState INTEGER NOT NULL DEFAULT 0,"
                + "sendRead INTEGER NOT NULL DEFAULT 0,"
                + "mySend INTEGER NOT NULL DEFAULT 0,"
                + "upload INTEGER NOT NULL DEFAULT 0,"
                + "uploadSchedule INTEGER NOT NULL DEFAULT 0,"
                + "download INTEGER NOT NULL DEFAULT 0,"
                + "meetingRoomId TEXT,"
                + "meetingRoomJid TEXT,"
                + "meetingRoomName TEXT,"
                + "UNIQUE (ownerId, friendId, packetId))");
        db.execSQL("CREATE INDEX idx_chat_message_time ON " + TABLE_CHAT_MESSAGE + " (ownerId, friendId, timeSend)");

        db.execSQL("CREATE TABLE " + TABLE_NEW_FRIEND + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ownerId TEXT NOT NULL,"
                + "userId TEXT NOT NULL,"
                + "nickName TEXT,"
                + "fromUserId TEXT,"
                + "fromUserName TEXT,"
                + "toUserId TEXT,"
                + "content TEXT,"
                + "type INTEGER NOT NULL DEFAULT 0,"
                + "packetId TEXT,"
                + "timeSend REAL NOT NULL DEFAULT 0,"
                + "state INTEGER NOT NULL DEFAULT 0,"
                + "unRead INTEGER NOT NULL DEFAULT 0,"
                + "mySend INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE (ownerId, userId))");

        db.execSQL("CREATE TABLE " + TABLE_ROOM_MEMBER + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "roomId TEXT NOT NULL,"
                + "roomJid TEXT,"
                + "userId TEXT NOT NULL,"
                + "userName TEXT,"
                + "role INTEGER NOT NULL DEFAULT 3,"
                + "talkTime INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE (roomId, userId))");

        db.execSQL("CREATE TABLE " + TABLE_VIDEO_FILE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ownerId TEXT,"
                + "filePath TEXT,"
                + "fileSize INTEGER NOT NULL DEFAULT 0,"
                + "fileLength INTEGER NOT NULL DEFAULT 0,"
                + "createTime TEXT)");

        db.execSQL("CREATE TABLE " + TABLE_USER + " ("
                + "userId TEXT PRIMARY KEY,"
                + "nickName TEXT,"
                + "telephone TEXT,"
                + "description TEXT,"
                + "mpType INTEGER NOT NULL DEFAULT 0,"
                + "accountSubject TEXT)");

        db.execSQL("CREATE TABLE " + TABLE_MACHINE + " ("
                + "machineName TEXT PRIMARY KEY,"
                + "isOnline INTEGER NOT NULL DEFAULT 0,"
                + "loginTime INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 只有第 1 版
    }
}
