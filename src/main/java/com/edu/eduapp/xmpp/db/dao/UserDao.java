package com.edu.eduapp.xmpp.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.db.SQLiteHelper;

/**
 * 用户资料表（user），按 userId 保存服务器返回的资料（不存密码）。
 */
public class UserDao {
    private static final String TABLE = SQLiteHelper.TABLE_USER;

    private static UserDao sInstance;

    public static synchronized UserDao getInstance() {
        if (sInstance == null) {
            sInstance = new UserDao();
        }
        return sInstance;
    }

    private UserDao() {
    }

    /**
     * 新建或更新一个用户的资料，成功返回 true。
     */
    public boolean updateByUser(User user) {
        if (user == null || TextUtils.isEmpty(user.getUserId())) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("userId", user.getUserId());
        values.put("nickName", user.getNickName());
        values.put("telephone", user.getTelephone());
        values.put("description", user.getDescription());
        values.put("mpType", user.getMpType());
        values.put("accountSubject", user.getAccountSubject());
        int rows = SQLiteHelper.db().update(TABLE, values, "userId = ?", new String[]{user.getUserId()});
        return rows > 0 || SQLiteHelper.db().insert(TABLE, null, values) != -1;
    }
}
