/*
 * Runs the login screen's network and authentication steps and reports each outcome through a
 * small listener interface. Every HTTP call runs on the schedulers from RxJavaUtils and is
 * disposed automatically with the given lifecycle owner. A status of 1000 counts as success; any
 * other status or transport failure is passed on as a message. When the stored openCas flag is on,
 * the login entry points first authenticate through InterfaceData. All of them then end in login,
 * which checks the password through YXYUtil and saves the returned user data with saveInfo.
 * checkAccount also records which login ways the account supports, in ConfigUtil.
 */
package com.edu.eduapp.function.login;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.R;
import com.edu.eduapp.function.login.yxy.YXYUtil;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.CheckLoginBean;
import com.edu.eduapp.http.bean.CheckLoginBody;
import com.edu.eduapp.http.bean.LoginWays;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.SendCodeBody;
import com.edu.eduapp.http.bean.UserBean;
import com.edu.eduapp.http.bean.reminderBean;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.CASSPUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.google.gson.Gson;

import net.belterio.facefingerprint.httpnetwork.CasStatusListener;
import net.belterio.facefingerprint.httpnetwork.InterfaceData;
import net.belterio.facefingerprint.httpnetwork.bean.loginBean;

public class LoginPresenter {

    /**
     * Bounds every subscription: autoDispose cancels a pending request when this owner's lifecycle
     * ends.
     */
    private LifecycleOwner lifecycleOwner;
    private Gson gson = new Gson();
    private Context context;

    public LoginPresenter(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
    }


