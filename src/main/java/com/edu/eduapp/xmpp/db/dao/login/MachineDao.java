package com.edu.eduapp.xmpp.db.dao.login;

import android.content.ContentValues;

import com.edu.eduapp.xmpp.db.SQLiteHelper;

/**
 * 多点登录时自己其它设备（machineName，如 "ios"、"pc"、"web"）的在线状态（machine 表）。
 */
public class MachineDao {
    private static final String TABLE = SQLiteHelper.TABLE_MACHINE;

    private static MachineDao sInstance;

    public static synchronized MachineDao getInstance() {
        if (sInstance == null) {
            sInstance = new MachineDao();
        }
        return sInstance;
    }

    private MachineDao() {
    }

    /**
     * 自己断开 IM 时，其它设备的在线状态都不再可信，全部置为离线。
     */
    public void resetMachineStatus() {
        ContentValues values = new ContentValues();
        values.put("isOnline", 0);
        SQLiteHelper.db().update(TABLE, values, null, null);
    }
}
