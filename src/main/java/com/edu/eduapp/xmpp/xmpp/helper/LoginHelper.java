/*
 * Stores the result of an IM login as the current user, the access token and the privacy settings,
 * and checks a saved token against the server. Every outcome is announced as an app-local
 * broadcast. setLoginUser and checkStatusForUpdate both end by sending one of the five actions,
 * and getLogInOutActionFilter builds the filter that lets a receiver hear all of them. The check
 * reads the user and status that setLoginUser saved through CoreManager, so without a prior login
 * it gives up at once.
 */
package com.edu.eduapp.xmpp.xmpp.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.base.UserStatus;
import com.edu.eduapp.xmpp.bean.LoginRegisterResult;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.okhttp.result.Result;
import com.edu.eduapp.xmpp.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * IM 登录：保存 IM 登录接口返回的用户、access_token 与隐私设置，并广播用户状态变化
 */
public class LoginHelper {
    private static final String TAG = "LoginHelper";

    /**
     * These are the action strings for the broadcasts; any new action must also be added to
     * getLogInOutActionFilter, or registered receivers will not hear it.
     */
    public static final String ACTION_LOGIN = "com.edu.chengyi.action.login";
    public static final String ACTION_LOGOUT = "com.edu.chengyi.action.logout";
    public static final String ACTION_CONFLICT = "com.edu.chengyi.action.conflict";
    public static final String ACTION_NEED_UPDATE = "com.edu.chengyi.action.need_update";
    public static final String ACTION_LOGIN_GIVE_UP = "com.edu.chengyi.action.login_give_up";

    /** 用户状态已检查通过 */
    public static final int STATUS_USER_CHECKED = 2;

    /**
     * Called when the token check cannot reach the server, as opposed to the server rejecting the
     * token.
     */
    public interface CheckFailedListener {
        void onCheckFailed();
    }

    public static IntentFilter getLogInOutActionFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN);
        filter.addAction(ACTION_LOGOUT);
        filter.addAction(ACTION_CONFLICT);
        filter.addAction(ACTION_NEED_UPDATE);
        filter.addAction(ACTION_LOGIN_GIVE_UP);
        return filter;
    }

    /**
     * 保存 IM 登录结果：IM 用户（userId、昵称，XMPP 密码为登录时提交的密码）与 access_token，
     * 然后广播登录，主界面收到后启动 IM 服务。
     *
     * @return 数据不完整时为 false
     */
    public static boolean setLoginUser(Application application, CoreManager coreManager, String telephone,
                                       String password, ObjectResult<LoginRegisterResult> result) {
        if (result == null || result.getData() == null) {
            return false;
        }
        LoginRegisterResult data = result.getData();
        // Nothing is saved unless all three values are present, so an incomplete result leaves the
        // earlier user and token untouched.
        if (TextUtils.isEmpty(data.getUserId()) || TextUtils.isEmpty(data.getAccessToken())
                || TextUtils.isEmpty(password)) {
            Log.e(TAG, "setLoginUser: 登录结果不完整");
            return false;
        }
        TimeUtils.responseTime(result.getCurrentTime());
        User user = new User();
        user.setUserId(data.getUserId());
        user.setNickName(data.getNickName());
        user.setTelephone(telephone);
        // The password passed to this method becomes the user's password; nothing from the
        // response is used for it.
        user.setPassword(password);
        coreManager.setSelf(user);
        if (data.getSettings() != null) {
            // Runs after setSelf, because PrivacySettingHelper builds its key from
            // CoreManager.getSelf(context).
            PrivacySettingHelper.setPrivacySettings(application, data.getSettings());
        }
        CoreManager.saveSelfStatus(application, new UserStatus(data.getAccessToken()));
        // Broadcast only after the user, settings and token are saved, so receivers that read them
        // see the new login.
        broadcastLogin(application);
        return true;
    }

    /**
     * 向 IM 服务器确认当前用户的 access_token 仍然有效：有效时广播登录，无效时广播需要重新登录，
     * 网络失败时回调 onCheckFailed（由调用方稍后重试）。
     */
    public static void checkStatusForUpdate(final Activity activity, final CoreManager coreManager,
                                            final CheckFailedListener listener) {
        final User self = coreManager.getSelf();
        UserStatus status = coreManager.getSelfStatus();
        // Without a saved user or token there is nothing to verify, so the give-up action is sent
        // and no request is made.
        if (self == null || status == null) {
            broadcastLoginGiveUp(activity);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", status.accessToken);
        params.put("userId", self.getUserId());
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        // Any result code other than success means the token was refused; this
                        // sends need_update rather than calling the listener.
                        if (result.getResultCode() == Result.CODE_SUCCESS) {
                            MyApplication.getInstance().mUserStatusChecked = true;
                            MyApplication.getInstance().mUserStatus = STATUS_USER_CHECKED;
                            User user = result.getData();
                            // An empty nickname from the server keeps the locally saved one.
                            if (user != null && !TextUtils.isEmpty(user.getNickName())) {
                                self.setNickName(user.getNickName());
                                coreManager.setSelf(self);
                            }
                            broadcastLogin(activity);
                        } else {
                            broadcastNeedUpdate(activity);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Transport errors leave the saved state untouched and only the listener
                        // hears of them; with a null listener the failure is silent.
                        if (listener != null) {
                            listener.onCheckFailed();
                        }
                    }
                });
    }

    public static void broadcastLogin(Context context) {
        send(context, ACTION_LOGIN);
    }

    public static void broadcastLogout(Context context) {
        send(context, ACTION_LOGOUT);
    }

    public static void broadcastConflict(Context context) {
        send(context, ACTION_CONFLICT);
    }

    public static void broadcastNeedUpdate(Context context) {
        send(context, ACTION_NEED_UPDATE);
    }

    public static void broadcastLoginGiveUp(Context context) {
        send(context, ACTION_LOGIN_GIVE_UP);
    }

    /**
     * setPackage limits delivery to this app's own receivers.
     */
    private static void send(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
