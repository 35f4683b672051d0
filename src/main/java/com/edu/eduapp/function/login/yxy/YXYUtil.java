/*
 * Sends an account and password to the login endpoint on an IO thread and handles the reply on the
 * main thread. A reply counts as success only when its status is 1000 and it carries a result. In
 * that case the optional DataListener receives the result before the caller's loginListener does.
 * Any other reply, or an error from the stream, goes to loginFailed.
 */
package com.edu.eduapp.function.login.yxy;

import android.content.Context;

import com.edu.eduapp.function.login.LoginPresenter;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.loginBean;
import com.edu.eduapp.http.bean.loginBody;
import com.edu.eduapp.utils.LanguageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 账号密码（或短信验证码）校验：调用平台登录接口，成功后先交给数据监听保存，再通知页面
 */
public class YXYUtil {
    private Context context;
    private DataListener dataListener;

    public YXYUtil(Context context) {
        this.context = context;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void checkPwd(String account, String password, LoginPresenter.loginListener listener) {
        loginBody body = new loginBody();
        body.setAccount(account);
        body.setPassword(password);
        HttpHelper.getInstance().userLogin(LanguageUtil.getLanguage(context), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Result<loginBean> result) -> {
                    // Both checks are needed: a 1000 status with a null result still takes the
                    // failure branch and passes on the server's message.
                    if (result.getStatus() == 1000 && result.getResult() != null) {
                        // save runs before loginSuccess, so the listener has the data before the
                        // page reacts. With no DataListener set, only the page is notified.
                        if (dataListener != null) dataListener.save(result.getResult());
                        listener.loginSuccess(result.getResult());
                    } else {
                        listener.loginFailed(result.getMsg());
                    }
                }, throwable -> listener.loginFailed(throwable.getMessage()));
    }

    public interface DataListener {
        void save(loginBean loginBean);
    }
}
