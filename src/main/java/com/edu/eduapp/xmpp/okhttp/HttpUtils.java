package com.edu.eduapp.xmpp.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.edu.eduapp.http.ServerSetting;
import com.edu.eduapp.xmpp.okhttp.callback.AbstractCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * IM 服务器接口的请求工具：
 * {@code HttpUtils.get().url(url).params(map).build().execute(callback)}。
 * 参数放在查询串里发 GET 请求，请求在 OkHttp 的线程里执行，结果通过主线程的 Handler 回调。
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    private static Handler sMainHandler;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static class GetBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder params(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url, params);
        }
    }

    public static class RequestCall {
        private final String url;
        private final Map<String, String> params;

        RequestCall(String url, Map<String, String> params) {
            this.url = url;
            this.params = params;
        }

        public <R> void execute(final AbstractCallback<R> callback) {
            HttpUrl httpUrl = url == null ? null : HttpUrl.parse(ServerSetting.url(url));
            if (httpUrl == null) {
                final Exception e = new IllegalArgumentException("bad url: " + url);
                mainHandler().post(() -> callback.onError(null, e));
                return;
            }
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            Request request = new Request.Builder().url(urlBuilder.build()).get().build();
            Log.d(TAG, "GET " + request.url().encodedPath());
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "request failed: " + call.request().url().encodedPath(), e);
                    mainHandler().post(() -> callback.onError(call, e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    final R result;
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful() || body == null) {
                            throw new IOException("HTTP " + response.code());
                        }
                        JsonElement json = JsonParser.parseString(body.string());
                        if (!json.isJsonObject()) {
                            throw new IOException("not a JSON object");
                        }
                        result = callback.parseResponse((JsonObject) json);
                    } catch (Exception e) {
                        Log.e(TAG, "bad response: " + call.request().url().encodedPath(), e);
                        mainHandler().post(() -> callback.onError(call, e));
                        return;
                    }
                    mainHandler().post(() -> callback.onResponse(result));
                }
            });
        }
    }
}
