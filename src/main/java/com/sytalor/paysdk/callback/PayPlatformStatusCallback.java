/*
 * Receives availability reports; AXFPay holds only one such listener and drops it on dispose.
 */
package com.sytalor.paysdk.callback;

import android.os.Bundle;

import com.sytalor.paysdk.PayPlatformStatus;
import com.sytalor.paysdk.Platform;

/**
 * 支付平台状态回调（主线程）
 */
public interface PayPlatformStatusCallback {
    void onPayPlatformStatus(Platform platform, PayPlatformStatus payPlatformStatus, Bundle bundle);
}
