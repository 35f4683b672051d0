/*
 * Forwards this activity's creation, each new intent and its destruction to AXFPay's WechatPay
 * platform, passing itself along. The SDK handles the payment result.
 */
package com.edu.eduapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sytalor.paysdk.AXFPay;
import com.sytalor.paysdk.Platform;

/**
 * 微信支付结果页：微信支付完成后由微信打开（<包名>.wxapi.WXPayEntryActivity），
 * 把意图交给 AXFPay 的微信平台（WechatPayPlatform.handleIntent → onResp），由它给出结果并关闭本页。
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AXFPay.getInstance().onActivityCreated(Platform.WechatPay, this, savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Covers the case where this activity is reused and receives an intent again without a new
        // onCreate.
        super.onNewIntent(intent);
        AXFPay.getInstance().onActivityNewIntent(Platform.WechatPay, this, intent);
    }

    @Override
    protected void onDestroy() {
        AXFPay.getInstance().onActivityDestroy(Platform.WechatPay, this);
        super.onDestroy();
    }
}
