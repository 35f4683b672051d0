/*
 * Carries what AXFPay.pay needs and is assembled with Builder; build validates nothing, and
 * AXFPay.pay rejects a missing activity, platform or parameter.
 */
package com.sytalor.paysdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次支付请求：发起支付的页面、平台、支付参数和平台初始化参数
 */
public class PayRequest {
    private final Activity activity;
    private final Platform platform;
    /**
     * Raw type: any PayParameter is accepted, and matching its value type to the chosen platform
     * is left to the caller.
     */
    private final PayParameter payParameter;
    private final Map<String, String> initParameters;

    private PayRequest(Builder builder) {
        this.activity = builder.activity;
        this.platform = builder.platform;
        this.payParameter = builder.payParameter;
        // The builder's map is kept rather than copied, so initParameter calls on the same builder
        // after build also change this request.
        this.initParameters = builder.initParameters;
    }

    public Activity getActivity() {
        return activity;
    }

    public Platform getPlatform() {
        return platform;
    }

    public PayParameter getPayParameter() {
        return payParameter;
    }

    public Map<String, String> getInitParameters() {
        return initParameters;
    }

    public static class Builder {
        private final Activity activity;
        private Platform platform;
        private PayParameter payParameter;
        private final Map<String, String> initParameters = new HashMap<>();

        /**
         * The activity is fixed here; platform and parameter may be set in any order before build.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder platform(Platform platform) {
            this.platform = platform;
            return this;
        }

        public Builder payParameter(PayParameter payParameter) {
            this.payParameter = payParameter;
            return this;
        }

        public Builder initParameter(String key, String value) {
            // A repeated key replaces the earlier value.
            initParameters.put(key, value);
            return this;
        }

        public PayRequest build() {
            return new PayRequest(this);
        }
    }
}
