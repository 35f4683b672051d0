package com.edu.eduapp.xmpp.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.http.ServerSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 聊天图片、视频的本地文件和保存到相册。
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    private static final String ALBUM = "eduapp";
    private static OkHttpClient sClient;

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 把 Bitmap 存成应用目录下的 jpg，返回文件路径；失败返回 null。
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(picturesDir(), "IMG_" + timeStamp() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap failed", e);
            return null;
        }
    }

    /**
     * 图片编辑结果要写入的新文件（尚未创建）。
     */
    public static File createImageFileForEdit() {
        return new File(picturesDir(), "EDIT_" + timeStamp() + ".jpg");
    }

    /**
     * 把 Bitmap 保存到系统相册。
     */
    public static void saveImageToGallery2(Context context, Bitmap bitmap) throws IOException {
        String path = saveBitmap(bitmap);
        if (path == null) {
            throw new IOException("save bitmap failed");
        }
        copyToGallery(context, new File(path), "image/jpeg", Environment.DIRECTORY_PICTURES);
    }

    /**
     * 把图片保存到相册：本地路径直接复制，网络地址先下载。
     */
    public static void downImageToGallery(Context context, String pathOrUrl) {
        saveToGallery(context, pathOrUrl, Environment.DIRECTORY_PICTURES, "image/jpeg");
    }

    /**
     * 把视频保存到相册：本地路径直接复制，网络地址先下载。
     */
    public static void downVideo(Context context, String pathOrUrl) {
        saveToGallery(context, pathOrUrl, Environment.DIRECTORY_MOVIES, "video/mp4");
    }

    private static void saveToGallery(Context context, String pathOrUrl, String directory, String defMime) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            toast(context, "保存失败");
            return;
        }
        final Context app = context.getApplicationContext();
        new Thread(() -> {
            try {
                File source = new File(pathOrUrl);
                if (!source.exists()) {
                    source = download(pathOrUrl);
                }
                copyToGallery(app, source, mimeOf(source.getName(), defMime), directory);
                toast(app, "已保存到相册");
            } catch (Exception e) {
                Log.e(TAG, "save to gallery failed: " + pathOrUrl, e);
                toast(app, "保存失败");
            }
        }).start();
    }

    private static File download(String url) throws IOException {
        synchronized (FileUtil.class) {
            if (sClient == null) {
                sClient = new OkHttpClient();
            }
        }
        Request request = new Request.Builder().url(ServerSetting.url(url)).build();
        try (Response response = sClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            String name = Uri.parse(url).getLastPathSegment();
            if (name != null) {
                name = new File(name).getName();
            }
            if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
                name = "DL_" + timeStamp();
            }
            File file = new File(MyApplication.getContext().getCacheDir(), name);
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            return file;
        }
    }

    private static void copyToGallery(Context context, File source, String mime, String directory) throws IOException {
        String name = source.getName();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory + File.separator + ALBUM);
            Uri collection = mime.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            try {
                uri = resolver.insert(collection, values);
            } catch (Exception e) {
                Log.w(TAG, "MediaStore insert failed, fall back to a file", e);
            }
        }
        if (uri != null) {
            try (InputStream in = new FileInputStream(source); OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    throw new IOException("no output stream for " + uri);
                }
                copy(in, out);
            }
            return;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(directory), ALBUM);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, name);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
    }

    private static String mimeOf(String name, String defMime) {
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (mime != null) {
                return mime;
            }
        }
        return defMime;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static File picturesDir() {
        Context ctx = MyApplication.getContext();
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(ctx.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String timeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    private static void toast(Context context, String text) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show());
    }
}
