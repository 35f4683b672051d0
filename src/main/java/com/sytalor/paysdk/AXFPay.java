/*
 * Drives payments through per-platform PayPlatform instances held in a singleton. pay validates
 * the request, creates or reuses the platform, calls its init and status check, and only then
 * calls its pay. Any Unavailable status the platform reports in the meantime is recorded in
 * lastStatus and blocks the payment. Platforms report back through the shared poster, which stores
 * statuses at once and relays statuses and results to the callbacks on the main thread.
 * Payment-page lifecycle events reach the platforms through the onActivity methods, and dispose
 * drops the platforms and the status callback.
 */
package com.sytalor.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sytalor.paysdk.callback.PayPlatformStatusCallback;
import com.sytalor.paysdk.callback.PayResultCallback;
import com.sytalor.paysdk.platform.alipay.AliPayPlatform;
import com.sytalor.paysdk.platform.unionpay.UnionPayPlatform;
import com.sytalor.paysdk.platform.wechatpay.WechatPayPlatform;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 支付入口：按 PayRequest 选择平台，初始化、检查可用后发起支付；平台状态和支付结果在主线程回调。
 * 平台不可用或请求缺少平台/参数时不发起支付，直接回调 Failure / Error，页面总能收到结果。
 */
public class AXFPay {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile AXFPay instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Result listeners persist across payments: dispose does not clear them, and only unregister
     * removes them.
     */
    private final List<PayResultCallback> resultCallbacks = new ArrayList<>();
    private PayPlatformStatusCallback statusCallback;
    private final Map<Platform, PayPlatform> platforms = new EnumMap<>(Platform.class);
    /**
     * Holds the last status each platform posted; it is cleared before every init, so only
     * statuses from the current attempt count.
     */
    private final Map<Platform, PayPlatformStatus> lastStatus = new EnumMap<>(Platform.class);

    private final PayPoster poster = new PayPoster() {
        @Override
        public void postPayPlatformStatus(Platform platform, PayPlatformStatus status, Bundle bundle) {
            if (platform != null) {
                // Stored on the calling thread before the main-thread hop, so pay can read it
                // right after init or the check returns.
                lastStatus.put(platform, status);
            }
            runOnMain(() -> {
                if (statusCallback != null) {
                    statusCallback.onPayPlatformStatus(platform, status, bundle);
                }
            });
        }

        @Override
        public void postPayResult(Platform platform, PayResult result, Bundle bundle) {
            runOnMain(() -> {
                // Iterates over a copy so that a callback may unregister itself during delivery.
                for (PayResultCallback callback : new ArrayList<>(resultCallbacks)) {
                    callback.onPayResult(platform, result, bundle);
                }
            });
        }
    };

    private AXFPay() {
    }

    public static AXFPay getInstance() {
        if (instance == null) {
            synchronized (AXFPay.class) {
                if (instance == null) {
                    instance = new AXFPay();
                }
            }
        }
        return instance;
    }

    public void register(PayResultCallback callback) {
        // Null and duplicate listeners are ignored, so each listener is called once per result.
        if (callback != null && !resultCallbacks.contains(callback)) {
            resultCallbacks.add(callback);
        }
    }

    public void unregister(PayResultCallback callback) {
        resultCallbacks.remove(callback);
    }

    public void setPayPlatformStatusCallback(PayPlatformStatusCallback callback) {
        this.statusCallback = callback;
    }

    @SuppressWarnings("unchecked")
    public void pay(PayRequest request) {
        Platform platform = request == null ? null : request.getPlatform();
        // A missing request, platform, parameter or activity gives Error without touching any
        // platform.
        if (platform == null || request.getPayParameter() == null || request.getActivity() == null) {
            poster.postPayResult(platform, PayResult.Error, message("支付参数错误"));
            return;
        }
        Activity activity = request.getActivity();
        Context appContext = activity.getApplicationContext();
        PayPlatform payPlatform = obtainPlatform(platform);
        lastStatus.remove(platform);
        payPlatform.onPlatformInit(appContext, request.getInitParameters());
        // Example: if onPlatformInit posts Unavailable, the check is skipped and Failure is
        // posted; if the check returns true but posted Unavailable, pay is still not called.
        if (lastStatus.get(platform) != PayPlatformStatus.Unavailable) {
            if (payPlatform.onPlatformStatusCheck(appContext, request)
                    && lastStatus.get(platform) != PayPlatformStatus.Unavailable) {
                payPlatform.pay(activity, request.getPayParameter());
                return;
            }
        }
        // Reached both when the status check returns false and when an Unavailable status was
        // posted.
        poster.postPayResult(platform, PayResult.Failure, message("platform " + platform.name() + " unavailable"));
    }

    /**
     * 支付平台回调页面（如 WXPayEntryActivity）创建时调用
     */
    public void onActivityCreated(Platform platform, Activity activity, Bundle savedInstanceState) {
        // Creates the platform if none is held, so a callback page still reaches an instance after
        // dispose.
        obtainPlatform(platform).onActivityCreated(activity, savedInstanceState);
    }

    public void onActivityNewIntent(Platform platform, Activity activity, Intent intent) {
        obtainPlatform(platform).onActivityNewIntent(activity, intent);
    }

    public void onActivityResult(Platform platform, Activity activity, int requestCode, int resultCode, Intent data) {
        obtainPlatform(platform).onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onActivityDestroy(Platform platform, Activity activity) {
        // Unlike the other forwarders, this never creates a platform just to destroy it.
        PayPlatform payPlatform = platforms.get(platform);
        if (payPlatform != null) {
            payPlatform.onActivityDestroy(activity);
        }
    }

    /**
     * 发起支付的页面销毁时调用：释放平台状态回调和平台实例
     */
    public void dispose() {
        statusCallback = null;
        platforms.clear();
        lastStatus.clear();
    }

    private PayPlatform obtainPlatform(Platform platform) {
        PayPlatform payPlatform = platforms.get(platform);
        if (payPlatform == null) {
            switch (platform) {
                case WechatPay:
                    payPlatform = new WechatPayPlatform(poster);
                    break;
                case UnionPay:
                    payPlatform = new UnionPayPlatform(poster);
                    break;
                case AliPay:
                // Any platform without its own case gets the AliPay implementation.
                default:
                    payPlatform = new AliPayPlatform(poster);
                    break;
            }
            platforms.put(platform, payPlatform);
        }
        return payPlatform;
    }

    private static Bundle message(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        return bundle;
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline when already on the main thread, so a pay call made there delivers a
        // validation Error before it returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
