/*
 * Channel that platforms use to report status and results; AXFPay supplies the implementation.
 */
package com.sytalor.paysdk;

import android.os.Bundle;

/**
 * 支付平台向外发送平台状态和支付结果
 */
public interface PayPoster {
    void postPayPlatformStatus(Platform platform, PayPlatformStatus status, Bundle bundle);

    void postPayResult(Platform platform, PayResult result, Bundle bundle);
}
