/*
 * Turns a Uri returned by a file picker into a readable local path. File Uris pass through;
 * content Uris are first asked for a _data column naming a readable file, and otherwise the
 * content is copied into the app cache and the copy's path is returned. queryColumn serves both
 * the _data and the display-name lookups.
 */
package com.edu.eduapp.xmpp.util.log;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把文件选择器返回的 Uri 转成可读的本地文件路径。
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * file:// 直接取路径；content:// 先取 _data 列，取不到时把内容复制到缓存目录再返回那份文件的路径。
     * 都失败时返回 null。
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated like a file Uri and its path is returned unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String data = queryColumn(context, uri, "_data");
        // The column may be absent or empty, or may name a file this app cannot read; only a
        // readable path is returned directly.
        if (!TextUtils.isEmpty(data) && new File(data).canRead()) {
            return data;
        }
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "file_" + System.currentTimeMillis();
        }
        // Keeps only the last path element, so a name such as "a/b.pdf" is written as b.pdf
        // directly inside the picked directory.
        name = new File(name).getName();
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // A later pick with the same name overwrites the earlier copy, because FileOutputStream
        // truncates an existing file.
        File target = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "copy " + uri + " failed", e);
            return null;
        }
    }

    /**
     * Returns the first row's value for one column, or null when there is no cursor, no row or no
     * such column, or when the query throws.
     */
    private static String queryColumn(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "query " + column + " of " + uri + " failed: " + e.getMessage());
        }
        return null;
    }
}
