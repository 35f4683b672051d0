/*
 * Connects the SDK's pay flow to the WeChat OpenSDK. onPlatformInit creates and registers the
 * IWXAPI once from the "appid" entry, or posts Unavailable with a message. onPlatformStatusCheck
 * then posts Available only when WeChat is installed and its API level meets the threshold. pay
 * sends the wrapped PayReq, and the callback activity's create and new-intent hooks pass intents
 * to handleIntent, which calls back onResp. onResp maps the pay error code to a PayResult, then
 * toasts and finishes the activity held in the soft reference, so onActivityCreated must run
 * first.
 */
package com.sytalor.paysdk.platform.wechatpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sytalor.paysdk.PayParameter;
import com.sytalor.paysdk.PayPlatform;
import com.sytalor.paysdk.PayPlatformStatus;
import com.sytalor.paysdk.PayPoster;
import com.sytalor.paysdk.PayRequest;
import com.sytalor.paysdk.PayResult;
import com.sytalor.paysdk.Platform;

import java.lang.ref.SoftReference;
import java.util.Map;

public class WechatPayPlatform extends PayPlatform<PayReq> implements IWXAPIEventHandler {

    private static final String TAG = "WechatPayPlatform";

    /**
     * Null until onPlatformInit succeeds and again after onActivityDestroy; pay and the activity
     * hooks use it without a null check.
     */
    private IWXAPI mWXApi;
    /**
     * The activity that received the callback intent, held softly so it can still be collected;
     * onResp reads it to toast and finish.
     */
    private SoftReference<Activity> mActivityReference;

    public WechatPayPlatform(PayPoster payPoster) {
        super(payPoster, Platform.WechatPay);
    }

    @Override
    public void onPlatformInit(Context applicationContext, Map<String, String> params) {
        if (null == mWXApi) {
            // Without an "appid" entry the API stays null, and later status checks post nothing at
            // all.
            if (params != null && params.containsKey("appid")) {
                // Calls getApplicationContext so that an Activity passed as the context is not the
                // object handed to the API.
                mWXApi = WXAPIFactory.createWXAPI(applicationContext.getApplicationContext(), params.get("appid"));
                mWXApi.registerApp(params.get("appid"));
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("msg", "WechatPay needs InitParameter.APPID to initialization");
                postPayPlatformStatus(PayPlatformStatus.Unavailable, bundle);
            }
        }
    }

    @Override
    public boolean onPlatformStatusCheck(Context applicationContext, PayRequest request) {

        if (null != mWXApi) {
            if (mWXApi.isWXAppInstalled()) {
                // minimum WeChat API level that supports payment
                boolean available = mWXApi.getWXAppSupportAPI() >=
                        570425345;
                postPayPlatformStatus(available ? PayPlatformStatus.Available : PayPlatformStatus.Unavailable, null);
            } else {
                postPayPlatformStatus(PayPlatformStatus.Unavailable, null);
            }
        }
        // Returns true in every branch; callers learn the outcome only from the posted status.
        return true;
    }

    @Override
    public void pay(Activity activity, PayParameter<PayReq> parameter) {
        mWXApi.sendReq(parameter.get());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // Drops the reference to any earlier callback activity before tracking the new one.
        if (null != mActivityReference) {
            mActivityReference.clear();
            mActivityReference = null;
        }
        mActivityReference = new SoftReference<Activity>(activity);
        mWXApi.handleIntent(activity.getIntent(), this);
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        // Stores the new intent on the activity so later getIntent calls see it, then lets the API
        // parse it.
        activity.setIntent(intent);
        mWXApi.handleIntent(intent, this);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Expects onActivityCreated to have set the reference. The API is unregistered and
        // dropped, so onPlatformInit must create it again before the next pay.
        mActivityReference.clear();
        mActivityReference = null;
        mWXApi.unregisterApp();
        mWXApi.detach();
        mWXApi = null;
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onPayFinish, errCode = " + baseResp.errCode);
        Bundle bundle = new Bundle();
        baseResp.toBundle(bundle);
        // Only pay responses are handled; other response types get no result, toast or finish.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // Codes other than 0, -1 and -2 post no result, but they still toast and finish below.
            switch (baseResp.errCode) {
                case 0:
                    postPayResult(PayResult.Success, bundle);
                    break;
                case -1:
                    postPayResult(PayResult.Error, bundle);
                    break;
                case -2:
                    postPayResult(PayResult.Cancel, bundle);
                    break;
            }

            Toast.makeText(mActivityReference.get(), "onPayFinish, errCode = " + baseResp.errCode, Toast.LENGTH_SHORT).show();
            mActivityReference.get().finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }
}
