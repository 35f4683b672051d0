/*
 * A transparent page that only hosts the UnionPay flow. It forwards its create, result and destroy
 * callbacks to AXFPay, tagged with Platform.UnionPay, so the payment runs inside this activity's
 * lifecycle.
 */
package com.sytalor.paysdk.platform.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sytalor.paysdk.AXFPay;
import com.sytalor.paysdk.Platform;

/**
 * 银联支付中转页面（无界面）：启动银联支付并接收其结果
 */
public class UnionPayAssistActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the page is translucent and has no title bar
        // from its first frame.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        AXFPay.getInstance().onActivityCreated(Platform.UnionPay, this, savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AXFPay.getInstance().onActivityResult(Platform.UnionPay, this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        AXFPay.getInstance().onActivityDestroy(Platform.UnionPay, this);
        super.onDestroy();
    }
}
