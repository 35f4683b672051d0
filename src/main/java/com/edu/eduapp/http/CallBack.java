/*
 * Adapts an RxJava Observer to two callbacks: each emitted value goes to onSuccess, and any error
 * becomes one displayable message for onFail.
 */
package com.edu.eduapp.http;

import java.io.IOException;
import java.net.SocketTimeoutException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 请求回调：onNext 交给 onSuccess，出错时给 onFail 一句可显示的话。
 */
public abstract class CallBack<T> implements Observer<T> {

    public abstract void onSuccess(T t);

    public abstract void onFail(String msg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // SocketTimeoutException is itself an IOException, so it must be checked first or timeouts
        // get the generic network text. An HTTP error message carries its status code, e.g. 500.
        String msg;
        if (e instanceof SocketTimeoutException) {
            msg = "网络连接超时，请稍后重试";
        } else if (e instanceof HttpException) {
            msg = "服务器异常(" + ((HttpException) e).code() + ")";
        } else if (e instanceof IOException) {
            msg = "网络连接失败，请检查网络";
        } else {
            msg = e.getMessage() == null ? "请求失败" : e.getMessage();
        }
        onFail(msg);
    }

    @Override
    public void onComplete() {
    }
}
