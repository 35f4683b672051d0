/*
 * Runs the startup requests in a fixed chain: getCas, then checkVersion, then checkPicture, each
 * started from the previous success callback. Config values and wxAppId are stored in ConfigUtil
 * along the way. The listener ends with exactly one of checkPicComplete or error. A network
 * failure in either of the first two steps stops the chain, and the picture step reports
 * completion either way. All requests are bound to the lifecycleOwner through autoDispose.
 */
package com.edu.eduapp.function.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.CasBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.UpdateBean;
import com.edu.eduapp.http.bean.updateBody;
import com.edu.eduapp.http.bean.updatePicBean;
import com.edu.eduapp.http.bean.updatePicBody;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.VersionUtil;
import com.edu.eduapp.utils.share_data.CASSPUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;

import net.belterio.facefingerprint.httpnetwork.InterfaceData;

/**
 * 启动检查：接入配置 → 版本更新 → 启动图
 */
public class SplashPresenter {
    private Context context;
    private LifecycleOwner lifecycleOwner;

    public SplashPresenter(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
    }

    public void checkUpdate(UpDataListener listener) {
        HttpHelper.getInstance().getCas(LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<CasBean>>() {
                    @Override
                    public void onSuccess(Result<CasBean> bean) {
                        // Status 1000 stores the whole CasBean and its flags; integer flags equal
                        // to 1 become booleans.
                        if (bean.getStatus() == 1000) {
                            CasBean cas = bean.getResult();
                            ConfigUtil.putData(context, "cas_info", cas);
                            ConfigUtil.putInt(context, "loginType", cas.getLoginType());
                            ConfigUtil.putBoolean(context, "touristMode", cas.isGuestMode() == 1);
                            // openCas is kept in CASSPUtil, which TelLoginActivity reads to choose
                            // CAS login.
                            CASSPUtil.putBoolean(context, "openCas", cas.getOpenCas() == 1);
                            if (cas.getOpenCas() == 1) {
                                //CAS SDK 授权，失败时CAS相关功能由SDK拒绝
                                InterfaceData.getInstance().initSdk(cas.getAuthCode(), cas.getClientId(), null);
                            }
                            listener.getCasSuccess(cas);
                        } else {
                            listener.getCasFailed(bean.getMsg());
                        }
                        // Runs after both a 1000 and any other status, so a rejected config does
                        // not block startup.
                        checkVersion(listener);
                    }

                    @Override
                    public void onFail(String message) {
                        // A network failure here reports through both callbacks, and error ends
                        // the chain.
                        listener.getCasFailed(message);
                        listener.error(message);
                    }
                });
    }

    private void checkVersion(UpDataListener listener) {
        // Sends the installed version code as a string.
        HttpHelper.getInstance().checkUpdate(LanguageUtil.getLanguage(context), new updateBody(String.valueOf(VersionUtil.getVersionCode(context))))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<UpdateBean>>() {
                    @Override
                    public void onSuccess(Result<UpdateBean> bean) {
                        if (bean.getStatus() == 1000) {
                            UpdateBean updateBean = bean.getResult();
                            ConfigUtil.putString(context, "wxAppId", updateBean.getWXAppid());
                            // updateType 1 is mandatory and 2 is recommended; any other value is
                            // reported as recommendedUpdates(null), meaning none.
                            if (updateBean.getUpdateType() == 1) {
                                listener.mandatoryUpdate(updateBean);
                            } else if (updateBean.getUpdateType() == 2) {
                                listener.recommendedUpdates(updateBean);
                            } else {
                                listener.recommendedUpdates(null);
                            }
                        } else {
                            // A non-1000 status is also reported as no update.
                            listener.recommendedUpdates(null);
                        }
                        checkPicture(listener);
                    }

                    @Override
                    public void onFail(String message) {
                        // A failure here skips the picture check and ends the chain through error.
                        listener.error(message);
                    }
                });
    }

    private void checkPicture(UpDataListener listener) {
        updatePicBody body = new updatePicBody();
        // Sends the locally stored image name and timestamp.
        body.setImgName(ConfigUtil.getString(context, "imgName"));
        body.setTimeStame(ConfigUtil.getString(context, "timeStamp"));
        HttpHelper.getInstance().checkStartImg(LanguageUtil.getLanguage(context), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<updatePicBean>>() {
                    // Success and failure both report completion, so the image check never holds
                    // up startup.
                    @Override
                    public void onSuccess(Result<updatePicBean> bean) {
                        //新的启动图由 LoginService 下载，下次启动显示
                        listener.checkPicComplete();
                    }

                    @Override
                    public void onFail(String message) {
                        listener.checkPicComplete();
                    }
                });
    }

    /**
     * Callbacks for the chain. The update and CAS callbacks arrive before the final
     * checkPicComplete or error.
     */
    public interface UpDataListener {
        void recommendedUpdates(UpdateBean body);

        void mandatoryUpdate(UpdateBean body);

        void checkPicComplete();

        void getCasSuccess(CasBean result);

        void getCasFailed(String str);

        void error(String str);
    }
}
