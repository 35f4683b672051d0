/*
 * Supported platforms; AXFPay maps each one to its own PayPlatform implementation.
 */
package com.sytalor.paysdk;

/**
 * 支付平台
 */
public enum Platform {
    WechatPay,
    UnionPay,
    AliPay
}
