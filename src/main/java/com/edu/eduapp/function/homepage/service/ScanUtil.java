/*
 * Routes a recognized QR string to the right screen. scanResult first tries to decode the string
 * into a QRRule. If that fails, or the decoded object has no type, it opens http links in
 * WebViewActivity or hands the string to checkResult. App codes are dispatched by type, and USER
 * and CARD codes are first confirmed by the server in checkQR. Every launch goes through start, so
 * a non-Activity context also works.
 */
package com.edu.eduapp.function.homepage.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.edu.eduapp.R;
import com.edu.eduapp.function.chat.access.BasicInfoActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.SaveQrBody;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.google.gson.Gson;

import net.belterio.facefingerprint.httpnetwork.OneStepHttpConstant;

import org.json.JSONObject;

/**
 * 识别到二维码文字后（如长按聊天图片识别）按扫码页同样的规则打开对应页面：
 * App 自己的二维码（QRRule）按类型分发，网址用网页打开，其余显示文字结果。
 */
public class ScanUtil {

    public static void scanResult(Context context, String resultStr) {
        // Null or empty input only shows the failure toast.
        if (TextUtils.isEmpty(resultStr)) {
            ToastUtil.show(R.string.edu_scan_failed);
            return;
        }
        QRRule qrRule;
        try {
            // Any exception here, from decoding or from Gson parsing, sends the string to the
            // fallback branch below.
            qrRule = new Gson().fromJson(OneStepHttpConstant.oneStepDecode(resultStr), QRRule.class);
            // Valid JSON without urlType, or a decode that gives nothing, is forced into the same
            // fallback as a parse failure.
            if (qrRule == null || qrRule.getType() == null) {
                throw new IllegalArgumentException("not a rule");
            }
        } catch (Exception e) {
            // The prefix check also matches "https"; anything else goes through the JSON href
            // check in checkResult.
            if (resultStr.startsWith("http")) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", resultStr);
                start(context, intent);
            } else {
                checkResult(context, resultStr);
            }
            return;
        }
        Intent intent = new Intent();
        switch (qrRule.getType()) {
            case "TEXT":
                // TEXT codes show the original scanned string, not a decoded field.
                startOther(context, resultStr);
                break;
            case "URL":
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("url", qrRule.getUrl());
                start(context, intent);
                break;
            case "CARD":
                // CARD codes are checked for expiry locally first, and only unexpired ones reach
                // the server check.
                if (TimeUtil.isTime(qrRule.getDate())) {
                    checkQR(context, qrRule, 2);
                } else {
                    ToastUtil.show(R.string.edu_QR_code_expired);
                }
                break;
            case "USER":
                // The int passed to checkQR is the request type: 1 for USER codes, 2 for CARD
                // codes.
                checkQR(context, qrRule, 1);
                break;
            case "GROUP":
                intent.setClass(context, QRGroupActivity.class);
                intent.putExtra("rule", qrRule);
                start(context, intent);
                break;
            case "SERVICE":
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("url", qrRule.getServiceUrl());
                intent.putExtra("name", qrRule.getServiceName());
                start(context, intent);
                break;
            default:
                startOther(context, resultStr);
                break;
        }
    }

    /**
     * 带 href/data/name/type 的 JSON（type 3、4）打开 href?data=…，其余显示文字结果。
     */
    private static void checkResult(Context context, String resultStr) {
        // A cheap substring test runs before parsing. Example:
        // {"type":"3","href":"/pay","data":"x1","name":"Pay"} passes, and the web page opens at
        // /pay?data=x1 titled Pay.
        if (resultStr.contains("href") && resultStr.contains("data") && resultStr.contains("name")
                && resultStr.contains("type") && resultStr.contains("{") && resultStr.contains("}")) {
            JSONObject jsonObject = JsonChange.toJson(resultStr);
            try {
                // getString throws when a key is missing, which includes the empty object
                // JsonChange returns for bad JSON; the catch then falls through to the text
                // screen.
                String type = jsonObject.getString("type");
                if ("3".equals(type) || "4".equals(type)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", jsonObject.getString("href") + "?data=" + jsonObject.getString("data"));
                    intent.putExtra("name", jsonObject.getString("name"));
                    start(context, intent);
                    return;
                }
            } catch (Exception ignored) {
            }
        }
        // Reached when the substring test fails, the type is not 3 or 4, or a key is missing.
        startOther(context, resultStr);
    }

    private static void startOther(Context context, String resultStr) {
        Intent intent = new Intent(context, ScanResultActivity.class);
        intent.putExtra("result", resultStr);
        start(context, intent);
    }

    /**
     * 名片、证明码先由服务器确认有效（结果 1），再打开对方资料。
     */
    private static void checkQR(Context context, QRRule qrRule, int type) {
        SaveQrBody body = new SaveQrBody();
        body.setUserId(qrRule.getUserId());
        body.setType(type);
        body.setEquipmentCode(qrRule.getEquipmentCode());
        body.setQrCodeTimestemp(String.valueOf(qrRule.getDate()));
        HttpHelper.getInstance().checkQrcodeInfo(LanguageUtil.getLanguage(context), body)
                .compose(RxJavaUtils.applySchedulers())
                .subscribe(new CallBack<Result<Integer>>() {
                    @Override
                    public void onSuccess(Result<Integer> result) {
                        // Status 1000 means the request succeeded, and the Integer result then
                        // decides. A result of 1 opens the profile for the code's IM id; anything
                        // else, including null, shows the expired toast. Other statuses show the
                        // server message.
                        if (result.getStatus() == 1000) {
                            if (result.getResult() != null && result.getResult() == 1) {
                                Intent intent = new Intent(context, BasicInfoActivity.class);
                                intent.putExtra("otherImId", qrRule.getIMId());
                                start(context, intent);
                            } else {
                                ToastUtil.show(R.string.edu_QR_code_expired);
                            }
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
