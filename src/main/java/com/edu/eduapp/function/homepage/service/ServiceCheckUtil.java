/*
 * Decides how to open a home-page service. It first asks the server whether the service may be
 * used, then opens a web view, an official-account page, an applet through WXUtil, another
 * installed app, or a profile in another app, depending on the service's accessWay. checkService
 * chooses one of two server checks by login state, and the response callback dispatches using the
 * ExtInfo parsed from the bean. startApp and openAppProfile use checkPackInfo to tell installed
 * packages from missing ones, and fall back to a configured download address when the package is
 * missing. A separate pair of methods shows and dismisses a loading dialog through the stored
 * FragmentManager.
 */
package com.edu.eduapp.function.homepage.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.edu.eduapp.CombAppConfig;
import com.edu.eduapp.R;
import com.edu.eduapp.dialog.LoadingDialog;
import com.edu.eduapp.function.LoginTipsActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.CheckBody;
import com.edu.eduapp.http.bean.ExtInfo;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.ServiceInfoBean;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.wxapi.WXUtil;
import com.google.gson.Gson;

import java.util.Iterator;

import net.belterio.facefingerprint.httpnetwork.InterfaceData;
import net.belterio.facefingerprint.httpnetwork.bean.STInfoBean;

import org.json.JSONObject;

public class ServiceCheckUtil {
    private Context context;
    private FragmentManager manager;
    /**
     * Set only by showPromptDialog, so dismissPromptDialog does nothing before the first show.
     */
    private LoadingDialog dialog;
    /**
     * Written at the start of each checkService call and read later inside the asynchronous
     * callbacks, so a callback sees the ext info of the most recent call at the moment its
     * response arrives.
     */
    private ExtInfo extInfo;

    /**
     * manager may be null, and then both dialog methods return without doing anything.
     */
    public ServiceCheckUtil(Context context, FragmentManager manager) {
        this.context = context;
        this.manager = manager;
    }

