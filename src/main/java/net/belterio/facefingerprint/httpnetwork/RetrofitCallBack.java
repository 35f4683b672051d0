/*
 * Adapts Retrofit's Callback to two abstract hooks, onSuccess and onFail. Any exception thrown by
 * onSuccess becomes onFail with its message, or a parse-failure text when the message is null.
 * onFailure maps an IOException to a network message and any other throwable to its message text.
 */
package net.belterio.facefingerprint.httpnetwork;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SDK 请求回调：结果一律在主线程交给 onSuccess / onFail。
 * 非 2xx 或空响应体当作失败。
 */
public abstract class RetrofitCallBack<T> implements Callback<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(T result) throws IOException;

    public abstract void onFail(String error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        runOnMain(() -> {
            T body = response.body();
            if (!response.isSuccessful() || body == null) {
                // For example, a 500 response becomes onFail("服务器异常(500)").
                onFail("服务器异常(" + response.code() + ")");
                return;
            }
            try {
                onSuccess(body);
            } catch (Exception e) {
                onFail(e.getMessage() == null ? "数据解析失败" : e.getMessage());
            }
        });
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        runOnMain(() -> onFail(t instanceof IOException ? "网络连接失败，请检查网络" : String.valueOf(t.getMessage())));
    }

    private static void runOnMain(Runnable runnable) {
        // A callback that is already on the main thread runs immediately. Otherwise it is posted
        // to the shared main-looper Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
