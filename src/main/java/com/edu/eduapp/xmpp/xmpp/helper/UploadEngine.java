/*
 * Uploads a chat message's local file on a new background thread, then reports success or failure
 * on the main thread. uploadImFile runs upload, which builds the multipart request and extracts
 * the returned address. On success the message is changed and the local database is updated, still
 * on the background thread, before the callback is posted. ProgressBody streams the file into the
 * request and, as bytes go out, posts EventUploadFileRate events keyed by the message's packet id.
 */
package com.edu.eduapp.xmpp.xmpp.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.EventUploadFileRate;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * 聊天文件（图片、语音、视频、文件）上传：POST multipart 到 IM 配置的 UPLOAD_URL，
 * 字段 access_token、userId、toUserId、file；返回 {resultCode:1, data:{url}}（data 也可直接是地址）。
 * 成功后消息内容改为文件地址并标记已上传（同时写入本地库），回调在主线程。
 */
public class UploadEngine {
    private static final String TAG = "UploadEngine";

    /**
     * One client is shared by all uploads; the long write timeout leaves room for sending large
     * files.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public interface ImFileUploadResponse {
        void onSuccess(String toUserId, ChatMessage message);

        void onFailure(String toUserId, ChatMessage message);
    }

    public static void uploadImFile(final String accessToken, final String loginUserId, final String toUserId,
                                    final ChatMessage message, final ImFileUploadResponse response) {
        // Each call starts its own thread, so several uploads can run at once.
        new Thread(() -> {
            String url = null;
            try {
                url = upload(accessToken, loginUserId, toUserId, message);
            } catch (Exception e) {
                Log.e(TAG, "uploadImFile: " + e);
            }
            final String fileUrl = url;
            // An empty address counts as failure, and then the message and the database stay
            // unchanged.
            if (!TextUtils.isEmpty(fileUrl)) {
                message.setContent(fileUrl);
                message.setUpload(true);
                ChatMessageDao.getInstance().updateMessageUploadState(loginUserId, toUserId, message.get_id(),
                        true, fileUrl);
            }
            sMainHandler.post(() -> {
                // With a null response the message and database are still updated; only the
                // callback is skipped.
                if (response == null) {
                    return;
                }
                if (TextUtils.isEmpty(fileUrl)) {
                    response.onFailure(toUserId, message);
                } else {
                    response.onSuccess(toUserId, message);
                }
            });
        }, "im-upload").start();
    }

    private static String upload(String accessToken, String loginUserId, String toUserId, ChatMessage message)
            throws IOException {
        // Throwing keeps every failure on the single catch path in uploadImFile.
        if (TextUtils.isEmpty(message.getFilePath())) {
            throw new IOException("没有要上传的文件");
        }
        File file = new File(message.getFilePath());
        if (!file.exists()) {
            throw new IOException("文件不存在：" + file);
        }
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("access_token", accessToken == null ? "" : accessToken)
                .addFormDataPart("userId", loginUserId == null ? "" : loginUserId)
                .addFormDataPart("toUserId", toUserId == null ? "" : toUserId)
                .addFormDataPart("file", file.getName(), new ProgressBody(file, message.getPacketId()))
                .build();
        Request request = new Request.Builder()
                .url(CoreManager.requireConfig(MyApplication.getContext()).UPLOAD_URL)
                .post(body)
                .build();
        // try-with-resources closes the response, and with it the body, on every exit.
        try (Response response = sClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("上传失败：HTTP " + response.code());
            }
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // A missing resultCode, or any value other than 1, is a failure even when the HTTP
            // status is successful.
            if (!json.has("resultCode") || json.get("resultCode").getAsInt() != 1) {
                throw new IOException("上传失败：" + json);
            }
            JsonElement data = json.get("data");
            // A success without data returns null, which uploadImFile treats as failure.
            if (data == null || data.isJsonNull()) {
                return null;
            }
            // A bare string in data is the address itself; an object must carry the address in
            // url.
            if (data.isJsonPrimitive()) {
                return data.getAsString();
            }
            JsonElement url = data.getAsJsonObject().get("url");
            return url == null || url.isJsonNull() ? null : url.getAsString();
        }
    }

    /**
     * 文件内容，写出时按进度发出 EventUploadFileRate
     */
    private static class ProgressBody extends RequestBody {
        private final File file;
        private final String packetId;

        ProgressBody(File file, String packetId) {
            this.file = file;
            this.packetId = packetId;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long written = 0;
            // Starting at -1 means the first event fires once the rate reaches 4%.
            int lastRate = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, len);
                    written += len;
                    // An empty file counts as 100% done.
                    int rate = total > 0 ? (int) (written * 100 / total) : 100;
                    // Events fire only when the rate rises by at least five points, plus once at
                    // 100. Example: for a 1,000,000-byte file each 8192-byte read adds about 0.8
                    // points, so events come at 4%, then at 9% or later, and finally at 100%.
                    if (rate != lastRate && (rate - lastRate >= 5 || rate == 100)) {
                        lastRate = rate;
                        EventBus.getDefault().post(new EventUploadFileRate(packetId, rate));
                    }
                }
            }
        }
    }
}
