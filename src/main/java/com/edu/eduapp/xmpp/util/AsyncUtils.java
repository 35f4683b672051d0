package com.edu.eduapp.xmpp.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 子线程执行任务，再回到主线程更新界面。ref（通常是 Activity/Fragment）只被弱引用，
 * 它被回收后不再回调。
 */
public class AsyncUtils {
    private static final String TAG = "AsyncUtils";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler sMainHandler;

    public interface Function<T> {
        void apply(T t) throws Exception;
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /**
     * 在子线程执行 task；task 抛出的异常交给 exceptionHandler（也在子线程）。
     */
    public static <T> Future<?> doAsync(T ref, Function<Throwable> exceptionHandler, Function<AsyncContext<T>> task) {
        final AsyncContext<T> context = new AsyncContext<>(ref, exceptionHandler);
        return EXECUTOR.submit(() -> {
            try {
                task.apply(context);
            } catch (Throwable t) {
                context.handleError(t);
            }
        });
    }

    /**
     * 在主线程执行 fn（当前已是主线程时立即执行）。
     */
    public static <T> void runOnUiThread(T ref, Function<T> fn) {
        Runnable runnable = () -> {
            try {
                fn.apply(ref);
            } catch (Exception e) {
                Log.e(TAG, "runOnUiThread failed", e);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public static class AsyncContext<T> {
        private final WeakReference<T> weakRef;
        private final Function<Throwable> exceptionHandler;

        AsyncContext(T ref, Function<Throwable> exceptionHandler) {
            this.weakRef = new WeakReference<>(ref);
            this.exceptionHandler = exceptionHandler;
        }

        /**
         * 切到主线程执行；ref 已被回收时不执行并返回 false。
         */
        public boolean uiThread(Function<T> fn) {
            return postDelayed(fn, 0);
        }

        /**
         * 延迟 delayMillis 毫秒后在主线程执行；ref 已被回收时不执行并返回 false。
         */
        public boolean postDelayed(Function<T> fn, long delayMillis) {
            if (weakRef.get() == null) {
                return false;
            }
            mainHandler().postDelayed(() -> {
                T ref = weakRef.get();
                if (ref == null) {
                    return;
                }
                try {
                    fn.apply(ref);
                } catch (Throwable t) {
                    handleError(t);
                }
            }, delayMillis);
            return true;
        }

        void handleError(Throwable t) {
            Log.e(TAG, "async task failed", t);
            if (exceptionHandler == null) {
                return;
            }
            try {
                exceptionHandler.apply(t);
            } catch (Throwable e) {
                Log.e(TAG, "exception handler failed", e);
            }
        }
    }
}
