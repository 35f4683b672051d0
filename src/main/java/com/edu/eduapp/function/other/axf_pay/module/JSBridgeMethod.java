/*
 * Runtime-retained method annotation that JSBridge finds by reflection, both to build the JS stubs
 * and to pick the method to invoke. It takes an optional page-side name.
 */
package com.edu.eduapp.function.other.axf_pay.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注 JSModule 中可被网页调用的方法；methodName 为网页中的方法名，默认与 Java 方法同名。
 * 参数按顺序由网页参数转换（int/long/double/boolean/String/JSONObject/JSONArray），
 * 网页传入的函数对应 JSCallback 参数。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSBridgeMethod {
    String methodName() default "";
}
