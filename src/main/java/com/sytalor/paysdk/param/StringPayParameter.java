/*
 * Payment parameter holding a single string that get returns unchanged; a null value is accepted
 * and returned as is.
 */
package com.sytalor.paysdk.param;

import com.sytalor.paysdk.PayParameter;

/**
 * 字符串形式的支付参数（如支付宝的订单信息）
 */
public class StringPayParameter extends PayParameter<String> {
    private final String value;

    public StringPayParameter(String value) {
        this.value = value;
    }

    @Override
    public String get() {
        return value;
    }
}
