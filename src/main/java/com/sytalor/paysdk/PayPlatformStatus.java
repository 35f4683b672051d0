/*
 * A platform's availability; Unavailable stops AXFPay before it calls pay.
 */
package com.sytalor.paysdk;

/**
 * 支付平台是否可用
 */
public enum PayPlatformStatus {
    Available,
    Unavailable
}
