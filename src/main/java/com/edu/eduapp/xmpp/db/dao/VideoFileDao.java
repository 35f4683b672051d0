package com.edu.eduapp.xmpp.db.dao;

import android.content.ContentValues;

import com.edu.eduapp.xmpp.bean.VideoFile;
import com.edu.eduapp.xmpp.db.SQLiteHelper;

/**
 * 本地录制的小视频（video_file），供选择视频发送。
 */
public class VideoFileDao {
    private static final String TABLE = SQLiteHelper.TABLE_VIDEO_FILE;

    private static VideoFileDao sInstance;

    public static synchronized VideoFileDao getInstance() {
        if (sInstance == null) {
            sInstance = new VideoFileDao();
        }
        return sInstance;
    }

    private VideoFileDao() {
    }

    public boolean addVideoFile(VideoFile file) {
        if (file == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("ownerId", file.getOwnerId());
        values.put("filePath", file.getFilePath());
        values.put("fileSize", file.getFileSize());
        values.put("fileLength", file.getFileLength());
        values.put("createTime", file.getCreateTime());
        long id = SQLiteHelper.db().insert(TABLE, null, values);
        if (id != -1) {
            file.set_id((int) id);
        }
        return id != -1;
    }
}
