// Stand-in for the AliPay SDK's PayTask, which no registry serves. Payment is an outside service:
// no money moves; payV2 answers unpaid (resultStatus 6001, the user left the payment) unless a
// test sets another status through setResultStatusForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Ignores both arguments; the SDK submits orderInfo for payment and may show a loading view.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "未支付");
        return result;
    }
}
