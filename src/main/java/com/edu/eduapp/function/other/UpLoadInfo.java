/*
 * Uploads one image plus page-supplied fields as a multipart form to a URL, then reports a status,
 * a message and the server body. Every outcome goes through result, which runs on the main thread,
 * hides the dialog and then calls the listener. Callers therefore see showDialog(true) followed by
 * exactly one result. Local failures and HTTP failures both use status -4 with a null Result.
 */
package com.edu.eduapp.function.other;

import android.os.Handler;
import android.os.Looper;

import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.bean.Result;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网页要求的图片上传（JS apiUploadingPicture）：把文件和网页参数以表单上传到网页给出的地址，
 * 结果在主线程交给 LoadListener。
 */
public class UpLoadInfo {
    private LoadListener loadListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * @param file      要上传的图片
     * @param url       上传地址
     * @param paramJson 网页传来的参数 JSON，其中每个字段作为表单字段一起上传
     */
    public void uploadInfo(File file, String url, String paramJson) {
        // A missing file is reported before any dialog is shown. result still calls
        // showDialog(false).
        if (file == null || !file.exists()) {
            result(-4, "文件不存在", null);
            return;
        }
        Map<String, RequestBody> fields = new HashMap<>();
        MediaType text = MediaType.parse("text/plain");
        try {
            // Each top-level field becomes a text/plain part. Primitives send their string value,
            // while objects and arrays send their JSON text. For example, {"id":3,"tags":["a"]}
            // gives id=3 and tags=["a"].
            JsonObject params = new JsonParser().parse(paramJson).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                JsonElement value = entry.getValue();
                String str = value.isJsonPrimitive() ? value.getAsString() : value.toString();
                fields.put(entry.getKey(), RequestBody.create(text, str));
            }
        } catch (Exception ignored) {
            // 参数不是 JSON 对象时只上传文件
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file)));
        showDialog(true);
        HttpHelper.getInstance().uploadInfo(url, fields, parts).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Result body = response.body();
                // A successful HTTP response with a body passes the server's own status and
                // message through unchanged. A non-2xx response or an empty body becomes -4, with
                // the HTTP code in the message.
                if (response.isSuccessful() && body != null) {
                    result(body.getStatus(), body.getMsg(), body);
                } else {
                    result(-4, "上传失败(" + response.code() + ")", null);
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                result(-4, "上传失败，请检查网络", null);
            }
        });
    }

    private void showDialog(boolean show) {
        runOnMain(() -> {
            if (loadListener != null) {
                loadListener.showDialog(show);
            }
        });
    }

    private void result(int status, String msg, Result result) {
        runOnMain(() -> {
            if (loadListener != null) {
                loadListener.showDialog(false);
                loadListener.result(status, msg, result);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline when already on the main thread, otherwise posts to the main looper.
        // Listener calls therefore always happen on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public interface LoadListener {
        /**
         * @param result 服务端返回，失败时为 null
         */
        void result(int status, String msg, Result result);

        void showDialog(boolean show);
    }
}
