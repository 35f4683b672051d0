/*
 * Two reusable pieces for RxJava request chains: a transformer applied with compose that
 * subscribes on the io scheduler and delivers results on the main thread, and a converter passed
 * to as() that ties the subscription to a lifecycle owner. Call compose before as(), since as()
 * ends the Observable chain.
 */
package com.edu.eduapp.http;

import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求线程切换（io 上请求，主线程回调）与随生命周期自动取消订阅。
 */
public class RxJavaUtils {

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> AutoDisposeConverter<T> autoDispose(LifecycleOwner owner) {
        // The lifecycle scope provider disposes at the event matching the one where subscription
        // happened, such as onStop for a subscription made in onStart.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner));
    }
}
