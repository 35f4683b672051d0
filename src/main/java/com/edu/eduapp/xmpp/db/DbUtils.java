package com.edu.eduapp.xmpp.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.utils.share_data.UserSPUtil;

/**
 * DAO 共用的小工具。
 */
public class DbUtils {

    public static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    public static int getInt(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? 0 : c.getInt(index);
    }

    public static long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? 0L : c.getLong(index);
    }

    public static double getDouble(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? 0d : c.getDouble(index);
    }

    public static boolean getBoolean(Cursor c, String column) {
        return getInt(c, column) != 0;
    }

    /**
     * 当前登录用户的 IM id（登录时保存的 imAccount），供不带 ownerId 参数的 DAO 方法使用。
     */
    public static String loginUserId() {
        String id = UserSPUtil.getString(MyApplication.getContext(), UserSPUtil.USER_IM);
        return TextUtils.isEmpty(id) ? "" : id;
    }
}
