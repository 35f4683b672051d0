/*
 * Wraps a WeChat OpenSDK PayReq as the SDK's pay parameter. Chained setters each write one PayReq
 * field and return the same instance, and get() hands that request to the pay platform, which
 * sends it as is. To pass between components it is Parcelable. writeToParcel flattens the request
 * into a Bundle with PayReq.toBundle, and the Parcel constructor, reached through CREATOR,
 * rebuilds a new PayReq from that Bundle with fromBundle.
 */
package com.sytalor.paysdk.platform.wechatpay;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.sytalor.paysdk.PayParameter;

public class WechatPayParameter extends PayParameter<PayReq> implements Parcelable {

    /**
     * The wrapped request. Setters change it in place, so a builder chain and a later get() see
     * one object.
     */
    PayReq mPayReq;

    /**
     * The request is kept as given, not copied; if it is null, every setter throws
     * NullPointerException.
     */
    public WechatPayParameter(PayReq payReq) {
        this.mPayReq = payReq;
    }

    public WechatPayParameter() {
        mPayReq = new PayReq();
    }

    public WechatPayParameter appId(String appId) {
        mPayReq.appId = appId;
        return this;
    }

    public WechatPayParameter partnerId(String partnerId) {
        mPayReq.partnerId = partnerId;
        return this;
    }

    public WechatPayParameter prepayId(String prepayId) {
        mPayReq.prepayId = prepayId;
        return this;
    }

    public WechatPayParameter nonceStr(String nonceStr) {
        mPayReq.nonceStr = nonceStr;
        return this;
    }

    public WechatPayParameter timeStamp(String timeStamp) {
        mPayReq.timeStamp = timeStamp;
        return this;
    }

    public WechatPayParameter packageValue(String packageValue) {
        mPayReq.packageValue = packageValue;
        return this;
    }

    public WechatPayParameter sign(String sign) {
        mPayReq.sign = sign;
        return this;
    }

    public WechatPayParameter extData(String extData) {
        mPayReq.extData = extData;
        return this;
    }

    public WechatPayParameter options(PayReq.Options options) {
        mPayReq.options = options;
        return this;
    }

    public WechatPayParameter signType(String signType){
        mPayReq.signType = signType;
        return this;
    }

    @Override
    public PayReq get() {
        return mPayReq;
    }

    /**
     * The Bundle read back from a Parcel; only the Parcel constructor sets it, while writeToParcel
     * builds a new Bundle each time.
     */
    private Bundle mBundle;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Packs the request's fields into a new Bundle, written as a single Parcel entry that the
        // Parcel constructor reads back with readBundle.
        Bundle bundle = new Bundle();
        mPayReq.toBundle(bundle);
        dest.writeBundle(bundle);
    }

    protected WechatPayParameter(Parcel in) {
        mBundle = in.readBundle();
        // A new PayReq must exist before fromBundle, because no other constructor has run to
        // create one on this path.
        mPayReq = new PayReq();
        mPayReq.fromBundle(mBundle);
    }

    public static final Parcelable.Creator<WechatPayParameter> CREATOR = new Parcelable.Creator<WechatPayParameter>() {
        @Override
        public WechatPayParameter createFromParcel(Parcel source) {
            return new WechatPayParameter(source);
        }

        @Override
        public WechatPayParameter[] newArray(int size) {
            return new WechatPayParameter[size];
        }
    };
}