    //    检查服务是否可用并打开
    public void checkService(ServiceInfoBean infoBean) {
        // accessWay selects the target. Values 23 to 27 have dedicated handlers in both branches,
        // while 4, 2007, 5 and 6 are special-cased only for a logged-in user. Any other value
        // opens the service URL in WebViewActivity.
        int accessWay = infoBean.accessWay;
        String serviceId = infoBean.getId();
        String serverName = infoBean.getServiceName();
        String url = infoBean.getServiceUrl();
        String icon = infoBean.getServiceIcon();

        // extInfo is replaced on every call; a bean without ext info gets an empty one, so an
        // earlier service's values are never reused.
        extInfo = TextUtils.isEmpty(infoBean.getExtInfo()) ? new ExtInfo() : new Gson().fromJson(infoBean.getExtInfo(), ExtInfo.class);


        // A user who is not logged in is checked through modelCheckService with no userId. A
        // logged-in user goes through checkService with the stored userId, and only that path
        // handles the sign-on and combStr access ways.
        if (UserSPUtil.notLogin(context)) {
            CheckBody checkBody = new CheckBody();
            checkBody.setServiceId(serviceId);
            checkBody.setDeviceType(Build.MODEL);
            HttpHelper.getInstance().modelCheckService(LanguageUtil.getLanguage(context), checkBody)
                    .compose(RxJavaUtils.applySchedulers())
                    .subscribe(new CallBack<Result<Boolean>>() {
                        @Override
                        public void onSuccess(Result<Boolean> result) {
                            // Status 1000 means the check ran, and the Boolean result then says
                            // whether use is allowed. A null result counts as not allowed, because
                            // only Boolean.TRUE passes.
                            if (result.getStatus() == 1000) {
                                if (!Boolean.TRUE.equals(result.getResult())) {
                                    ToastUtil.show(R.string.edu_app_no_useed);
                                    return;
                                }
                                if (accessWay == 23) {
//                                跳转到微信公众号
                                    Intent intent = new Intent(context, WXSubscribeActivity.class);
                                    intent.putExtra("title", infoBean.getServiceName());
                                    intent.putExtra("topTip", extInfo.getWXMPTop());
                                    intent.putExtra("bottomTip", extInfo.getWXMPBottom());
                                    intent.putExtra("url", extInfo.getWXMPImg());
                                    context.startActivity(intent);
                                } else if (accessWay == 24) {
//                                微信小程序
                                    WXUtil.launchApplet(context, extInfo.getWXAPPId(), extInfo.getWXAPPURL(), extInfo.getWXAPPType());

                                } else if (accessWay == 25) {
//                                APP端
                                    startApp(extInfo);

                                } else if (accessWay == 26) {
//                                26     新浪微博
                                    openAppProfile(extInfo, "com.sina.weibo");
                                } else if (accessWay == 27) {
//                                27	抖音
                                    openAppProfile(extInfo, "com.ss.android.ugc.aweme");
                                } else {
                                    // Fallback for every other access way, including 4, 5, 6 and
                                    // 2007, which are not special-cased on this path: the raw
                                    // service URL is loaded with the service's name, id and icon.
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("name", serverName);
                                    intent.putExtra("url", url);
                                    intent.putExtra("serviceId", serviceId);
                                    intent.putExtra("icon", icon);
                                    context.startActivity(intent);
                                }

                            } else if (result.getStatus() == 5002) {
                                Intent intent = new Intent(context, LoginTipsActivity.class);
                                context.startActivity(intent);
                            } else {
                                ToastUtil.show(result.getMsg());
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            ToastUtil.show(msg);
                        }
                    });

        } else {
            CheckBody checkBody = new CheckBody();
            checkBody.setUserId(UserSPUtil.getString(context, "userId"));
            checkBody.setServiceId(serviceId);
            checkBody.setDeviceType(Build.MODEL);
            HttpHelper.getInstance().checkService(LanguageUtil.getLanguage(context), checkBody)
                    .compose(RxJavaUtils.applySchedulers()).subscribe(new CallBack<Result<Boolean>>() {
                @Override
                public void onSuccess(Result<Boolean> result) {

                    // The permission flag is read only for status 1000; other statuses fall
                    // through to the server's message below.
                    if (result.getStatus() == 1000 && !Boolean.TRUE.equals(result.getResult())) {   //是否有使用权限
                        ToastUtil.show(R.string.edu_app_no_useed);
                        return;
                    }

                    // Built before the switch so every web branch, including the asynchronous
                    // sign-on callbacks, shares the same name, id and icon extras and only adds
                    // its own url.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("name", serverName);
                    intent.putExtra("serviceId", serviceId);
                    intent.putExtra("icon", icon);
                    if (result.getStatus() == 1000) {
                        // Takes the first 24 characters of the literal, which drops its trailing
                        // slash. A service URL containing this prefix is treated as the home
                        // sign-on server, and the ticket is requested for the prefix rather than
                        // for the full URL.
                        String substring = "https://campus01.example/".substring(0, 24);
                        switch (accessWay) {
                            case 5:   //附带 combStr 参数的网页服务
                                String url1;
                                // If the URL already has a query marker, the parameter is joined
                                // with '&'; otherwise it starts the query with '?'. For example, a
                                // URL ending in 'page?a=1' becomes 'page?a=1&combStr=' followed by
                                // the stored value.
                                if (url.contains("?") || url.contains("&")) {
                                    url1 = url + "&combStr=" + UserSPUtil.getString(context, "combStr");
                                } else {
                                    url1 = url + "?combStr=" + UserSPUtil.getString(context, "combStr");
                                }
                                Log.d("CallBack", "onSuccess: 5:" + url);
                                intent.putExtra("url", url1);
                                context.startActivity(intent);
                                break;
                            case 6:   //其他的网页服务
                                intent.putExtra("url", url);
                                context.startActivity(intent);
                                break;
                            case 4:  //cas
                            // 2007 shares the sign-on handling of 4.
                            case 2007:
                                if (url.contains(substring)) {
                                    //自己公司的单点登录
                                    InterfaceData.getInstance().getSTinfo(substring, (type, status, msg, data) -> {
                                        if (status == 1000) {
                                            STInfoBean stInfoBean = (STInfoBean) data;
                                            stInfoBean.getSt();
                                            // The extra parameter is joined with '&' with no '?'
                                            // check, unlike the combStr case, so the href must
                                            // already carry a query.
                                            String url2 = stInfoBean.getHref() + "&modelName=SERVICE_CENTER-" + url;
                                            Log.d("CallBack", "自己公司的cas onSuccess: 4:" + url);
                                            intent.putExtra("url", url2);
                                            context.startActivity(intent);
                                        } else {
                                            Intent errorIntent = new Intent(context, ErrorUrlActivity.class);
                                            errorIntent.putExtra("name", serverName);
                                            errorIntent.putExtra("url", url);
                                            context.startActivity(errorIntent);
                                        }

                                    });
                                } else {
                                    //其他公司的单点登录
                                    InterfaceData.getInstance().getSTinfo(url, (type, status, msg, data) -> {
                                        if (status == 1000) {
                                            STInfoBean stInfoBean = (STInfoBean) data;
                                            Log.d("CallBack", "其他公司的cas onSuccess: 4:" + url);
                                            intent.putExtra("url", stInfoBean.getHref());
                                            context.startActivity(intent);
                                        } else {
                                            Intent errorIntent = new Intent(context, ErrorUrlActivity.class);
                                            errorIntent.putExtra("name", serverName);
                                            errorIntent.putExtra("url", url);
                                            context.startActivity(errorIntent);
                                        }
                                    });
                                }
                                break;
                            case 23:
                                //                                跳转到微信公众号
                                Intent WXintent = new Intent(context, WXSubscribeActivity.class);
                                WXintent.putExtra("title", infoBean.getServiceName());
                                WXintent.putExtra("topTip", extInfo.getWXMPTop());
                                WXintent.putExtra("bottomTip", extInfo.getWXMPBottom());
                                WXintent.putExtra("url", extInfo.getWXMPImg());
                                context.startActivity(WXintent);
                                break;
                            case 24:
                                //                                微信小程序
                                WXUtil.launchApplet(context, extInfo.getWXAPPId(), extInfo.getWXAPPURL(), extInfo.getWXAPPType());
                                break;
                            case 25:
                                //                                APP端
                                startApp(extInfo);
                                break;
                            case 26:
                                //                                26     新浪微博
                                openAppProfile(extInfo, "com.sina.weibo");
                                break;
                            case 27:
                                //                                27	抖音
                                openAppProfile(extInfo, "com.ss.android.ugc.aweme");
                                break;
                            // Any access way not listed opens the raw URL.
                            default:
                                intent.putExtra("url", url);
                                context.startActivity(intent);
                                break;
                        }
                    } else {
                        // Any status other than 1000 only shows the server's message; this path
                        // has no 5002 case leading to the login prompt.
                        ToastUtil.show(result.getMsg());
                    }
                }

                @Override
                public void onFail(String msg) {
                    ToastUtil.show(msg);
                }
            });
        }
    }


    //        打开APP
    private void startApp(ExtInfo extInfo) {
        // Cleared on entry, so it is false even when the method returns early for a missing
        // package name or download address.
        CombAppConfig.isSupportCheck = false;
        //        打开APP
        String packName = extInfo.getAPPAndroidPackageName();
        String componentName = extInfo.getAPPAndroidPageUrl();
        if (TextUtils.isEmpty(packName)) {
//            无包名
            ToastUtil.show("未配置包名！");
            return;
        } else {
            // A false result covers both an uninstalled app and any lookup error.
            if (!checkPackInfo(packName)) {
//                    未安装应用
                if (TextUtils.isEmpty(extInfo.getAPPAndroidAppUrl())) {
                    ToastUtil.show("未配置下载地址！");
                    return;
                }
                // The download address is opened with ACTION_VIEW, so the system picks the handler
                // for the URI.
                Uri uri = Uri.parse(extInfo.getAPPAndroidAppUrl());
                Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(webIntent);

            } else {
//                            只有包名
                if (TextUtils.isEmpty(componentName)) {
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity; then nothing is started and no message is shown.
                    Intent intent = context.getPackageManager().
                            getLaunchIntentForPackage(packName);
                    if (intent != null) {
                        // setFlags replaces any existing flags of the launch intent with NEW_TASK
                        // alone.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
//                        有包名和 页面activity
                    Intent intent = null;
                    try {
                        intent = new Intent(Intent.ACTION_MAIN);
                        //在intent对象中设置要启动的组件
                        intent.setComponent(new ComponentName(packName, componentName));
                        try {
                            // Each key of the JSON params becomes a string extra via optString, so
                            // {"id":5} gives extra id = "5". If the params are missing or are not
                            // valid JSON, the error is logged and the activity still starts,
                            // without extras.
                            JSONObject jsonObject = new JSONObject(extInfo.getAPPAndroidPageParams());
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                intent.putExtra(key, jsonObject.optString(key));
                            }
                        } catch (Exception e) {
                            Log.e("数据错误", "startApp: " + e.getMessage());
                        }
                        // An activity that cannot be found or started throws here. The outer catch
                        // only logs it, so the user sees no message.
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Log.e("service", "onClick: " + e.getMessage());
                    }
                }

            }

        }
    }


    /*
        检查应用是否存在
     */
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws when the package is not installed. The exception is logged,
            // packageInfo stays null, and the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packname, 0);
        } catch (Exception e) {
            Log.e("service", "checkPackInfo: " + e.getMessage());
        }
        return packageInfo != null;
    }

    /**
     * Creates a new LoadingDialog on each call, with the OnTouch argument set and tagged with this
     * class's simple name. The dialog field is overwritten each time, so only the latest dialog
     * can be dismissed through dismissPromptDialog.
     */
    public void showPromptDialog() {
        if (manager == null) {
            return;
        }
        try {
            dialog = new LoadingDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("OnTouch", true);
            dialog.setArguments(bundle);
            // show can throw, for instance once the host's state has been saved. The exception is
            // logged and no dialog appears.
            dialog.show(manager, getClass().getSimpleName());
        } catch (Exception e) {
            Log.e("C", "showPromptDialog: " + e.getMessage());
        }
    }

    public void dismissPromptDialog() {
        if (manager == null) {
            return;
        }
        try {
            if (dialog != null) {
                // Exceptions from dismiss are logged rather than thrown, and the field keeps its
                // reference afterwards.
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("C", "dismissPromptDialog: " + e.getMessage());
        }
    }


    /**
     * 27	抖音    26	新浪微博
     */
    private void openAppProfile(ExtInfo extInfo, String registerApp) {
        // Cleared on entry, as in startApp, before the installed check decides the path.
        CombAppConfig.isSupportCheck = false;
        boolean installed = checkPackInfo(registerApp);//判断是否存在该应用
        if (installed) {
//            已安装应用
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The profile URI is the configured schema with the user id appended directly, so the
            // schema must already end in whatever separator the target app expects. Both target
            // apps read the same WBAndroid fields; registerApp only decides which package must be
            // installed.
            intent.setData(Uri.parse(extInfo.getWBAndroidSchema() + extInfo.getWBAndroidUserId()));
            context.startActivity(intent);
        } else {
//            未安装应用
            if (TextUtils.isEmpty(extInfo.getWBAndroidUrl())) {
                ToastUtil.show("未配置下载地址！");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(extInfo.getWBAndroidUrl()));
            context.startActivity(intent);
        }
    }
}