    public void getTips(tipsListener listener) {
        // Fetches the account reminder for the current language. On status 1000 the listener gets
        // the result and an empty message. Otherwise onFail is reused, so the listener gets a null
        // bean and the server's message.
        HttpHelper.getInstance().getAcountReminder(LanguageUtil.getLanguage(context))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<reminderBean>>() {
                    @Override
                    public void onSuccess(Result<reminderBean> bean) {
                        if (bean.getStatus() == 1000) {
                            listener.tips(bean.getResult(), "");
                        } else {
                            onFail(bean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        listener.tips(null, message);
                    }
                });
    }

    public interface tipsListener {
        void tips(reminderBean reminderBean, String message);
    }


    /**
     * type 1 maps to CAS code 1000 and any other value to 2000; for example, PWLoginActivity
     * passes 1, which sends 1000. After CAS succeeds, login gets the loginName that CAS returned,
     * not the typed account, with LoginWays.CAS and the same password. With openCas off, login
     * gets the original account and type.
     */
    void casLogin(String account, String password, int type, loginListener lisenter) {
        if (CASSPUtil.getBoolean(context, "openCas")) {
            int type1 = 0;
            if (type == 1) {
                type1 = 1000;
            } else {
                type1 = 2000;
            }
            InterfaceData.getInstance().login(account, password, type1, new CasStatusListener() {
                @Override
                public void callBack(int type, int status, String message, Object o) {
                    if (status == 1000) {
                        // The CAS payload must be the library's Result wrapping a loginBean; any
                        // other object type fails this cast.
                        net.belterio.facefingerprint.httpnetwork.bean.Result result = (net.belterio.facefingerprint.httpnetwork.bean.Result) o;
                        login(((loginBean) result.getResult()).getLoginName(), password, LoginWays.CAS, lisenter);
                    } else {
                        lisenter.loginFailed(message);
                    }
                }
            });
        } else {
            login(account, password, type, lisenter);
        }
    }

    /**
     * Authenticates by mobile through CAS with no password. On status 1000, login runs with the
     * CAS loginName, an empty password and LoginWays.CAS.
     */
    void casAuthLogin(String mobile, loginListener listener) {
        InterfaceData.getInstance().anthLogin(mobile, (type, status, message, o) -> {
            if (status == 1000) {
                net.belterio.facefingerprint.httpnetwork.bean.Result result = (net.belterio.facefingerprint.httpnetwork.bean.Result) o;
                login(((loginBean) result.getResult()).getLoginName(), "", LoginWays.CAS, listener);
            } else {
                listener.loginFailed(message);
            }
        });

    }

    /**
     * With openCas on, anthLogin must succeed first. Unlike casLogin, the original username is
     * then used, not a CAS loginName. Both branches pass type 5 to login.
     */
    void authLogin(String username, String password, loginListener listener) {
        if (CASSPUtil.getBoolean(context, "openCas")) {
            InterfaceData.getInstance().anthLogin(username, (type, status, message, o) -> {
                if (status == 1000) {
                    login(username, password, 5, listener);
                } else {
                    listener.loginFailed(message);
                }
            });
        } else {
            login(username, password, 5, listener);
        }
    }


    /**
     * The data listener is registered before checkPwd, so saveInfo is already in place when
     * YXYUtil reports the login data. YXYUtil gets the caller's listener directly, so it delivers
     * success and failure itself.
     */
    void login(String account, String password, int type, loginListener lisenter) {
        YXYUtil util = new YXYUtil(context);
        util.setDataListener(loginBean -> {
            saveInfo(loginBean);
        });
        util.checkPwd(account, password, lisenter);
    }


    /**
     * Writes the session tokens and profile fields to the user preferences in one editor batch.
     * userOld, userNew and roleList are stored as Gson JSON. systemTime is the local time of this
     * save, in milliseconds.
     */
    private void saveInfo(com.edu.eduapp.http.bean.loginBean loginBean) {
        UserBean user = loginBean.getUser();
        SharedPreferences.Editor share = UserSPUtil.getShare(context);
        share.putString("combStr", loginBean.getCombStr());
        share.putString("userOld", gson.toJson(loginBean.getUserOld()));
        share.putString("userNew", gson.toJson(loginBean.getUser()));

        share.putString("refreshToken", user.getREFRESH_TOKEN());
        share.putString("icon", user.getICON());
        share.putString("systemTime", String.valueOf(System.currentTimeMillis()));
        share.putString("token", user.getSESSION_TOKEN());
        share.putString("userName", user.getXM());
        share.putString("roleList", gson.toJson(user.getROLELIST()));
        share.putInt("xbm", user.getXBM());
        share.putString("tel", user.getTEL());
        share.putString("identity", user.getIDENTITY());
        share.putString("keyId", user.getKEY_ID());
        share.putString("userId", user.getUSER_ID());
        share.putString("imAccount", user.getIM());
        share.putString("xqm", user.getXQM());
        share.putString("xqName", user.getXQMC());
        // STUDENT adds bjmc, ksh and yx, and TEACHER adds dwmc (taken from userOld) and alias.
        // Other identities write neither set, and this method removes no keys left by an earlier
        // login.
        if ("STUDENT".equals(user.getIDENTITY())) {
            share.putString("bjmc", user.getBJMC());
            share.putString("ksh", user.getKSH());
            share.putString("yx", user.getYXMC());
        } else if ("TEACHER".equals(user.getIDENTITY())) {
            share.putString("dwmc", loginBean.getUserOld().getDWMC());
            share.putString("alias", user.getALIAS());
        }
        share.putString("authPassword", user.getAUTO_LOGIN_INFO());
        share.putString("status", user.getSTATUS());

        // apply updates the in-memory preferences at once and writes them to disk in the
        // background without blocking.
        share.apply();
    }


    public interface loginListener {
        void loginSuccess(com.edu.eduapp.http.bean.loginBean loginBean);

        void loginFailed(String msg);
    }


    /**
     * 检查账号存在
     *
     * @param account   手机号 教职工号 学号 手机号 邮箱
     */
    void checkAccount(String account, int checkType, CheckListener listener) {
        // On status 1000, three ConfigUtil flags are stored, each true only when the server value
        // is 1, together with the account's tel. Only then is accountExist called, so the caller
        // can read the flags in its callback. Any other status, or a failure, goes to error.
        HttpHelper.getInstance().checkAccount(LanguageUtil.getLanguage(context), new CheckLoginBody(account, checkType))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<CheckLoginBean>>() {
                    @Override
                    public void onSuccess(Result<CheckLoginBean> bean) {
                        if (bean.getStatus() == 1000) {
                            CheckLoginBean checkLoginBean = bean.getResult();
                            ConfigUtil.putBoolean(context, "isSupportSms", checkLoginBean.getSmsLongin() == 1);
                            ConfigUtil.putBoolean(context, "isSupportFace", checkLoginBean.getFaceSwiping() == 1);
                            ConfigUtil.putBoolean(context, "isOpenFace", checkLoginBean.getUserFaceStatus() == 1);

                            ConfigUtil.putString(context, "checkTel", checkLoginBean.getTel());
                            listener.accountExist();
                        } else {
                            listener.error(bean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        listener.error(message);
                    }
                });
    }

    public void sendCode(String account, SendCodeListener listener) {
        HttpHelper.getInstance().sendCode(LanguageUtil.getLanguage(context), new SendCodeBody(account))
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(lifecycleOwner))
                .subscribe(new CallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> bean) {
                        if (bean.getStatus() == 1000) {
                            // A status-1000 reply can still carry false; that case is reported
                            // with the localized send-code failure text.
                            if (bean.getResult()) {
                                listener.sendCodeSuccess();
                            } else {
                                listener.error(context.getString(R.string.edu_send_code_failed));
                            }
                        } else {
                            listener.error(bean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        listener.error(message);
                    }
                });
    }

    public interface SendCodeListener {
        void sendCodeSuccess();

        void error(String msg);
    }

    public interface CheckListener {
        void accountExist();

        void error(String msg);
    }
}
