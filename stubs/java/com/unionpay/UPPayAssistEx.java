// Stand-in for the UnionPay payment SDK (com.unionpay.UPPayAssistEx), which no registry serves.
// Payment is an outside service: no money moves. startPay opens a small screen that returns the
// result the way the SDK does (extra "pay_result"); it answers unpaid ("cancel") unless a test
// sets another answer through setResultForTest.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;
    private static String result = "cancel";

    public static void setResultForTest(String payResult) {
        result = payResult;
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, PayActivity.class).putExtra("tn", tn), REQUEST_CODE);
        return 0;
    }

    /** The SDK's payment screen: finishes at once with the answer. */
    public static class PayActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
            finish();
        }
    }
}
