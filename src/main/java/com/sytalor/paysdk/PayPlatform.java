/*
 * Base for one payment platform: subclasses implement init, the status check and pay, and report
 * statuses and results through helpers that tag them with this platform.
 */
package com.sytalor.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * 一个支付平台的实现。AXFPay 在每次支付前调用 onPlatformInit、onPlatformStatusCheck，再调用 pay；
 * 平台自己的回调页面（如微信的 WXPayEntryActivity）通过 AXFPay 把生命周期转给 onActivityXxx。
 *
 * @param <T> 支付参数类型
 */
public abstract class PayPlatform<T> {
    private final PayPoster mPayPoster;
    private final Platform mPlatform;

    /**
     * Every posted status and result carries the platform value given here, so it must match the
     * key AXFPay stores this instance under.
     */
    public PayPlatform(PayPoster payPoster, Platform platform) {
        this.mPayPoster = payPoster;
        this.mPlatform = platform;
    }

    public Platform getPlatform() {
        return mPlatform;
    }

    /**
     * @param params PayRequest.Builder.initParameter 设置的初始化参数
     */
    public abstract void onPlatformInit(Context applicationContext, Map<String, String> params);

    /**
     * 检查平台是否可用，并通过 postPayPlatformStatus 报告
     *
     * @return false 时不发起支付
     */
    public abstract boolean onPlatformStatusCheck(Context applicationContext, PayRequest request);

    public abstract void pay(Activity activity, PayParameter<T> parameter);

    /**
     * The activity hooks do nothing by default; a platform overrides only those its return page
     * needs.
     */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    /**
     * Posting Unavailable here during init or the status check makes AXFPay skip pay.
     */
    protected void postPayPlatformStatus(PayPlatformStatus status, Bundle bundle) {
        mPayPoster.postPayPlatformStatus(mPlatform, status, bundle);
    }

    protected void postPayResult(PayResult result, Bundle bundle) {
        mPayPoster.postPayResult(mPlatform, result, bundle);
    }
}
