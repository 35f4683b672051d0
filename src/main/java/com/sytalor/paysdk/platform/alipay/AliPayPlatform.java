/*
 * Runs an Alipay payment off the main thread and reports the outcome through the base class's
 * postPayResult. pay reads the order string from the parameter and starts a thread named AliPay
 * that calls PayTask.payV2. It copies every entry of the returned map into a Bundle and maps
 * resultStatus to a PayResult through toPayResult. Initialisation needs nothing, and the status
 * check always reports the platform as available.
 */
package com.sytalor.paysdk.platform.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.sytalor.paysdk.PayParameter;
import com.sytalor.paysdk.PayPlatform;
import com.sytalor.paysdk.PayPlatformStatus;
import com.sytalor.paysdk.PayPoster;
import com.sytalor.paysdk.PayRequest;
import com.sytalor.paysdk.PayResult;
import com.sytalor.paysdk.Platform;

import java.util.Map;

/**
 * 支付宝支付：在子线程调用 PayTask.payV2(订单信息)，按 resultStatus 给出结果
 * （9000 成功，6001 取消，6002 网络错误，8000/6004 结果未知，其它失败）。
 */
public class AliPayPlatform extends PayPlatform<String> {

    public AliPayPlatform(PayPoster payPoster) {
        super(payPoster, Platform.AliPay);
    }

    @Override
    public void onPlatformInit(Context applicationContext, Map<String, String> params) {
    }

    @Override
    public boolean onPlatformStatusCheck(Context applicationContext, PayRequest request) {
        // 未安装支付宝时 SDK 使用网页支付
        postPayPlatformStatus(PayPlatformStatus.Available, null);
        return true;
    }

    @Override
    public void pay(Activity activity, PayParameter<String> parameter) {
        String orderInfo = parameter.get();
        // payV2 waits until the payment flow ends, so it runs on a worker thread, and
        // postPayResult is called from that thread rather than the caller's.
        new Thread(() -> {
            Bundle bundle = new Bundle();
            try {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                String status = result == null ? null : result.get("resultStatus");
                if (result != null) {
                    for (Map.Entry<String, String> entry : result.entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                }
                postPayResult(toPayResult(status), bundle);
            } catch (Exception e) {
                // Any exception becomes Error with its message under msg, and the bundle may
                // already hold entries copied from the result map.
                bundle.putString("msg", e.getMessage());
                postPayResult(PayResult.Error, bundle);
            }
        }, "AliPay").start();
    }

    private static PayResult toPayResult(String status) {
        // When payV2 returns no map, the status is null and the result is Unknown rather than
        // Failure. A status that matches no case, for example "4000", falls through to Failure.
        if (status == null) {
            return PayResult.Unknown;
        }
        switch (status) {
            case "9000":
                return PayResult.Success;
            case "6001":
                return PayResult.Cancel;
            case "6002":
                return PayResult.Error;
            case "8000":
            case "6004":
                return PayResult.Unknown;
            default:
                return PayResult.Failure;
        }
    }
}
