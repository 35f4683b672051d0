/*
 * Runs a UnionPay payment through a helper page. pay stores the transaction number in mTn and
 * opens UnionPayAssistActivity. When that page is created, onActivityCreated passes mTn to
 * UPPayAssistEx.startPay, and the page's result comes back to onActivityResult, which maps
 * pay_result to a PayResult and closes the page. mTn is shared state between these steps, so pay
 * must run before the page is created, and onActivityDestroy clears it.
 */
package com.sytalor.paysdk.platform.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sytalor.paysdk.PayParameter;
import com.sytalor.paysdk.PayPlatform;
import com.sytalor.paysdk.PayPlatformStatus;
import com.sytalor.paysdk.PayPoster;
import com.sytalor.paysdk.PayRequest;
import com.sytalor.paysdk.PayResult;
import com.sytalor.paysdk.Platform;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

/**
 * 银联支付：在中转页面 UnionPayAssistActivity 里调用 UPPayAssistEx.startPay，
 * 由该页面的 onActivityResult 取回 pay_result（success / fail / cancel）。
 */
public class UnionPayPlatform extends PayPlatform<String> {
    /**
     * 银联正式环境
     */
    private static final String MODE = "00";

    private String mTn;

    public UnionPayPlatform(PayPoster payPoster) {
        super(payPoster, Platform.UnionPay);
    }

    @Override
    public void onPlatformInit(Context applicationContext, Map<String, String> params) {
    }

    @Override
    public boolean onPlatformStatusCheck(Context applicationContext, PayRequest request) {
        // 银联 SDK 自带支付页面，不依赖银联 App
        postPayPlatformStatus(PayPlatformStatus.Available, null);
        return true;
    }

    @Override
    public void pay(Activity activity, PayParameter<String> parameter) {
        mTn = parameter.get();
        activity.startActivity(new Intent(activity, UnionPayAssistActivity.class));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A page restored with saved state has already started the payment once, so startPay is
        // not called again and the page waits for the pending result.
        if (savedInstanceState != null) {
            return;
        }
        try {
            UPPayAssistEx.startPay(activity, null, null, mTn, MODE);
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", e.getMessage());
            postPayResult(PayResult.Error, bundle);
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String result = null;
        if (data != null && data.getExtras() != null) {
            result = data.getExtras().getString("pay_result");
        }
        Bundle bundle = new Bundle();
        bundle.putString("pay_result", result);
        // Missing extras or a missing pay_result count as Cancel. Matching ignores case, and any
        // other value, for example "error", gives Unknown.
        if (result == null) {
            postPayResult(PayResult.Cancel, bundle);
        } else if ("success".equalsIgnoreCase(result)) {
            postPayResult(PayResult.Success, bundle);
        } else if ("fail".equalsIgnoreCase(result)) {
            postPayResult(PayResult.Failure, bundle);
        } else if ("cancel".equalsIgnoreCase(result)) {
            postPayResult(PayResult.Cancel, bundle);
        } else {
            postPayResult(PayResult.Unknown, bundle);
        }
        activity.finish();
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        mTn = null;
    }
}
