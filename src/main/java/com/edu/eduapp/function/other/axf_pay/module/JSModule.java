/*
 * Base type supplying the window property name under which a module's annotated methods appear.
 */
package com.edu.eduapp.function.other.axf_pay.module;

/**
 * 注入网页的 JS 模块：网页里以 window[getModuleName()] 访问，
 * 子类中标注 {@link JSBridgeMethod} 的方法即模块的方法。
 */
public abstract class JSModule {
    public abstract String getModuleName();
}
