/*
 * Receives payment results; AXFPay keeps any number, which the caller registers and unregisters.
 */
package com.sytalor.paysdk.callback;

import android.os.Bundle;

import com.sytalor.paysdk.PayResult;
import com.sytalor.paysdk.Platform;

/**
 * 支付结果回调（主线程）
 */
public interface PayResultCallback {
    void onPayResult(Platform platform, PayResult payResult, Bundle bundle);
}
