/*
 * Launches a WeChat mini program through the WeChat Open SDK, and shows a toast when it can't.
 */
package com.edu.eduapp.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.edu.eduapp.R;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信相关的小工具。
 */
public class WXUtil {

    /**
     * 打开微信小程序：userName 是小程序原始 id，path 是页面路径，type 是版本（0 正式、1 开发、2 体验）。
     * 用本应用在微信开放平台的 AppID（配置里的 wxAppId）；没有配置或没装微信时只提示。
     */
    public static void launchApplet(Context context, String userName, String path, int type) {
        String appId = ConfigUtil.getString(context, ConfigUtil.WX_APP_ID);
        // Both checks run before the SDK is used, so a missing app id or mini program id never
        // creates an API object.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(userName)) {
            ToastUtil.show(R.string.edu_home_wx_unavailable);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // Uses the same toast as the missing-config case.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(R.string.edu_home_wx_unavailable);
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = type;
        // The request carries the caller's path and type unchanged; the result of sendReq is not
        // checked.
        api.sendReq(req);
    }
}
