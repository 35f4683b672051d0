/*
 * Wraps a UnionPay transaction number so that UnionPayPlatform.pay can read it back through get().
 */
package com.sytalor.paysdk.platform.unionpay;

import com.sytalor.paysdk.PayParameter;

/**
 * 银联支付参数：交易流水号 tn
 */
public class UnionPayParameter extends PayParameter<String> {
    private final String tn;

    public UnionPayParameter(String tn) {
        this.tn = tn;
    }

    @Override
    public String get() {
        return tn;
    }
}
