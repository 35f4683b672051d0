/*
 * Wraps the value that a platform's pay method receives through get.
 */
package com.sytalor.paysdk;

/**
 * 交给支付平台的支付参数
 *
 * @param <T> 平台需要的参数类型
 */
public abstract class PayParameter<T> {
    public abstract T get();
}
