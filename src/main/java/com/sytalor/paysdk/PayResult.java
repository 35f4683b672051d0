/*
 * Payment outcomes; AXFPay posts Error for bad requests and Failure for unavailable platforms.
 */
package com.sytalor.paysdk;

/**
 * 支付结果
 */
public enum PayResult {
    Success,
    Cancel,
    Error,
    Failure,
    Unknown
}
